// Stand-in for Mojang's profile and session services (not the real ones): answers name and skin lookups on 127.0.0.1 from a data file.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * GET /users/profiles/minecraft/&lt;name&gt; answers {"id","name"} (204 for an unknown name);
 * GET /session/minecraft/profile/&lt;id&gt; answers {"id","name","properties":[textures]} (204 when unknown).
 * The data file is a JSON list of {"name", "id" (32 hex digits), "skin" (url), optional "slim", "cape"}.
 */
public final class ProfileServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, JsonObject> byName = new HashMap<>();
    private final Map<String, JsonObject> byId = new HashMap<>();

    public ProfileServer(String dataResource) throws IOException {
        try (InputStream in = ProfileServer.class.getClassLoader().getResourceAsStream(dataResource)) {
            if (in == null) throw new IOException("No profile data " + dataResource);
            JsonArray list = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement e : list) {
                JsonObject p = e.getAsJsonObject();
                byName.put(p.get("name").getAsString().toLowerCase(Locale.ROOT), p);
                byId.put(p.get("id").getAsString().toLowerCase(Locale.ROOT), p);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/users/profiles/minecraft/", ex -> answer(ex, byName, false));
        server.createContext("/session/minecraft/profile/", ex -> answer(ex, byId, true));
        server.start();
    }

    /** The base address, e.g. http://127.0.0.1:4711/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange ex, Map<String, JsonObject> index, boolean withTextures) throws IOException {
        String path = ex.getRequestURI().getPath();
        String key = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        JsonObject p = index.get(key);
        if (p == null) {
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", p.get("id").getAsString());
        out.addProperty("name", p.get("name").getAsString());
        if (withTextures) {
            JsonObject textures = new JsonObject();
            JsonObject skin = new JsonObject();
            skin.addProperty("url", p.get("skin").getAsString());
            if (p.has("slim") && p.get("slim").getAsBoolean()) {
                JsonObject meta = new JsonObject();
                meta.addProperty("model", "slim");
                skin.add("metadata", meta);
            }
            textures.add("SKIN", skin);
            if (p.has("cape")) {
                JsonObject cape = new JsonObject();
                cape.addProperty("url", p.get("cape").getAsString());
                textures.add("CAPE", cape);
            }
            // The textures value has no timestamp. Mojang's session service puts one beside
            // profileId and profileName.
            JsonObject value = new JsonObject();
            value.addProperty("profileId", p.get("id").getAsString());
            value.addProperty("profileName", p.get("name").getAsString());
            value.add("textures", textures);
            JsonObject prop = new JsonObject();
            prop.addProperty("name", "textures");
            prop.addProperty("value", Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8)));
            JsonArray props = new JsonArray();
            props.add(prop);
            out.add("properties", props);
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
