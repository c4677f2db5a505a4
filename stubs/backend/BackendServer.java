/*
 * Stand-in for the app's back-end server, which can't be had here: serves the calls of the app's
 * Retrofit services over HTTP on its own in-memory state, seeded at start from seed.json beside it.
 * OAuth password and refresh-token grants, token revocation, the user's profile and device state,
 * paged tasks, task statuses, accepting a task and checking in and out at its site. Errors are API
 * Problem JSON (type, title, status, detail).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    public static final int DEFAULT_PORT = 8080;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    private final JsonObject seed;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> sites = new HashMap<>();
    private final Map<String, JsonObject> tasks = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final HttpServer server;

    /** A refused request: its status and a detail a user can read. */
    private static class Problem extends Exception {
        final int status;

        Problem(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    public BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().getAsJsonObject("me").get("username").getAsString(), user.getAsJsonObject());
        }
        for (JsonElement site : seed.getAsJsonArray("sites")) {
            sites.put(site.getAsJsonObject().get("uuid").getAsString(), site.getAsJsonObject());
        }
        for (JsonElement task : seed.getAsJsonArray("tasks")) {
            tasks.put(task.getAsJsonObject().get("uuid").getAsString(), task.getAsJsonObject().deepCopy());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in back-end listening on http://127.0.0.1:" + backend.getPort() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            answer = route(exchange);
        } catch (Problem problem) {
            status = problem.status;
            JsonObject body = new JsonObject();
            body.addProperty("type", "http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html");
            body.addProperty("title", title(problem.status));
            body.addProperty("status", problem.status);
            body.addProperty("detail", problem.getMessage());
            answer = body;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status < 400 ? "application/json" : "application/problem+json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(HttpExchange exchange) throws IOException, Problem {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (method.equals("POST") && path.equals("/oauth")) {
            return token(json(body));
        }
        if (method.equals("POST") && path.equals("/oauth/revoke")) {
            accessTokens.remove(string(json(body), "token"));
            JsonObject revoked = new JsonObject();
            revoked.addProperty("revoked", true);
            return revoked;
        }
        if (!path.startsWith("/api/")) {
            throw new Problem(404, "Nothing is served at " + path + ".");
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String username = authorization == null ? null : accessTokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (username == null) {
            throw new Problem(401, "Your session has ended. Please log in again.");
        }
        JsonObject me = users.get(username).getAsJsonObject("me");
        if (method.equals("GET") && path.equals("/api/me")) {
            return me;
        }
        if (method.equals("POST") && path.equals("/api/v1/mobilestate")) {
            JsonObject state = json(body);
            me.addProperty("firebaseId", string(state, "firebaseId"));
            me.addProperty("state", string(state, "androidLastState"));
            return state;
        }
        if (method.equals("GET") && path.equals("/api/v1/task-status")) {
            JsonObject embedded = new JsonObject();
            embedded.add("taskStatus", seed.getAsJsonArray("statuses"));
            JsonObject collection = new JsonObject();
            collection.add("_embedded", embedded);
            collection.addProperty("total_items", seed.getAsJsonArray("statuses").size());
            return collection;
        }
        if (method.equals("GET") && path.equals("/api/v1/task")) {
            return taskPage(username, query(exchange));
        }
        if (path.startsWith("/api/v1/task/")) {
            JsonObject task = ownTask(username, path.substring("/api/v1/task/".length()));
            if (method.equals("PATCH")) {
                task.addProperty("taskStatus", statusName(string(json(body), "taskStatus")));
            }
            return view(task);
        }
        if (method.equals("POST") && path.equals("/api/v1/site-check-in")) {
            return siteCheck(username, multipart(exchange, body), "startTime", "Accepted", "In Progress");
        }
        if (method.equals("POST") && path.equals("/api/v1/site-check-out")) {
            return siteCheck(username, multipart(exchange, body), "endTime", "In Progress", "Completed");
        }
        throw new Problem(404, "Nothing is served at " + path + ".");
    }

    private JsonObject token(JsonObject request) throws Problem {
        JsonObject client = seed.getAsJsonObject("client");
        if (!client.get("id").getAsString().equals(string(request, "client_id"))
                || !client.get("secret").getAsString().equals(string(request, "client_secret"))) {
            throw new Problem(401, "This app is not allowed to sign in.");
        }
        String grant = string(request, "grant_type");
        String username;
        if ("password".equals(grant)) {
            username = string(request, "username");
            JsonObject user = username == null ? null : users.get(username);
            if (user == null || !user.get("password").getAsString().equals(string(request, "password"))) {
                throw new Problem(401, "Wrong username or password.");
            }
        } else if ("refresh_token".equals(grant)) {
            username = refreshTokens.remove(String.valueOf(string(request, "refresh_token")));
            if (username == null) {
                throw new Problem(401, "Your session has ended. Please log in again.");
            }
        } else {
            throw new Problem(400, "Unsupported grant type.");
        }
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, username);
        refreshTokens.put(refresh, username);
        JsonObject auth = new JsonObject();
        auth.addProperty("access_token", access);
        auth.addProperty("token_type", "Bearer");
        auth.addProperty("expires_in", seed.get("expiresIn").getAsLong());
        auth.add("scope", null);
        auth.addProperty("refresh_token", refresh);
        return auth;
    }

    private JsonObject taskPage(String username, Map<String, String> query) throws Problem {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject task : tasks.values()) {
            if (task.get("owner").getAsString().equals(username)
                    && task.get("category").getAsString().equals(query.get("task_category_uuid"))) {
                mine.add(task);
            }
        }
        mine.sort(Comparator.comparing((JsonObject task) -> OffsetDateTime.parse(task.get("createdAt").getAsString(), TIME)).reversed());
        int size = seed.get("pageSize").getAsInt();
        int pageCount = (mine.size() + size - 1) / size;
        int page;
        try {
            page = Integer.parseInt(query.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            throw new Problem(400, "The page must be a number.");
        }
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(page * size, mine.size()); i++) {
            rows.add(view(mine.get(i)));
        }
        String self = "/api/v1/task?task_category_uuid=" + query.get("task_category_uuid") + "&page=";
        JsonObject links = new JsonObject();
        links.add("self", href(self + page));
        links.add("first", href(self + 1));
        links.add("last", href(self + Math.max(pageCount, 1)));
        if (page < pageCount) {
            links.add("next", href(self + (page + 1)));
        }
        if (page > 1) {
            links.add("prev", href(self + (page - 1)));
        }
        JsonObject embedded = new JsonObject();
        embedded.add("task", rows);
        JsonObject collection = new JsonObject();
        collection.add("_links", links);
        collection.add("_embedded", embedded);
        collection.addProperty("page", page);
        collection.addProperty("page_count", pageCount);
        collection.addProperty("page_size", size);
        collection.addProperty("total_items", mine.size());
        return collection;
    }

    private JsonObject siteCheck(String username, Map<String, byte[]> form, String timeField, String from, String to)
            throws Problem {
        JsonObject task = ownTask(username, text(form, "task"));
        JsonObject site = sites.get(task.get("site").getAsString());
        if (!site.get("uuid").getAsString().equals(text(form, "site"))) {
            throw new Problem(422, "This task is not at that site.");
        }
        if (!site.get("qrCode").getAsString().equals(text(form, "qrCode"))) {
            throw new Problem(422, "Wrong QR code for " + site.get("name").getAsString() + ".");
        }
        if (!task.get("taskStatus").getAsString().equals(from)) {
            throw new Problem(422, "This task is " + task.get("taskStatus").getAsString() + ", not " + from + ".");
        }
        String time = text(form, timeField);
        if (time == null || form.get("photo1") == null) {
            throw new Problem(422, "The time and a photo are needed.");
        }
        try {
            OffsetDateTime.parse(time, TIME);
        } catch (RuntimeException e) {
            throw new Problem(422, "The time is not in the form yyyy-MM-dd'T'HH:mm:ssZ.");
        }
        JsonObject check = new JsonObject();
        check.addProperty(timeField, time);
        check.addProperty("photoSize", form.get("photo1").length);
        task.add(timeField.equals("startTime") ? "checkIn" : "checkOut", check);
        task.addProperty("taskStatus", to);
        return check;
    }

    private JsonObject ownTask(String username, String uuid) throws Problem {
        JsonObject task = uuid == null ? null : tasks.get(uuid);
        if (task == null || !task.get("owner").getAsString().equals(username)) {
            throw new Problem(404, "Task not found.");
        }
        return task;
    }

    private String statusName(String uuid) throws Problem {
        for (JsonElement status : seed.getAsJsonArray("statuses")) {
            if (status.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                return status.getAsJsonObject().get("name").getAsString();
            }
        }
        throw new Problem(422, "Unknown task status.");
    }

    /** A task as the app reads it: its site in full, without the server's own fields. */
    private JsonObject view(JsonObject task) {
        JsonObject site = sites.get(task.get("site").getAsString()).deepCopy();
        site.remove("qrCode");
        JsonObject view = new JsonObject();
        for (String field : new String[] {"uuid", "name", "note", "taskStatus", "createdAt"}) {
            view.add(field, task.get(field));
        }
        view.add("site", site);
        return view;
    }

    private static JsonObject href(String href) {
        JsonObject link = new JsonObject();
        link.addProperty("href", href);
        return link;
    }

    private static JsonObject json(byte[] body) throws Problem {
        try {
            return new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            throw new Problem(400, "The request body is not JSON.");
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] value = form.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(HttpExchange exchange, byte[] body) throws Problem {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            throw new Problem(400, "A multipart form is expected.");
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String key = headers.substring(name + 6, headers.indexOf('"', name + 6));
                byte[] value = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                parts.put(key, value);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String title(int status) {
        switch (status) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            default: return "Unprocessable Entity";
        }
    }
}
