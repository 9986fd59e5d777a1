// Stand-in for the results server that the app reads, which cannot be had here. It serves, from a
// data folder: GET <base>events from events.json, and GET <base>csv?id=N from N.csv, gzip-compressed
// when gzip=1. Anything else answers 404 with a short text, which the app shows.
// Run: java stubs/server/resultsserver/ResultsServer.java stubs/server/data 18089
package resultsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.GZIPOutputStream;

public class ResultsServer {

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = "&" + exchange.getRequestURI().getQuery() + "&";
            String id = query.replaceAll(".*&id=([0-9]+)&.*", "$1");
            Path file = path.endsWith("/events") ? data.resolve("events.json")
                    : path.endsWith("/csv") && id.matches("[0-9]+") ? data.resolve(id + ".csv") : null;
            if (file == null || !Files.isRegularFile(file)) {
                send(exchange, 404, ("Introuvable : " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8), false);
            } else {
                send(exchange, 200, Files.readAllBytes(file), query.contains("&gzip=1&"));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, boolean gzip) throws IOException {
        if (gzip) {
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(compressed)) {
                out.write(body);
            }
            body = compressed.toByteArray();
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[1]), Paths.get(args[0]));
        System.out.println("Results server on http://127.0.0.1:" + args[1] + "/app/");
    }
}
