/*
 * Registers six numbered action handlers with SdkServer, a route for the Baidu geocoding host, and
 * then the Portals hosts. Each action handler takes the request JSON as a string and returns its
 * answer as a string, and the lookups reread hotspots.json on each call. Hotspots are matched by
 * BSSID ignoring case and ranked by WiFiDistance from the request point. Passwords go out only
 * through SdkServer.encryptPassword, and hotspots with an empty password are left out. Connection
 * reports are counted in a concurrent map keyed by BSSID and result that lasts for the JVM. A
 * heartbeat for an unknown account id throws SdkServer's status exception instead of returning an
 * answer.
 */
package stubhost;

import cn.zalvovo.wifi.api.util.WiFiDistance;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WiFi SDK server's hotspot actions, computed from stubs/data/hotspots.json
 * (hotspots with coordinates, SSID, BSSID, password and address; operator accounts): 3000 hotspots
 * near a point, 3001 passwords of scanned hotspots, 3002 router info, 3003 connection reports,
 * 3004 CMCC accounts and 3005 the CMCC heartbeat. Also Baidu's reverse geocoding
 * (api.map.baidu.com), answered with the address of the nearest hotspot, and the portals and the
 * speed-test file (Portals).
 */
final class HotspotActions {

    private static final Map<String, Integer> REPORTS = new ConcurrentHashMap<String, Integer>();

    private HotspotActions() {
    }

    static void register() throws IOException {
        SdkServer.action(3000, HotspotActions::byLocation);
        SdkServer.action(3001, HotspotActions::byWifiData);
        SdkServer.action(3002, HotspotActions::routerInfo);
        SdkServer.action(3003, HotspotActions::report);
        SdkServer.action(3004, HotspotActions::cmccAccount);
        SdkServer.action(3005, HotspotActions::heartBeat);
        LocalServer.route("api.map.baidu.com", HotspotActions::reverseGeocode);
        Portals.register();
    }

    private static JSONArray hotspots() throws Exception {
        return new JSONObject(LocalServer.read("hotspots.json")).getJSONArray("hotspots");
    }

    private static double distance(JSONObject hotspot, double longitude, double latitude) {
        return WiFiDistance.getDistance(longitude, latitude, hotspot.optDouble("longitude"),
                hotspot.optDouble("latitude"));
    }

    /** 3000: the hotspots within the radius, nearest first, at most max_size. */
    private static String byLocation(String json) throws Exception {
        final JSONObject request = new JSONObject(json);
        final double longitude = request.getDouble("longitude");
        final double latitude = request.getDouble("latitude");
        List<JSONObject> near = new ArrayList<JSONObject>();
        JSONArray all = hotspots();
        for (int i = 0; i < all.length(); i++) {
            if (distance(all.getJSONObject(i), longitude, latitude) <= request.getDouble("radius")) {
                near.add(all.getJSONObject(i));
            }
        }
        near.sort((a, b) -> Double.compare(distance(a, longitude, latitude), distance(b, longitude, latitude)));
        JSONArray answer = new JSONArray();
        for (JSONObject hotspot : near.subList(0, Math.min(near.size(), request.getInt("max_size")))) {
            answer.put(new JSONObject().put("ssid", hotspot.getString("ssid"))
                    .put("latitude", hotspot.getDouble("latitude")).put("longitude", hotspot.getDouble("longitude")));
        }
        return answer.toString();
    }

