package stubhost;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the update SDK's server (https://server.updatesdk.example/index.php): answers the
 * actions of com.norvolor.appupdate from stubs/data/update.json and serves the latest APK.
 * 1000: the latest version if it is newer than the request's versionCode (forced below
 * minVersionCode), else err 100002; 2000: the suggestion options; 2001: a rating, accepted
 * (type 1) when its suggest_id is one of the options or 0; 3000: the latest version's sort.
 * While the system property stub.update.down is true it answers 503, as a server that is down.
 */
final class UpdateServer {
    private static final String HOST = "server.updatesdk.example";

    private UpdateServer() {
    }

    static void register() {
        LocalServer.routeTls(HOST, UpdateServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException, JSONException {
        if (Boolean.getBoolean("stub.update.down")) {
            LocalServer.reply(exchange, 503, "down");
            return;
        }
        JSONObject data = new JSONObject(LocalServer.read("update.json"));
        JSONObject latest = data.getJSONObject("latest");
        String path = exchange.getRequestURI().getPath();
        if (!"/index.php".equals(path)) {
            File apk = new File(LocalServer.DATA, path.substring(1));
            if (!path.substring(1).equals(latest.getString("apk")) || !apk.isFile()) {
                LocalServer.reply(exchange, 404, "not found");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            LocalServer.reply(exchange, 200, Files.readAllBytes(apk.toPath()));
            return;
        }
        JSONObject request = new JSONObject(new String(LocalServer.body(exchange), "UTF-8"));
        JSONObject answer = new JSONObject().put("err_code", 0);
        int versionCode = request.optInt("versionCode");
        if (!latest.getString("package").equals(request.optString("package"))) {
            answer.put("err_code", 100001);
        } else if (request.optInt("action") == 1000) {
            if (latest.getInt("versionCode") > versionCode) {
                JSONObject version = new JSONObject(latest.toString());
                version.put("rsurl", "https://" + HOST + "/" + version.remove("apk"));
                version.put("forceUpdate", versionCode < data.getInt("minVersionCode") ? 1 : 0);
                answer.put("data", version);
            } else {
                answer.put("err_code", 100002);
            }
        } else if (request.optInt("action") == 2000) {
            JSONArray options = data.getJSONArray("suggestions");
            if (options.length() == 0) {
                answer.put("err_code", 200001);
            } else {
                answer.put("data", options);
            }
        } else if (request.optInt("action") == 2001) {
            String id = request.optString("suggest_id");
            boolean known = "0".equals(id);
            JSONArray options = data.getJSONArray("suggestions");
            for (int i = 0; i < options.length(); i++) {
                known |= id.equals(options.getJSONObject(i).optString("suggest_id"));
            }
            answer.put("data", new JSONObject().put("type", known ? 1 : 0));
        } else if (request.optInt("action") == 3000) {
            answer.put("data", new JSONObject().put("sort", latest.getInt("sort")));
        } else {
            answer.put("err_code", 99998);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        LocalServer.reply(exchange, 200, answer.toString().getBytes("UTF-8"));
    }
}
