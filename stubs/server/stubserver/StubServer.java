// Stand-in for the game's statistics and payment servers, which cannot be had here. It listens on
// 127.0.0.1 only. A statistics post (form fields access_token and data, to the base URL plus the
// record type) is checked against appid + "_" + md5(secret + data), its Base64 data decoded and
// printed, and answered {"errcode":0}, or {"errcode":1} when the token does not match. A payment
// notice (form field purchase, Base64 JSON) is decoded, printed and answered 200.
// Start: java stubs/server/stubserver/StubServer.java [port] [appid] [secret]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public class StubServer {
    /** What arrived, one line each: "TYPE RECORD", "rejected TYPE" or "purchase JSON". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final String appId;
    private final String secret;

    public StubServer(int port, String appId, String secret) throws IOException {
        this.appId = appId;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The app sends its Base64 values as they are, without URL encoding.
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String type = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String answer;
        if (form.containsKey("purchase")) {
            answer = "ok";
            log("purchase " + decode(form.get("purchase")));
        } else if (form.containsKey("access_token") && form.containsKey("data")) {
            String data = form.get("data");
            String expected = (appId + "_" + md5(secret + data)).toLowerCase();
            if (expected.equals(form.get("access_token"))) {
                answer = "{\"errcode\":0}";
                log(type + " " + decode(data));
            } else {
                answer = "{\"errcode\":1,\"errmsg\":\"access_token does not match\"}";
                log("rejected " + type);
            }
        } else {
            status = 400;
            answer = "unknown request";
            log("bad request " + path);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void log(String line) {
        received.add(line);
        System.out.println(line);
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "(not Base64) " + base64;
        }
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String appId = args.length > 1 ? args[1] : "1001";
        String secret = args.length > 2 ? args[2] : "secret";
        new StubServer(port, appId, secret);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/ (appid " + appId + ")");
    }
}
