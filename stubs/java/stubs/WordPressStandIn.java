package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the WordPress site the app reads (not part of the app): a small HTTP server for
 * GET /wp-json/wp/v2/posts over the posts of a JSON data file, read again on every request.
 * It filters by categories and categories_exclude (comma lists, empty means no filter), sorts
 * newest first, pages with per_page (default 10) and page, and with _embed adds _embedded with
 * the post's author and wp:featuredmedia. A repeated parameter takes its last value and unknown
 * parameters are ignored, as WordPress does.
 * <p>
 * A data file is a JSON array of posts with id, date, link, title.rendered, content.rendered and
 * categories, plus "author" (a name) and an optional "image" (a URL) that only go into _embedded.
 */
public class WordPressStandIn {

    private final HttpServer server;
    private volatile Path data;

    public WordPressStandIn(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Later requests read this file instead. */
    public void setData(Path data) {
        this.data = data;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())
                    || !"/wp-json/wp/v2/posts".equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, error("rest_no_route", "No route was found matching the URL and request method.", 404, null));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Set<Long> categories = idList(query, "categories");
            Set<Long> excluded = idList(query, "categories_exclude");
            int perPage = number(query, "per_page", 10);
            int page = number(query, "page", 1);
            if (perPage < 1 || perPage > 100) {
                throw new BadParameter("per_page", "per_page must be between 1 (inclusive) and 100 (inclusive)");
            }
            if (page < 1) {
                throw new BadParameter("page", "page must be greater than or equal to 1");
            }

            List<JsonObject> posts = new ArrayList<>();
            try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
                for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                    JsonObject post = element.getAsJsonObject();
                    Set<Long> own = new HashSet<>();
                    for (JsonElement id : post.getAsJsonArray("categories")) {
                        own.add(id.getAsLong());
                    }
                    if ((categories.isEmpty() || !Collections.disjoint(own, categories)) && Collections.disjoint(own, excluded)) {
                        posts.add(post);
                    }
                }
            }
            // ISO dates sort as text; newest first.
            posts.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));

            JsonArray answer = new JsonArray();
            // A page past the last gives an empty array with status 200 here, whereas WordPress
            // answers such a page with a 400 rest_post_invalid_page_number error.
            for (int i = (page - 1) * perPage; i < Math.min(posts.size(), page * perPage); i++) {
                answer.add(render(posts.get(i), query.containsKey("_embed")));
            }
            exchange.getResponseHeaders().set("X-WP-Total", String.valueOf(posts.size()));
            exchange.getResponseHeaders().set("X-WP-TotalPages", String.valueOf((posts.size() + perPage - 1) / perPage));
            send(exchange, 200, answer);
        } catch (BadParameter e) {
            JsonObject params = new JsonObject();
            params.addProperty(e.name, e.getMessage());
            send(exchange, 400, error("rest_invalid_param", "Invalid parameter(s): " + e.name, 400, params));
        }
    }

    private static JsonObject render(JsonObject post, boolean embed) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "date", "link", "title", "content", "categories"}) {
            out.add(key, post.get(key));
        }
        if (embed) {
            JsonObject embedded = new JsonObject();
            JsonObject author = new JsonObject();
            author.add("name", post.get("author"));
            embedded.add("author", single(author));
            if (post.has("image")) {
                JsonObject media = new JsonObject();
                media.add("source_url", post.get("image"));
                embedded.add("wp:featuredmedia", single(media));
            }
            out.add("_embedded", embedded);
        }
        return out;
    }

    private static JsonArray single(JsonObject object) {
        JsonArray array = new JsonArray();
        array.add(object);
        return array;
    }

    /** Later occurrences of a name replace earlier ones. */
    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static Set<Long> idList(Map<String, String> query, String name) throws BadParameter {
        Set<Long> ids = new HashSet<>();
        String value = query.get(name);
        if (value == null || value.trim().isEmpty()) {
            return ids;
        }
        String[] items = value.split(",");
        for (int i = 0; i < items.length; i++) {
            try {
                ids.add(Long.parseLong(items[i].trim()));
            } catch (NumberFormatException e) {
                throw new BadParameter(name, name + "[" + i + "] is not of type integer.");
            }
        }
        return ids;
    }

    private static int number(Map<String, String> query, String name, int absent) throws BadParameter {
        String value = query.get(name);
        if (value == null) {
            return absent;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BadParameter(name, name + " is not of type integer.");
        }
    }

    private static JsonObject error(String code, String message, int status, JsonObject params) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        if (params != null) {
            data.add("params", params);
        }
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("data", data);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class BadParameter extends Exception {
        final String name;

        BadParameter(String name, String message) {
            super(message);
            this.name = name;
        }
    }
}
