package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement of the SDK vendor's servers (not the real service): the endpoints of
 * br.com.quadevo.mdm.libs.android.core.Constants on the hosts *.sdkvendor.example, served through ReplacementServer.
 * START registers an install of a known app id (stubs/server/data/vendor.json, or -Dreplacement.data=DIR) and gives it
 * a new euid; CONFIG serves the settings of that file; every other route needs a registered euid with its apid
 * (else 401, which makes the SDK shake hands again), stores what arrives per install and answers from the store.
 */
public class VendorServer implements HttpHandler {

    /** One request as it arrived. */
    public static final class Received {
        public final String method;
        public final String body;

        Received(String method, String body) {
            this.method = method;
            this.body = body;
        }
    }

    private static final class Install {
        final String appId;
        final JsonObject start;
        final Map<String, List<Received>> received = new HashMap<>();
        final Map<String, JsonObject> apps = new java.util.LinkedHashMap<>();
        String token;

        Install(String appId, JsonObject start) {
            this.appId = appId;
            this.start = start;
        }
    }

    private final JsonObject data;
    private final Map<String, Install> installs = new HashMap<>();

    public VendorServer() {
        String dir = System.getProperty("replacement.data", "stubs/server/data");
        try (Reader in = Files.newBufferedReader(Paths.get(dir, "vendor.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + dir + "/vendor.json", e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String service = host.substring(0, host.length() - ReplacementServer.VENDOR_DOMAIN.length());
        String route = service + exchange.getRequestURI().getPath().replaceFirst("/$", "");
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String body = ReplacementServer.body(exchange);

        if (route.equals("start/init")) {
            if (!method.equals("POST")) {
                ReplacementServer.respond(exchange, 405, "{\"error\":\"method not allowed\"}");
                return;
            }
            start(exchange, body);
            return;
        }
        if (route.equals("config")) {
            // Settings are served to the apps the vendor knows, told by the apid header.
            if (!knownApp(exchange.getRequestHeaders().getFirst("apid")))
                ReplacementServer.respond(exchange, 403, "{\"error\":\"unknown apid\"}");
            else
                ReplacementServer.respond(exchange, 200, data.getAsJsonObject("config").toString());
            return;
        }

        String response;
        int code = 200;
        synchronized (this) {
            String euid = exchange.getRequestHeaders().getFirst("euid");
            Install install = euid == null ? null : installs.get(euid);
            if (install == null || !install.appId.equals(exchange.getRequestHeaders().getFirst("apid"))) {
                ReplacementServer.respond(exchange, 401, "{\"error\":\"unknown euid or apid\"}");
                return;
            }
            switch (route) {
                case "device/init":
                case "device/behavior":
                case "app/init":
                case "geo/init":
                case "geo/live":
                case "geo/behavior":
                case "data/behavior":
                    response = store(install, route, method, body);
                    break;
                case "app/installed":
                    response = syncApps(install, route, method, body);
                    break;
                case "notification/token":
                    response = token(install, route, method, body);
                    break;
                case "ad/clusters":
                    response = clusters(install).toString();
                    break;
                default:
                    if (route.startsWith("report/")) {
                        response = store(install, route, method, body);
                    } else {
                        code = 404;
                        response = "{\"error\":\"no such endpoint\"}";
                    }
            }
        }
        ReplacementServer.respond(exchange, code, response);
    }

    private void start(HttpExchange exchange, String body) throws IOException {
        JsonObject request;
        try {
            request = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            ReplacementServer.respond(exchange, 400, "{\"error\":\"body is not a JSON object\"}");
            return;
        }
        JsonElement appId = request.get("appId");
        if (appId == null || !appId.isJsonPrimitive() || !knownApp(appId.getAsString())) {
            // Not 401/403: to those the SDK answers with a new handshake at once.
            ReplacementServer.respond(exchange, 400, "{\"error\":\"unknown appId\"}");
            return;
        }
        String euid = UUID.randomUUID().toString();
        synchronized (this) {
            installs.put(euid, new Install(appId.getAsString(), request));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("euid", euid);
        ReplacementServer.respond(exchange, 200, answer.toString());
    }

    private boolean knownApp(String appId) {
        for (JsonElement app : data.getAsJsonArray("apps"))
            if (app.getAsString().equals(appId))
                return true;
        return false;
    }

    private String store(Install install, String route, String method, String body) {
        List<Received> list = install.received.computeIfAbsent(route, k -> new ArrayList<>());
        list.add(new Received(method, body));
        JsonObject answer = new JsonObject();
        answer.addProperty("received", list.size());
        return answer.toString();
    }

    /** POST sets the install's list of apps, PUT updates it by package name; both answer the stored list. */
    private String syncApps(Install install, String route, String method, String body) {
        if (method.equals("POST") || method.equals("PUT")) {
            JsonArray apps = new JsonParser().parse(body).getAsJsonArray();
            store(install, route, method, body);
            if (method.equals("POST"))
                install.apps.clear();
            for (JsonElement app : apps)
                install.apps.put(app.getAsJsonObject().get("packageName").getAsString(), app.getAsJsonObject());
        }
        JsonArray answer = new JsonArray();
        for (JsonObject app : install.apps.values())
            answer.add(app);
        return answer.toString();
    }

    /** POST {"token"} stores the install's push token, DELETE removes it; both answer what is stored. */
    private String token(Install install, String route, String method, String body) {
        store(install, route, method, body);
        if (method.equals("POST"))
            install.token = new JsonParser().parse(body).getAsJsonObject().get("token").getAsString();
        else if (method.equals("DELETE"))
            install.token = null;
        JsonObject answer = new JsonObject();
        answer.addProperty("token", install.token);
        return answer.toString();
    }

    /** The clusters (vendor.json) that hold an app the install reported as installed and not uninstalled. */
    private JsonArray clusters(Install install) {
        JsonArray answer = new JsonArray();
        for (Map.Entry<String, JsonElement> cluster : data.getAsJsonObject("clusters").entrySet()) {
            for (JsonElement packageName : cluster.getValue().getAsJsonArray()) {
                JsonObject app = install.apps.get(packageName.getAsString());
                if (app != null && !app.has("uninstall")) {
                    JsonObject id = new JsonObject();
                    id.addProperty("id", cluster.getKey());
                    answer.add(id);
                    break;
                }
            }
        }
        return answer;
    }

    /** The euids given so far. */
    public synchronized List<String> euids() {
        return new ArrayList<>(installs.keySet());
    }

    /** The START request that registered this euid (JSON), or null for an unknown euid. */
    public synchronized String startRequest(String euid) {
        Install install = installs.get(euid);
        return install == null ? null : install.start.toString();
    }

    /** What the install sent to a route such as "device/behavior" or "report/open", oldest first. */
    public synchronized List<Received> received(String euid, String route) {
        Install install = installs.get(euid);
        List<Received> list = install == null ? null : install.received.get(route);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The install's stored apps (JSON array), as the last POST/PUT left them. */
    public synchronized String apps(String euid) {
        Install install = installs.get(euid);
        return install == null ? null : syncApps(install, "app/installed", "GET", "");
    }

    /** The install's stored push token, or null. */
    public synchronized String token(String euid) {
        Install install = installs.get(euid);
        return install == null ? null : install.token;
    }
}
