/*
 * Stand-in for the AR SDK's two servers, the cloud recognition server and the usage-log server,
 * which can't be had here: one HTTP server on 127.0.0.1 at a free port. Point
 * CloudRecognitionAPIController.SERVERIP and IndexController.SERVERIP at url().
 */
package com.jalvolix.ar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ArServer {
    private final HttpServer server;
    private final Map<String, JSONObject> targets = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final List<JSONObject> logs = new CopyOnWriteArrayList<>();
    private final List<String> recognized = new CopyOnWriteArrayList<>();

    public ArServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        route("/api/DTGap", exchange -> {
            long iat = Long.parseLong(exchange.getRequestURI().getQuery().replace("iat=", ""));
            return "{\"DTGap\":" + (System.currentTimeMillis() / 1000 - iat) + "}";
        });
        route("/api/LogSDKUNApps", exchange -> {
            logs.add(new JSONObject(read(exchange)));
            return "{\"result\":\"ok\"}";
        });
        route("/api/Recognize", exchange -> {
            byte[] descriptor = Base64.getMimeDecoder().decode(new JSONObject(read(exchange)).getString("RecogArrayStr"));
            for (Map.Entry<String, byte[]> image : images.entrySet()) {
                // A view is recognised only when its decoded descriptor equals a target's image
                // bytes exactly, whereas a real recognition server also matches similar views.
                if (Arrays.equals(image.getValue(), descriptor)) {
                    recognized.add(targets.get(image.getKey()).getString("Name"));
                    return targets.get(image.getKey()).toString();
                }
            }
            recognized.add("");
            return "{\"ImgId\":\"\"}";
        });
        server.createContext("/images/", exchange -> {
            byte[] image = images.get(exchange.getRequestURI().getPath().substring("/images/".length()));
            exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
            if (image != null) {
                exchange.getResponseBody().write(image);
            }
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // a recognisable target; fileName has its extension
    public void addTarget(String name, String fileName, byte[] image, float realWidth, String custom) {
        Map<String, Object> target = new HashMap<>();
        target.put("ImgId", "img-" + (targets.size() + 1));
        target.put("ImgGSUrl", url() + "/images/" + fileName);
        target.put("RealWidth", realWidth);
        target.put("Name", name);
        target.put("Custom", custom);
        targets.put(fileName, new JSONObject(target));
        images.put(fileName, image);
    }

    // the usage logs posted so far
    public List<JSONObject> logs() {
        return new ArrayList<>(logs);
    }

    // the names of the targets answered to recognition requests so far, "" for an unknown view
    public List<String> recognized() {
        return new ArrayList<>(recognized);
    }

    public void stop() {
        server.stop(0);
    }

    private interface Handler {
        String handle(HttpExchange exchange) throws Exception;
    }

    // answers the handler's JSON, or 500 when the request can't be read
    private void route(String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                answer(exchange, 200, handler.handle(exchange));
            } catch (Exception e) {
                answer(exchange, 500, "{}");
            }
        });
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
