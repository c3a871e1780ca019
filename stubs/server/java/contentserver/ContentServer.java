/*
 * Stand-in for the app's content server (the music library, the GIF store and the sticker store).
 * A small HTTP server on this machine that answers the app's list requests with the lists kept
 * under its data folder and serves the files those lists name.
 *
 * Start: java stubs/server/java/contentserver/ContentServer.java [port] [data folder]
 * (defaults 8089 and stubs/server/data), then point the app at it with the system property
 * content.server=http://127.0.0.1:<port>/ (read by manager.ServerAddress).
 *
 * A list is a JSON array in a data file. Its answer is {"status":1,"msg":"ok","server_time":<now>,
 * "data":<the array>}, with every relative "icon", "data_url" or "image" value turned into a URL
 * of this server for the file next to the list (music/groups.json naming "a.mp3" gives
 * http://<host>/files/music/a.mp3). Another list is one more entry in LISTS.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer {

    /** Request path of each list, and its data file under the data folder. */
    private static final Map<String, String> LISTS = Map.of(
            "/Material_library/public/V1/MagicVideoPlus/getGroupAudioNew", "music/groups.json",
            "/V2/VideoEditorPro/getGroupGifs", "gif/groups.json",
            "/V2/Instalens/getGroupStickers", "stickers/groups.json");

    private static final Pattern FILE_REF =
            Pattern.compile("\"(icon|data_url|image)\"(\\s*:\\s*)\"(?!https?://)([^\"]+)\"");

    private final HttpServer server;
    private final Path dataDir;

    private ContentServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        ContentServer server = start(port, data);
        System.out.println("Content server at " + server.baseUrl() + " serving " + data.toAbsolutePath());
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public static ContentServer start(int port, Path dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ContentServer server = new ContentServer(http, dataDir.toAbsolutePath().normalize());
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "content-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String list = LISTS.get(path);
            if (list != null) {
                sendList(exchange, list);
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
            } else {
                send(exchange, 404, "text/plain", "no such list or file".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void sendList(HttpExchange exchange, String list) throws IOException {
        Path file = dataDir.resolve(list);
        String array = Files.readString(file, StandardCharsets.UTF_8);
        String host = exchange.getRequestHeaders().getFirst("Host");
        String folder = list.contains("/") ? list.substring(0, list.lastIndexOf('/') + 1) : "";
        String filesUrl = "http://" + host + "/files/" + folder;
        Matcher matcher = FILE_REF.matcher(array);
        StringBuilder data = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(data, Matcher.quoteReplacement(
                    "\"" + matcher.group(1) + "\"" + matcher.group(2) + "\"" + filesUrl + matcher.group(3) + "\""));
        }
        matcher.appendTail(data);
        String body = "{\"status\":1,\"msg\":\"ok\",\"server_time\":" + System.currentTimeMillis() / 1000
                + ",\"data\":" + data + "}";
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        Path file = dataDir.resolve(name).normalize();
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        if (name.endsWith(".mp3")) {
            type = "audio/mpeg";
        } else if (name.endsWith(".png")) {
            type = "image/png";
        }
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
