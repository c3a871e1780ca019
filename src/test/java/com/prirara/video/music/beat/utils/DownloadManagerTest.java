/*
 * Runs DownloadManager against a loopback HttpServer that offers three paths. One is held back by
 * halfUntil on the release latch, one is cut short and one answers 404. Each test starts a
 * download into a .tmp path with a separate final path. It then polls with waitFor, which idles
 * the main looper between checks. Finally it checks the files, the callbacks that arrived and
 * isTaskRunning. Recorder notes each callback and whether any of them ran on a thread other than
 * the main one.
 */
package com.prirara.video.music.beat.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.prirara.video.music.beat.TestServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private HttpServer server;
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * 64 KiB, so the cut path sends 32768 of 65536 bytes.
     */
    private final byte[] body = new byte[64 * 1024];
    private Context context;
    private File dir;

    /** Records what reached the callback, and checks every call comes on the main thread. */
    private static class Recorder extends TaskCallback {
        final List<int[]> progress = new ArrayList<>();
        /**
         * offMainThread is only ever ORed in, so a single call off the main thread stays recorded
         * whatever comes after it.
         */
        boolean success, failure, cancel, offMainThread;

        private void check() {
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
        }

        @Override public void onCancel() { check(); cancel = true; }
        @Override public void onFailure() { check(); failure = true; }
        @Override public void onSuccess() { check(); success = true; }
        @Override public void onProgress(int done, int total) { check(); progress.add(new int[]{done, total}); }
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            // Fills a repeating pattern instead of zeros, so a copy that is shifted or short fails
            // assertArrayEquals. For example, i = 9 gives 279, which casts to the byte 23.
            body[i] = (byte) (i * 31);
        }
        context = RuntimeEnvironment.getApplication();
        dir = new File(context.getCacheDir(), "downloads");
        // Port 0 makes the system choose a free port, which url() reads back from the server
        // address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/whole.gif", TestServer.halfUntil(release, body));
        // Promises the whole body, sends half of it and hangs up.
        server.createContext("/cut.gif", exchange -> {
            // Announces 65536 bytes but writes only half before closing, so the client sees the
            // body end early.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body, 0, body.length / 2);
            out.flush();
            exchange.close();
        });
        server.createContext("/missing.gif", exchange -> {
            // -1 means no body, so the download gets a bare 404.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline; past it the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Runs whatever was posted to the main looper. Callbacks delivered there would
            // otherwise stay queued, and the condition would never turn true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fileArrivesWholeAtItsFinalPathWithProgress() throws Exception {
        String url = url("/whole.gif");
        File target = new File(dir, "whole.gif");
        File tmp = new File(dir, "whole.gif.tmp");
        Recorder recorder = new Recorder();

        DownloadManager.getInstance().startDownload(true, context, url, tmp.getPath(), target.getPath(), recorder);
        // The first progress report comes while the body is still held back by the latch.
        waitFor(() -> !recorder.progress.isEmpty());
        // Half way through the task counts as running and nothing is at the final path yet.
        assertTrue(DownloadManager.getInstance().isTaskRunning(url));
        assertFalse(target.exists());

        release.countDown();
        waitFor(() -> recorder.success);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertFalse(tmp.exists());
        // The last report should be (65536, 65536): all bytes done out of the announced total.
        int[] last = recorder.progress.get(recorder.progress.size() - 1);
        assertEquals(body.length, last[0]);
        assertEquals(body.length, last[1]);
        assertFalse(recorder.failure || recorder.offMainThread);
        assertFalse(DownloadManager.getInstance().isTaskRunning(url));
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        // Both failure modes run through the same checks, and the path serves as the assertion
        // message that names the case that failed.
        for (String path : new String[]{"/cut.gif", "/missing.gif"}) {
            String url = url(path);
            // substring(1) drops the leading slash, so "/cut.gif" becomes "cut.gif".
            File target = new File(dir, path.substring(1));
            File tmp = new File(dir, path.substring(1) + ".tmp");
            Recorder recorder = new Recorder();

            DownloadManager.getInstance().startDownload(true, context, url, tmp.getPath(), target.getPath(), recorder);
            waitFor(() -> recorder.failure);
            assertFalse(path, target.exists());
            assertFalse(path, tmp.exists());
            assertFalse(path, recorder.success || recorder.offMainThread);
            assertFalse(path, DownloadManager.getInstance().isTaskRunning(url));
        }
    }
}
