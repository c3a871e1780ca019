package com.prirara.video.music.beat;

import android.os.Looper;

import com.prirara.video.music.beat.manager.ServerAddress;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: starts the content server stand-in once, before the tests run (the build names
 * this class as the tests' listener), and points the app at it; waits for work that ends on the
 * main thread, letting the main thread's clock run as it waits; runs database calls off the main
 * thread; and serves a download that stops halfway until the test releases it.
 */
public final class TestServer extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    public static synchronized String start() throws Exception {
        String base = System.getProperty(ServerAddress.SETTING);
        if (base == null) {
            base = ContentServer.start(0, Paths.get("stubs/server/data")).baseUrl();
            System.setProperty(ServerAddress.SETTING, base);
        }
        return base;
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Runs call on a thread of its own, as Room refuses the main thread, and returns its result. */
    public static <T> T offMainThread(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new AssertionError(e.getCause());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a server of the test's own on a free loopback port that answers path with handler. */
    public static HttpServer serve(String path, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, handler);
        server.start();
        return server;
    }

    /** Sends half of body, waits until release counts down, then sends the rest. */
    public static HttpHandler halfUntil(CountDownLatch release, byte[] body) {
        return exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, body.length / 2);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
                out.write(body, body.length / 2, body.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
    }
}
