// Stand-in for the app's ad server (adx.spin-view.com) and IP lookup
// (http://whois.pconline.com.cn), which cannot be reached here.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Both hosts on port 80, told apart by path; bids, which carry device identifiers, come over HTTPS
 * on 443 only. Report requests are recorded for tests.
 * GET /stub/nofill?slot=<id>&on=1|0 takes a slot's inventory away or gives it back (no slot: every
 * slot; on=0 without a slot gives all back). GET /stub/ipdown?on=1|0 makes the IP lookup answer
 * 503, as it fails when the device is offline, or answer again.
 */
final class AdServer implements HttpHandler {
    private static final String BASE = "http://adx.spin-view.com";
    private static final Pattern IMAGE = Pattern.compile("/img/(\\d{1,18})_(\\d{1,4})x(\\d{1,4})\\.png");
    private static final Pattern LANDING = Pattern.compile("/landing/(\\d{1,18})\\.html");
    private static final List<String> REPORTS = new ArrayList<>();
    /** Slots with no inventory (0 stands for every slot): their bids answer code 1003 and no ads. */
    private static final Set<Long> NO_FILL = ConcurrentHashMap.newKeySet();
    private static volatile boolean ipDown;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Matcher m;
            if (path.equals("/ipJson.jsp") && ipDown) {
                StandIns.sendText(ex, 503, "text/plain", "unreachable\n");
            } else if (path.equals("/ipJson.jsp")) {
                JsonObject o = new JsonObject();
                o.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
                StandIns.sendText(ex, 200, "application/json", o.toString());
            } else if (path.startsWith("/api/bid/v3/") && method.equals("POST") && ex instanceof HttpsExchange) {
                bid(ex, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } else if (path.equals("/img/logo.png")) {
                StandIns.send(ex, 200, "image/png", StandIns.png(64, 64, new Color(0xFF7043)));
            } else if ((m = IMAGE.matcher(path)).matches()) {
                int w = Math.max(1, Math.min(2048, Integer.parseInt(m.group(2))));
                int h = Math.max(1, Math.min(2048, Integer.parseInt(m.group(3))));
                StandIns.send(ex, 200, "image/png", StandIns.png(w, h, slotColor(Long.parseLong(m.group(1)))));
            } else if ((m = LANDING.matcher(path)).matches()) {
                StandIns.html(ex, "广告落地页 " + m.group(1), "这是广告位 " + m.group(1) + " 的示例落地页。");
            } else if (path.startsWith("/report/")) {
                String query = ex.getRequestURI().getRawQuery();
                synchronized (REPORTS) {
                    REPORTS.add(ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query));
                }
                StandIns.sendText(ex, 200, "text/plain", "ok\n");
            } else if (path.equals("/stub/nofill")) {
                String query = ex.getRequestURI().getQuery();
                Matcher q = Pattern.compile("(?:^|&)slot=(\\d{1,18})").matcher(query == null ? "" : query);
                long slot = q.find() ? Long.parseLong(q.group(1)) : 0;
                if (query != null && query.contains("on=0")) {
                    if (slot == 0) {
                        NO_FILL.clear();
                    }
                    NO_FILL.remove(slot);
                } else {
                    NO_FILL.add(slot);
                }
                StandIns.sendText(ex, 200, "text/plain", "no fill " + NO_FILL + "\n");
            } else if (path.equals("/stub/ipdown")) {
                String query = ex.getRequestURI().getQuery();
                ipDown = query == null || !query.contains("on=0");
                StandIns.sendText(ex, 200, "text/plain", "ip down " + ipDown + "\n");
            } else if (path.equals("/stub/reports")) {
                String query = ex.getRequestURI().getQuery();
                boolean clear = method.equals("DELETE") || (query != null && query.contains("clear=1"));
                StringBuilder out = new StringBuilder();
                synchronized (REPORTS) {
                    REPORTS.forEach(r -> out.append(r).append('\n'));
                    if (clear) {
                        REPORTS.clear();
                    }
                }
                StandIns.sendText(ex, 200, "text/plain", out.toString());
            } else {
                StandIns.sendText(ex, 404, "text/plain", "not found\n");
            }
        } catch (RuntimeException e) {
            StandIns.sendText(ex, 500, "text/plain", e + "\n");
        }
    }

    private static void bid(HttpExchange ex, String body) throws IOException {
        long slot;
        int w;
        int h;
        try {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            slot = req.has("slot_id") ? req.get("slot_id").getAsLong() : 0;
            w = req.has("slot_width") ? req.get("slot_width").getAsInt() : 0;
            h = req.has("slot_height") ? req.get("slot_height").getAsInt() : 0;
        } catch (RuntimeException e) {
            answer(ex, 1001, "request body is not a bid request", new JsonArray());
            return;
        }
        if (slot <= 0) {
            answer(ex, 1002, "slot_id is missing or 0", new JsonArray());
            return;
        }
        if (NO_FILL.contains(slot) || NO_FILL.contains(0L)) {
            answer(ex, 1003, "no ad for slot " + slot, new JsonArray());
            return;
        }
        if (w <= 0 || h <= 0 || w > 2048 || h > 2048) {
            w = 640;
            h = 360;
        }
        JsonObject ad = new JsonObject();
        ad.addProperty("title", "示例广告 · 广告位 " + slot);
        ad.addProperty("description", "替身广告服务器为 " + w + "x" + h + " 的广告位生成的广告");
        ad.addProperty("icon_url", BASE + "/img/logo.png");
        ad.add("images", array(BASE + "/img/" + slot + "_" + w + "x" + h + ".png"));
        ad.addProperty("click_url", BASE + "/landing/" + slot + ".html");
        ad.add("impression_urls", array(BASE + "/report/impression?slot=" + slot));
        ad.add("click_urls", array(BASE + "/report/click?slot=" + slot + "&w=__WIDTH__&h=__HEIGHT__"
                + "&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__"
                + "&t=__EVENT_TIME__&ts=__CLICK_TIME_START__&te=__CLICK_TIME_END__"));
        JsonArray ads = new JsonArray();
        ads.add(ad);
        answer(ex, 0, "ok", ads);
    }

    private static void answer(HttpExchange ex, int code, String message, JsonArray ads) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("ads", ads);
        StandIns.sendText(ex, 200, "application/json", o.toString());
    }

    private static JsonArray array(String s) {
        JsonArray a = new JsonArray();
        a.add(s);
        return a;
    }

    /** A colour of its own for each slot: the hue steps by the golden ratio. */
    private static Color slotColor(long slot) {
        return Color.getHSBColor((float) ((slot % 1000) * 0.618034 % 1.0), 0.6f, 0.9f);
    }
}
