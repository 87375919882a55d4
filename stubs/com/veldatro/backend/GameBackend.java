package com.veldatro.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's backend and content host, which can't be had here: HTTPS on a loopback
 * port with the server certificate that the CA in assets/veldatro.crt signs (stubs/backend/server.p12).
 * GET /files/NAME serves NAME from the folder, whole (200) or one byte range (Range: 206 with
 * Content-Range), and a missing file with 404; any other GET (the .php registration and ack
 * endpoints, a reachability ping) gets 200. Each request is kept in order in {@link #requests}.
 * Alone: java -cp target/classes com.veldatro.backend.GameBackend PORT FOLDER
 */
public class GameBackend {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** One request as the backend saw it: "path?query", and the Range header or null. */
    public static class Request {
        public final String pathAndQuery;
        public final String range;

        Request(String pathAndQuery, String range) {
            this.pathAndQuery = pathAndQuery;
            this.range = range;
        }

        @Override
        public String toString() {
            return range == null ? pathAndQuery : pathAndQuery + " [" + range + "]";
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final File folder;
    private final HttpsServer server;

    public GameBackend(int port, File folder) throws Exception {
        this.folder = folder;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "stubs/backend/server.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** https://localhost:PORT/ */
    public String getUrl() {
        return "https://localhost:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(new Request(query == null ? path : path + "?" + query, range));
        System.out.println("GameBackend: " + requests.get(requests.size() - 1));
        try {
            if (!path.startsWith("/files/")) {
                send(exchange, 200, "OK".getBytes());
                return;
            }
            File file = new File(folder, path.substring("/files/".length()));
            if (!file.isFile()) {
                send(exchange, 404, "Not Found".getBytes());
                return;
            }
            long length = file.length();
            long start = 0;
            long end = length - 1;
            Matcher matcher = range == null ? null : RANGE.matcher(range);
            boolean partial = matcher != null && matcher.matches();
            if (partial) {
                start = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(matcher.group(2)));
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            }
            byte[] body = new byte[(int) Math.max(0, end - start + 1)];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(start);
                in.readFully(body);
            }
            send(exchange, partial ? 206 : 200, body);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        GameBackend backend = new GameBackend(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("GameBackend serving " + args[1] + " at " + backend.getUrl());
    }
}
