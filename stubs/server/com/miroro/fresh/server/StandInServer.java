/*
 * Stand-in for the app's backend (not the real server): a small HTTP server on 127.0.0.1 that
 * answers the paths the app calls (BaseUrl) from an in-memory state seeded from
 * stubs/server/seed.json, and serves uploaded files under /web/.
 *
 * Start: java -cp <classes + Jackson + zxing> com.miroro.fresh.server.StandInServer [port]
 * Tests: StandInServer.start(0) (the test run listener does it and sets fresh.base.url / fresh.img.url).
 */
package com.miroro.fresh.server;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StandInServer {

    /** The seed file, relative to the project folder. */
    public static final String SEED = "stubs/server/seed.json";

    /**
     * The parts' path classes: each has "public static void register(Router)". A part adds its
     * class here; a class that does not exist is skipped.
     */
    private static final String[] PARTS = {
            "LoginApi", "FileApi", "UserApi", "DiningApi", "FreshApi", "CenterApi"
    };

    private static StandInServer running;

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private final Router router;

    private StandInServer(int port) throws IOException {
        state = new State(readSeed());
        router = new Router(state);
        for (String part : PARTS) {
            Class<?> api;
            try {
                api = Class.forName(StandInServer.class.getPackage().getName() + "." + part);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                api.getMethod("register", Router.class).invoke(null, router);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + part, e);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port); if it already runs, returns that one. */
    public static synchronized StandInServer start(int port) {
        if (running == null) {
            try {
                running = new StandInServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return running;
    }

    /** The running server, or null. */
    public static synchronized StandInServer current() {
        return running;
    }

    public synchronized void stop() {
        http.stop(0);
        executor.shutdownNow();
        synchronized (StandInServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" (what BaseUrl.BASE_URL should be). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** "http://127.0.0.1:PORT/web/" (what BaseUrl.BASE_IMG_URL should be). */
    public String imageUrl() {
        return baseUrl() + "web/";
    }

    public State state() {
        return state;
    }

    public Router router() {
        return router;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer server = start(port);
        System.out.println("Stand-in server: " + server.baseUrl() + "  images: " + server.imageUrl());
        System.out.println("Paths: " + server.router.paths().size());
        // The HTTP threads are daemons: keep the process alive until it is stopped (Ctrl-C).
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String raw = uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                raw = "/" + uri.getRawAuthority() + raw; // "//api/..." is read as an authority
            }
            String path = URLDecoder.decode(raw, StandardCharsets.UTF_8).replaceAll("/+", "/");
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith("web/")) {
                serveFile(ex, path.substring("web/".length()));
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
                }
            }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Request req = new Request(ex.getRequestMethod(), path, uri.getRawQuery(), headers, body, state);
            Reply reply = router.dispatch(req);
            byte[] out = Json.MAPPER.writeValueAsBytes(reply.json);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(reply.status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Uploaded files; any other picture path gets a small plain placeholder picture. */
    private void serveFile(HttpExchange ex, String rel) throws IOException {
        Path file = state.file(rel);
        byte[] out;
        String type;
        if (file != null) {
            out = Files.readAllBytes(file);
            type = Files.probeContentType(file);
        } else if (rel.matches("(?i).*\\.(png|jpg|jpeg|gif)$")) {
            out = placeholder(rel);
            type = "image/png";
        } else {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] placeholder(String rel) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((rel.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- seed

    /**
     * The seed: system property fresh.seed (a file), else stubs/server/seed.json under the working
     * folder, else beside the compiled classes (target/classes/../../stubs/server), else seed.json
     * on the class path.
     */
    private static ObjectNode readSeed() throws IOException {
        String prop = System.getProperty("fresh.seed");
        if (prop != null) {
            return (ObjectNode) Json.MAPPER.readTree(new File(prop));
        }
        File local = new File(SEED);
        if (local.isFile()) {
            return (ObjectNode) Json.MAPPER.readTree(local);
        }
        try {
            Path classes = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (Path dir = classes; dir != null; dir = dir.getParent()) {
                Path seed = dir.resolve(SEED);
                if (Files.isRegularFile(seed)) {
                    return (ObjectNode) Json.MAPPER.readTree(seed.toFile());
                }
            }
        } catch (Exception ignored) {
            // no code source: try the class path
        }
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("seed.json")) {
            if (in != null) {
                return (ObjectNode) Json.MAPPER.readTree(in);
            }
        }
        throw new IOException("stand-in seed not found: " + SEED);
    }
}
