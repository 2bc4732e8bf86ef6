// Stand-in for the app's backend (https://app-api.example/ and XokUtils' fallback base, the
// gj_app/v1 endpoints) and for the push cover picture host (img.yilanvaas.com): an HTTPS server on
// port 443 of the loopback address the hosts file gives app-api.example, that answers from stubs/backend/backend-data.json and stores the feedback it
// receives in a working copy of it. The app JVM reaches it with
// -Djdk.net.hosts.file=stubs/backend/hosts and trusts its certificate with
// -Djavax.net.ssl.trustStore=stubs/backend/backend.p12 (password below, type PKCS12).
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    public static final String PASSWORD = "changeit";
    static final Path DIR = Paths.get("stubs/backend"), PICTURES = DIR.resolve("pictures").toAbsolutePath();
    private static BackendServer instance;

    private final HttpsServer server;
    private final Path work;
    private final JsonObject data;
    private volatile Headers lastHeaders;

    /** Starts the server once (data written to target/backend-data.json); later calls return it. */
    public static BackendServer start() throws Exception {
        return start(Paths.get("target/backend-data.json"));
    }

    public static synchronized BackendServer start(Path work) throws Exception {
        if (instance == null) {
            // A server left by another class loader in this JVM (a second Robolectric sandbox) gives way.
            Object old = System.getProperties().get("backend.server");
            if (old instanceof HttpServer) ((HttpServer) old).stop(0);
            instance = new BackendServer(work);
            System.getProperties().put("backend.server", instance.server);
        }
        return instance;
    }

    private BackendServer(Path work) throws Exception {
        this.work = work;
        data = JsonParser.parseString(Files.readString(DIR.resolve("backend-data.json"))).getAsJsonObject();
        save();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("backend.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, PASSWORD.toCharArray());
        // The first provider's TLS: under Robolectric that is Conscrypt, with which SunJSSE's own fails.
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("app-api.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
        synchronized (BackendServer.class) {
            if (instance == this) instance = null;
        }
    }

    /** The data the server answers from (configs, protocols, feedback), as loaded and changed since. */
    public JsonObject data() {
        return data;
    }

    public synchronized JsonArray feedback() {
        return data.getAsJsonArray("feedback");
    }

    /** Headers of the last request to the API host (case-insensitive getFirst), null before any. */
    public Headers lastHeaders() {
        return lastHeaders;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Headers h = ex.getRequestHeaders();
            String host = String.valueOf(h.getFirst("Host")).replaceFirst(":\\d+$", ""), path = ex.getRequestURI().getPath();
            if (host.equalsIgnoreCase("img.yilanvaas.com")) {
                Path f = PICTURES.resolve(path.substring(1)).normalize();
                boolean found = f.startsWith(PICTURES) && Files.isRegularFile(f);
                send(ex, found ? 200 : 404, "image/png", found ? Files.readAllBytes(f) : new byte[0]);
                return;
            }
            lastHeaders = h;
            String cookie = h.getFirst("Cookie");
            if (cookie == null || !cookie.contains("SESSION=")) {
                ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + UUID.randomUUID() + "; Path=/; Max-Age=2592000");
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject result;
            try {
                result = answer(path, body);
            } catch (RuntimeException e) {
                result = result(400, "bad request: " + e.getMessage(), null);
            }
            int status = result == null ? 404 : 200;
            if (result == null) result = result(404, "no such endpoint: " + path, null);
            send(ex, status, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject answer(String path, String body) throws IOException {
        switch (path) {
            case "/gj_app/v1/feedback/add.json":
                feedback().add(JsonParser.parseString(body).getAsJsonObject());
                save();
                return result(200, "success", new JsonPrimitive(String.valueOf(feedback().size())));
            case "/gj_app/v1/configInfo/list.json":
                JsonElement k = JsonParser.parseString(body).getAsJsonObject().get("configKey");
                String key = k == null || k.isJsonNull() ? null : k.getAsString();
                JsonElement config = key == null ? null : data.getAsJsonObject("configs").get(key);
                return config == null ? result(404, "no config for key " + key, null) : result(200, "success", config);
            case "/gj_app/v1/protocol/config/getConfig.json":
                return result(200, "success", data.get("protocols"));
            default:
                return null;
        }
    }

    private static JsonObject result(int code, String message, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", payload);
        return o;
    }

    private void save() throws IOException {
        if (work.getParent() != null) Files.createDirectories(work.getParent());
        Files.writeString(work, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(data));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Paths.get(args[0]) : Paths.get("target/backend-data.json"));
    }
}
