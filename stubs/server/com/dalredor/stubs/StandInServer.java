// Stand-in for the app's two servers, which cannot be had here: the document server
// (GET /services/data.php and the files it lists) and the notification history server
// (POST /getPushHistory). It answers from its data folder (stubs/server-data) and is reached as the
// HTTP proxy of the app's fixed hosts, so it reads the path of absolute-form request lines.
package com.dalredor.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

public class StandInServer {
    private final File data;
    private final HttpServer server;

    public StandInServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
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
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/services/data.php") && exchange.getRequestMethod().equals("GET")) {
                send(exchange, 200, "application/json", documents().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/getPushHistory") && exchange.getRequestMethod().equals("POST")) {
                JsonObject request = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("request");
                if (!settings().getProperty("historyAuth").equals(request.get("auth").getAsString())) {
                    send(exchange, 401, "application/json", "{\"status_code\":401,\"status_message\":\"Wrong auth\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", history(request.get("value").getAsString(),
                            request.get("lastNotificationID").getAsInt()).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/files/") && new File(data, path).isFile()) {
                String type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png" : "text/html";
                send(exchange, 200, type, Files.readAllBytes(new File(data, path).toPath()));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Properties settings() throws IOException {
        Properties settings = new Properties();
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(new File(data, "settings.properties").toPath()), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        return settings;
    }

    private List<String[]> rows(String name) throws IOException {
        List<String> lines = Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8);
        lines.remove(0); // column names
        return lines.stream().filter(l -> !l.isEmpty()).map(l -> l.split("\t", -1)).collect(java.util.stream.Collectors.toList());
    }

    private static String url(String host, String file) {
        return file.startsWith("http") ? file : host + "/files/" + file;
    }

    /** {"pages":[{"page":{"attachments":[...]}} for each page of pages.txt, {"posts":[...]}]} */
    private String documents() throws IOException {
        String host = settings().getProperty("documentHost");
        List<String[]> documents = rows("documents.tsv");
        JsonArray pages = new JsonArray();
        for (String page : Files.readAllLines(new File(data, "pages.txt").toPath(), StandardCharsets.UTF_8)) {
            JsonArray attachments = new JsonArray();
            for (String[] row : documents) {
                if (row[0].equals(page)) {
                    JsonObject attachment = new JsonObject();
                    attachment.addProperty("id", row[1]);
                    attachment.addProperty("category", row[2]);
                    attachment.addProperty("subcategory", row[3]);
                    attachment.addProperty("title", row[4]);
                    attachment.addProperty("url", url(host, row[5]));
                    attachment.addProperty("modified", row[6]);
                    attachments.add(attachment);
                }
            }
            JsonObject content = new JsonObject();
            content.add("attachments", attachments);
            JsonObject entry = new JsonObject();
            entry.add("page", content);
            pages.add(entry);
        }
        JsonArray posts = new JsonArray();
        for (String[] row : rows("posts.tsv")) {
            JsonObject post = new JsonObject();
            post.addProperty("title", row[0]);
            post.addProperty("content", row[1]);
            post.addProperty("thumbnail", url(host, row[2]));
            posts.add(post);
        }
        JsonObject highlights = new JsonObject();
        highlights.add("posts", posts);
        pages.add(highlights);
        JsonObject result = new JsonObject();
        result.add("pages", pages);
        return new Gson().toJson(result);
    }

    /** The notifications of one application code that are newer than lastNotificationId. */
    private String history(String applicationCode, int lastNotificationId) throws IOException {
        JsonArray rows = new JsonArray();
        for (String[] row : rows("notifications.tsv")) {
            if (row[0].equals(applicationCode) && Integer.parseInt(row[1]) > lastNotificationId) {
                JsonObject notification = new JsonObject();
                notification.addProperty("id", Integer.parseInt(row[1]));
                notification.addProperty("url", row[2].isEmpty() ? null : row[2]);
                notification.addProperty("richPageId", row[3].isEmpty() ? null : Integer.valueOf(row[3]));
                notification.addProperty("createDate", row[4]);
                notification.addProperty("sendDate", row[5]);
                JsonObject content = new JsonObject();
                content.addProperty("en", row[6]);
                notification.add("content", content);
                rows.add(notification);
            }
        }
        JsonObject response = new JsonObject();
        response.add("rows", rows);
        JsonObject result = new JsonObject();
        result.addProperty("status_code", 200);
        result.addProperty("status_message", "OK");
        result.add("response", response);
        return new Gson().toJson(result);
    }
}