    /** 3001: the passwords known for the scanned BSSIDs. */
    private static String byWifiData(String json) throws Exception {
        JSONArray items = new JSONObject(json).getJSONArray("list");
        JSONArray all = hotspots();
        JSONArray answer = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject hotspot = find(all, items.getJSONObject(i).getString("bssid"));
            if (hotspot != null && !hotspot.getString("password").isEmpty()) {
                answer.put(new JSONObject().put("ssid", hotspot.getString("ssid")).put("bssid", hotspot.getString("bssid"))
                        .put("pwd", SdkServer.encryptPassword(hotspot.getString("password")))
                        .put("pwd_level", hotspot.getInt("pwd_level"))
                        .put("encryption_type", hotspot.getInt("encryption_type"))
                        .put("latitude", hotspot.getDouble("latitude")).put("longitude", hotspot.getDouble("longitude")));
            }
        }
        return answer.toString();
    }

    /** 3002: where the router of that BSSID is. */
    private static String routerInfo(String json) throws Exception {
        JSONObject hotspot = find(hotspots(), new JSONObject(json).getString("bssid"));
        JSONArray answer = new JSONArray();
        if (hotspot != null) {
            JSONObject address = hotspot.getJSONObject("address");
            answer.put(new JSONObject().put("ssid", hotspot.getString("ssid")).put("bssid", hotspot.getString("bssid"))
                    .put("latitude", hotspot.getDouble("latitude")).put("longitude", hotspot.getDouble("longitude"))
                    .put("address", address.getString("city") + address.getString("district")
                            + address.getString("street") + address.getString("street_number")));
        }
        return answer.toString();
    }

    /** 3003: counts the reports per BSSID and result. */
    private static String report(String json) throws Exception {
        JSONObject request = new JSONObject(json);
        String key = request.optString("bssid") + "/" + request.optInt("result");
        return new JSONObject().put("reports", REPORTS.merge(key, 1, Integer::sum)).toString();
    }

    /** 3004: the CMCC accounts of the city (any city when none is given). */
    private static String cmccAccount(String json) throws Exception {
        String city = new JSONObject(json).optString("city_name");
        JSONArray accounts = new JSONObject(LocalServer.read("hotspots.json")).getJSONArray("accounts");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("network").equals("CMCC") && (city.isEmpty() || city.equals(account.optString("city")))) {
                answer.put(new JSONObject().put("network_name", account.getString("network_name"))
                        .put("password", account.getString("password")).put("cmcc_id", account.getInt("cmcc_id")));
            }
        }
        return answer.toString();
    }

    /** 3005: a heartbeat of a known CMCC account; an unknown one is an illegal parameter (12). */
    private static String heartBeat(String json) throws Exception {
        int id = new JSONObject(json).optInt("cmcc_id");
        JSONArray accounts = new JSONObject(LocalServer.read("hotspots.json")).getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).optInt("cmcc_id", -1) == id) {
                return new JSONObject().put("cmcc_id", id).put("time", System.currentTimeMillis()).toString();
            }
        }
        throw new SdkServer.StatusException(12);
    }

    private static JSONObject find(JSONArray hotspots, String bssid) {
        for (int i = 0; i < hotspots.length(); i++) {
            if (hotspots.optJSONObject(i).optString("bssid").equalsIgnoreCase(bssid)) {
                return hotspots.optJSONObject(i);
            }
        }
        return null;
    }

    /** Baidu reverse geocoding: location=lat,lng, answered with the nearest hotspot's address. */
    private static void reverseGeocode(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getQuery();
        String[] location = query.replaceAll(".*location=([^&]*).*", "$1").split(",");
        double latitude = Double.parseDouble(location[0]);
        double longitude = Double.parseDouble(location[1]);
        JSONArray all = hotspots();
        JSONObject nearest = null;
        for (int i = 0; i < all.length(); i++) {
            JSONObject hotspot = all.getJSONObject(i);
            if (nearest == null || distance(hotspot, longitude, latitude) < distance(nearest, longitude, latitude)) {
                nearest = hotspot;
            }
        }
        JSONObject answer = new JSONObject().put("status", 0).put("result",
                new JSONObject().put("addressComponent", nearest == null ? new JSONObject() : nearest.getJSONObject("address")));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        LocalServer.reply(exchange, 200, answer.toString().getBytes("UTF-8"));
    }
}
