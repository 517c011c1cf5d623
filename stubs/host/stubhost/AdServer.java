/*
 * Routes every request for its host through one handler, which serves the recorded report bodies
 * first, answers 503 while stub.ad.down is set, and otherwise rereads ads.json on each request, so
 * a change to that file shows in the next answer. A POST body is parsed as JSON and dispatched on
 * its action number; answers carry code 0 with the data as a JSON string, and the URLs they
 * contain point back at this host's zip, web and apk paths. Those paths look up the ad or app by
 * name or id and answer 404 when none matches. The report list is shared by request threads and
 * guarded by locking on it.
 */
package stubhost;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the ad server (http://51wifiadapi.zalvovo.cn, cn.zalvovo.wifi.ad.web.Protocol):
 * answers the POSTed actions of cn.zalvovo.wifi.ad from stubs/data/ads.json. 4000: the splash ads,
 * each with the url of its zip; 4001: the popup ad and the url of its page; 2001: the app list;
 * 4002 and 2002: recorded (GET /reports lists them). GET /zip/{ad_name}.zip is a zip of
 * ad_splash.html filled in for that ad, /web/{ad_id or popup} is ad_web.html filled in, and
 * /apk/{app_id}.apk is a zip naming the app. While the system property stub.ad.down is true it
 * answers 503, as a server that is down.
 */
final class AdServer {
    private static final String HOST = "51wifiadapi.zalvovo.cn";
    private static final String URL = "http://" + HOST;
    private static final List<String> REPORTS = new ArrayList<>();

    private AdServer() {
    }

    static void register() {
        LocalServer.route(HOST, AdServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if ("/reports".equals(path)) {
            synchronized (REPORTS) {
                LocalServer.reply(exchange, 200, new JSONArray(REPORTS).toString());
            }
            return;
        }
        if (Boolean.getBoolean("stub.ad.down")) {
            LocalServer.reply(exchange, 503, "down");
            return;
        }
        JSONObject ads = new JSONObject(LocalServer.read("ads.json"));
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(LocalServer.body(exchange), "UTF-8");
            LocalServer.reply(exchange, 200, answer(ads, new JSONObject(body), body).toString());
        } else if (path.matches("/zip/[^/]+\\.zip")) {
            JSONObject ad = find(ads.getJSONArray("splash"), "ad_name", path.substring(5, path.length() - 4));
            file(exchange, ad == null ? null : zip("index.html", page("ad_splash.html", ad)), "application/zip");
        } else if (path.startsWith("/web/")) {
            String id = path.substring(5);
            JSONObject ad = "popup".equals(id) ? ads.getJSONObject("popup") : find(ads.getJSONArray("splash"), "ad_id", id);
            file(exchange, ad == null ? null : page("ad_web.html", ad).getBytes("UTF-8"), "text/html; charset=utf-8");
        } else if (path.matches("/apk/[^/]+\\.apk")) {
            JSONObject app = find(ads.getJSONArray("apps"), "app_id", path.substring(5, path.length() - 4));
            file(exchange, app == null ? null : zip("assets/app.txt", app.getString("app_name")),
                    "application/vnd.android.package-archive");
        } else {
            LocalServer.reply(exchange, 404, "not found");
        }
    }

    private static JSONObject answer(JSONObject ads, JSONObject request, String body) throws JSONException {
        Object data;
        switch (request.optInt("action")) {
            case 4000:
                JSONArray splash = new JSONArray();
                for (int i = 0; i < ads.getJSONArray("splash").length(); i++) {
                    JSONObject ad = ads.getJSONArray("splash").getJSONObject(i);
                    splash.put(new JSONObject().put("ad_id", ad.getInt("ad_id")).put("ad_weight", ad.getInt("ad_weight"))
                            .put("ad_name", ad.getString("ad_name"))
                            .put("ad_url", URL + "/zip/" + ad.getString("ad_name") + ".zip"));
                }
                data = splash;
                break;
            case 4001:
                JSONObject popup = ads.getJSONObject("popup");
                data = new JSONObject().put("is_show", popup.getInt("is_show")).put("web_url", URL + "/web/popup");
                break;
            case 2001:
                JSONArray apps = new JSONArray(ads.getJSONArray("apps").toString());
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    app.put("app_download_url", URL + "/apk/" + app.getString("app_id") + ".apk");
                }
                data = apps;
                break;
            case 4002:
            case 2002:
                synchronized (REPORTS) {
                    REPORTS.add(body);
                }
                return new JSONObject().put("code", 0);
            default:
                return new JSONObject().put("code", 1).put("data", "unknown action");
        }
        return new JSONObject().put("code", 0).put("data", data.toString());
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (value.equals(list.getJSONObject(i).optString(key))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static String page(String template, JSONObject ad) throws IOException, JSONException {
        return LocalServer.read(template).replace("{{title}}", ad.getString("title"))
                .replace("{{landing}}", URL + "/web/" + ad.optString("ad_id", "popup"))
                .replace("{{apk}}", URL + "/apk/" + ad.getString("app") + ".apk");
    }

    private static byte[] zip(String name, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    private static void file(HttpExchange exchange, byte[] data, String type) throws IOException {
        if (data == null) {
            LocalServer.reply(exchange, 404, "not found");
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            LocalServer.reply(exchange, 200, data);
        }
    }
}
