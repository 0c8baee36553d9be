package com.prilabex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local stand-in for the spreadsheet feed server the wallpaper lists come from (it can't be had
 * here). Serves feeds/list/{id}/od6/public/values?alt=json from the file {id}.json in its folder,
 * with every {base} in it replaced by this server's address, and the image files beside it.
 * Point RestAdapter at it with the system property wallpaper.base.url. JDK only.
 */
public class SheetsServer {

    private static final Pattern FEED = Pattern.compile("/feeds/list/([^/]+)/od6/public/values");

    private final File folder;
    private HttpServer server;
    private String baseUrl;

    /** @param folder the folder of the sheet files and images, e.g. stubs/sheets */
    public SheetsServer(File folder) {
        this.folder = folder;
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher feed = FEED.matcher(path);
        File file = new File(folder, feed.matches() ? feed.group(1) + ".json" : path.substring(1));
        if ((!feed.matches() && path.indexOf('/', 1) >= 0) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (feed.matches()) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
