// Stand-in for the app's content server (https://cms.app.example), which cannot be reached here.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Config, recommend lists and albums from stubs/data, generated images, and the agreement pages. */
final class ContentServer implements HttpHandler {
    private static final String BASE = "https://cms.app.example";
    private static final Pattern CONFIG = Pattern.compile("/api/v1/entrance/config/pf\\d+-ch[^/]+-v[^/]+\\.json");
    private static final Pattern CATEGORY = Pattern.compile("/api/v1/recommend/(?:category|list)/(\\d{1,9})\\.json");
    private static final Pattern ALBUM = Pattern.compile("/api/v1/audioalbum/(\\d{1,9})\\.json");
    private static final Pattern IMAGE = Pattern.compile("/images/([\\w-]+)\\.png");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m;
            if (CONFIG.matcher(path).matches()) {
                ok(ex, read("config.json"));
            } else if ((m = CATEGORY.matcher(path)).matches()) {
                category(ex, Integer.parseInt(m.group(1)));
            } else if ((m = ALBUM.matcher(path)).matches()) {
                album(ex, Integer.parseInt(m.group(1)));
            } else if (path.startsWith("/api/")) {
                error(ex, "unknown api " + path);
            } else if ((m = IMAGE.matcher(path)).matches()) {
                JsonObject a = find("picture", m.group(1));
                if (a == null) {
                    StandIns.sendText(ex, 404, "text/plain", "not found\n");
                } else {
                    StandIns.send(ex, 200, "image/png", StandIns.png(320, 180, Color.decode(a.get("color").getAsString())));
                }
            } else if (path.equals("/pages/privacy.html")) {
                StandIns.html(ex, "隐私政策", "本应用仅为播放儿童故事收集必要的信息，不会向第三方出售您的个人信息。");
            } else if (path.equals("/pages/service_agreement.html")) {
                StandIns.html(ex, "用户协议", "欢迎使用本应用。使用本应用即表示您同意遵守本协议的各项条款。");
            } else {
                StandIns.sendText(ex, 404, "text/plain", "not found\n");
            }
        } catch (RuntimeException e) {
            StandIns.sendText(ex, 500, "text/plain", e + "\n");
        }
    }

    private void category(HttpExchange ex, int id) throws IOException {
        JsonObject cat = null;
        for (JsonElement c : read("albums.json").getAsJsonObject().getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                cat = c.getAsJsonObject();
            }
        }
        if (cat == null) {
            error(ex, "no category " + id);
            return;
        }
        JsonArray children = new JsonArray();
        for (JsonElement albumId : cat.getAsJsonArray("albums")) {
            JsonObject a = find("id", albumId.getAsString());
            JsonObject d = new JsonObject();
            d.addProperty("title", a.get("title").getAsString());
            d.addProperty("description", a.get("description").getAsString());
            d.addProperty("picture_hori", picture(a));
            d.addProperty("item_id", a.get("id").getAsInt());
            children.add(node(a.get("id").getAsInt(), "audioalbum", d));
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("title", cat.get("title").getAsString());
        JsonObject data = node(id, "recommend", d);
        data.add("node_relation_children", children);
        ok(ex, data);
    }

    private void album(HttpExchange ex, int id) throws IOException {
        JsonObject a = find("id", String.valueOf(id));
        if (a == null) {
            error(ex, "no album " + id);
            return;
        }
        JsonArray children = new JsonArray();
        JsonArray tracks = a.getAsJsonArray("tracks");
        for (int n = 1; n <= tracks.size(); n++) {
            JsonObject d = new JsonObject();
            d.addProperty("title", tracks.get(n - 1).getAsString());
            d.addProperty("picture_hori", picture(a));
            d.addProperty("res_identifier", BASE + "/audio/" + id + "-" + n + ".mp3");
            children.add(node(id * 100 + n, "audio", d));
        }
        JsonObject d = new JsonObject();
        d.addProperty("title", a.get("title").getAsString());
        d.addProperty("description", a.get("description").getAsString());
        d.addProperty("picture_hori", picture(a));
        JsonObject data = node(id, "audioalbum", d);
        data.add("node_relation_children", children);
        ok(ex, data);
    }

    private static JsonObject node(int id, String name, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("node_object_id", id);
        o.addProperty("node_object_name", name);
        o.add("node_object_data", data);
        return o;
    }

    private static String picture(JsonObject album) {
        return BASE + "/images/" + album.get("picture").getAsString() + ".png";
    }

    /** The album whose field key has the given value, or null. */
    private static JsonObject find(String key, String value) throws IOException {
        for (JsonElement a : read("albums.json").getAsJsonObject().getAsJsonArray("albums")) {
            if (a.getAsJsonObject().get(key).getAsString().equals(value)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement read(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(StandIns.dataFile(name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    private static void ok(HttpExchange ex, JsonElement data) throws IOException {
        envelope(ex, 0, "ok", data);
    }

    private static void error(HttpExchange ex, String message) throws IOException {
        envelope(ex, 404, message, JsonNull.INSTANCE);
    }

    private static void envelope(HttpExchange ex, int code, String message, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("message", message);
        o.add("data", data);
        StandIns.sendText(ex, 200, "application/json", o.toString());
    }
}
