package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement of the app's backend (not the real service): every endpoint of api/EventsAPI and api/UserAPI under
 * https://www.festival-backend.example/api/, served through ReplacementServer, with the work done by BackendStore
 * from stubs/server/data/backend.json (or -Dreplacement.data=DIR). A call signed in carries the token that the login
 * answer issued as "Authorization: Bearer <token>" (api.OkHttpHelper); without a valid one the user calls answer 401,
 * and the free calls answer as to no one. Errors are {"message", "status"}; the Call<String> calls answer a JSON
 * string. The uploaded photos are served at /photos/{id}. store() gives tests the store.
 */
public class BackendServer implements HttpHandler {

    private static final Pattern ID = Pattern.compile("(\\d+)");

    private final BackendStore store;

    public BackendServer() {
        String dir = System.getProperty("replacement.data", "stubs/server/data");
        try (Reader in = Files.newBufferedReader(Paths.get(dir, "backend.json"), StandardCharsets.UTF_8)) {
            store = new BackendStore(new JsonParser().parse(in).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + dir + "/backend.json", e);
        }
    }

    /** The store of the backend that ReplacementServer serves (starting it if needed). */
    public static BackendStore store() {
        return ReplacementServer.backend().store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = read(exchange.getRequestBody());
        try {
            if (method.equals("GET") && path.matches("/photos/\\d+")) {
                photo(exchange, Integer.parseInt(path.substring(8)));
                return;
            }
            if (!path.startsWith("/api/"))
                throw new BackendStore.Failure(404, "Endereço não encontrado.");
            JsonElement answer = route(method, path.substring(5).replaceFirst("/$", ""), query, body, exchange);
            if (answer == null)
                send(exchange, 204, "");
            else
                send(exchange, 200, answer.toString());
        } catch (BackendStore.Failure failure) {
            JsonObject error = new JsonObject();
            error.addProperty("message", failure.getMessage());
            error.addProperty("status", failure.status);
            send(exchange, failure.status, error.toString());
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Requisição inválida.");
            error.addProperty("status", 400);
            send(exchange, 400, error.toString());
        }
    }

    private JsonElement route(String method, String route, Map<String, String> query, byte[] body, HttpExchange exchange) {
        BackendStore.User me = store.userByToken(token(exchange));
        String[] parts = route.split("/");
        String last = parts[parts.length - 1];
        int id = ID.matcher(last).matches() ? Integer.parseInt(last) : -1;
        String key = method + " " + (id >= 0 || route.startsWith("v2/user/getCalendar/")
                ? route.substring(0, route.lastIndexOf('/')) + "/{id}" : route);

        // free: the caller's token is optional
        switch (key) {
            case "POST v1/user/free/login":
                return store.login(json(body));
            case "POST v3/event/free/city":
                return store.blocosByCity(me, json(body));
            case "POST v1/event/free/city":
                return store.blocosByCityOld(me, json(body));
            case "GET v1/event/free/{id}":
                return store.bloco(me, id);
            case "GET v1/event/free/comments/{id}":
                return store.comments(id, query.get("oldestCreatedAt"));
        }
        Function<BackendStore.User, JsonElement> call = switch (key) {
            case "POST v1/user/uploadPhoto" -> user -> uploadPhoto(user, exchange, body);
            case "POST v1/user/removePhoto" -> user -> ok(() -> store.removePhoto(user, BackendStore.integer(json(body), "position", -1)));
            case "GET v1/user/myRate/{id}" -> user -> store.myRate(user, id);
            case "POST v1/user/rate" -> user -> store.rate(user, json(body));
            case "POST v1/user/comment" -> user -> store.comment(user, json(body));
            case "POST v1/user/removeComment" -> user -> ok(() -> store.removeComment(user, BackendStore.integer(json(body), "commentId", -1)));
            case "POST v1/user/eventPresence/{id}" -> user -> new JsonPrimitive(store.togglePresence(user, id) ? "confirmed" : "canceled");
            case "GET v1/user/report/{id}" -> user -> ok(() -> store.report(user, id));
            case "POST v2/user/tryMatch" -> user -> new JsonPrimitive(store.tryMatch(user, json(body)) ? "match" : "ok");
            case "GET v1/user/removeMatch/{id}" -> user -> ok(() -> store.removeMatch(user, id));
            case "POST v2/message/send/{id}" -> user -> store.sendMessage(user, id, json(body));
            case "GET v2/user/lastMessages/{id}" -> user -> store.lastMessages(user, id, query.get("oldestCreatedAt"));
            case "POST v2/user/watchSendMessageVideo" -> user -> store.watchSendMessageVideo(user, json(body));
            case "GET v2/user/matches" -> store::matchesList;
            case "POST v2/user/block/{id}" -> user -> ok(() -> store.block(user, id));
            case "GET v2/user/getMutualFacebookFriends/{id}" -> user -> store.mutualFacebookFriends(user, id, query.get("accessToken"));
            case "GET v2/user/possibleMatches/{id}" -> user -> store.possibleMatches(user, id, query.get("oldestCreatedAt"));
            case "GET v2/user/getCalendar/{id}" -> user -> store.calendar(user, last, number(query.get("lat")), number(query.get("lon")));
            case "POST v1/user/canWatchSuperLikeVideo" -> store::canWatchSuperLikeVideo;
            case "POST v1/user/watchSuperLikeVideo" -> store::watchSuperLikeVideo;
            case "POST v1/user/watchLikeVideo" -> store::watchLikeVideo;
            default -> throw new BackendStore.Failure(404, "Endereço não encontrado.");
        };
        if (me == null)
            throw new BackendStore.Failure(401, "Sua sessão expirou, faça login novamente.");
        return call.apply(me);
    }

    private static JsonElement ok(Runnable action) {
        action.run();
        return new JsonPrimitive("ok");
    }

    /** Multipart form: the part "image" (the file) and the part "position" (its slot as text). */
    private JsonElement uploadPhoto(BackendStore.User me, HttpExchange exchange, byte[] body) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!boundary.find())
            throw new BackendStore.Failure(400, "Envie a imagem como multipart/form-data.");
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> types = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        for (String part : text.split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0)
                continue;
            String headers = part.substring(0, headersEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find())
                continue;
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n"))
                content = content.substring(0, content.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            if (type.find())
                types.put(name.group(1), type.group(1).trim());
        }
        if (!parts.containsKey("position"))
            throw new BackendStore.Failure(400, "Posição de foto inválida.");
        int position = Integer.parseInt(new String(parts.get("position"), StandardCharsets.UTF_8).trim());
        return store.uploadPhoto(me, position, parts.get("image"), types.get("image"));
    }

    private void photo(HttpExchange exchange, int id) throws IOException {
        BackendStore.Photo photo = store.photo(id);
        if (photo == null) {
            send(exchange, 404, "{\"message\":\"Foto não encontrada.\",\"status\":404}");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", photo.contentType);
        exchange.sendResponseHeaders(200, photo.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(photo.bytes);
        }
    }

    private static String token(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null)
            return null;
        return header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : header.trim();
    }

    /** The JSON object of a body; an empty body is an empty object. */
    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty())
            return new JsonObject();
        JsonElement element = new JsonParser().parse(text);
        if (!element.isJsonObject())
            throw new BackendStore.Failure(400, "Requisição inválida.");
        return element.getAsJsonObject();
    }

    private static Double number(String value) {
        return value == null || value.isEmpty() ? null : Double.valueOf(value);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        ReplacementServer.respond(exchange, code, body);
    }
}
