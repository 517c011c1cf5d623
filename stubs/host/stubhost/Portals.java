/*
 * Registers handlers for five hosts on LocalServer, then starts a second, HTTPS server on the same
 * dispatch method. That server uses the key store in portal.p12 as both key and trust material and
 * makes its socket factory the default for HttpsURLConnection. The search, ping and speed-file
 * handlers answer only while online() holds, so their answers change as the radio sets radio.reach
 * and portal logins set or clear portal.online. A portal GET adds a fresh random session id to a
 * set that both portals share and writes it into a hidden form field. A POST is parsed as a
 * URL-encoded form and answered as expired unless its session id is in that set. Otherwise the
 * POST either logs out by clearing portal.online or checks the user and password against the
 * accounts in hotspots.json.
 */
package stubhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the networks behind the WiFi: www.baidu.com, the CMCC portal (cmcc.portal.example)
 * and the ChinaNet portal (wlan.ct10000.com, http and https with the self-signed certificate
 * stubs/data/portal.p12, which also serves the https of api.wifi-service.example,
 * api.hotspot.example and server.updatesdk.example and which the device trusts), and the
 * speed-test file on wallpaper.wifivendor.example. What answers depends on the network the radio
 * stand-in is connected to (system property radio.reach): the internet, a portal that redirects
 * www.baidu.com until its login succeeds (accounts in stubs/data/hotspots.json; system property
 * portal.online), or nothing (the connection drops).
 */
final class Portals {

    private static final String CMCC = "http://cmcc.portal.example/";
    private static final String CHINANET = "http://wlan.ct10000.com/";
    private static final int FILE_SIZE = 512 * 1024;
    private static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();
    private static final String[] CMCC_FIELDS = { "wlanacname", "wlanuserip", "actiontype", "pwdtype", "authen",
            "languagetype", "wlanacip", "portalurl", "wlanacssid", "macAddress", "booktime", "validperiod",
            "logonsessid", "clienttype", "forceflag", "winterface" };

    private Portals() {
    }

    static void register() throws IOException {
        LocalServer.route("www.baidu.com", Portals::baidu);
        LocalServer.route("cmcc.portal.example", Portals::cmcc);
        LocalServer.route("wlan.ct10000.com", Portals::chinaNet);
        LocalServer.route("wallpaper.wifivendor.example", Portals::speedFile);
        LocalServer.route("www.wifivendor.example", Portals::ping);
        SSLContext ssl;
        try (InputStream in = new FileInputStream(new File(LocalServer.DATA, "portal.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stubpass".toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "stubpass".toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(factory.getKeyManagers(), trust.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.addr", "127.0.0.1")),
                Integer.getInteger("stub.https.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", LocalServer::dispatch);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        // the device trusts this certificate, as one installed on it, for the app's own https servers
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }


    /** True when the connected network reaches the internet, directly or after its portal login. */
    private static boolean online() {
        String reach = System.getProperty("radio.reach", "none");
        return reach.equals("internet") || reach.equals(System.getProperty("portal.online"));
    }

    private static void baidu(HttpExchange exchange) throws IOException {
        String reach = System.getProperty("radio.reach", "none");
        if (online()) {
            page(exchange, "<html><head><title>百度一下，你就知道</title></head><body></body></html>", "UTF-8");
        } else if (reach.equals("cmcc") || reach.equals("chinanet")) {
            exchange.getResponseHeaders().set("Location", reach.equals("cmcc") ? CMCC + "portal" : CHINANET);
            exchange.sendResponseHeaders(302, -1);
        }
    }

    private static void cmcc(HttpExchange exchange) throws Exception {
        if (exchange.getRequestMethod().equals("GET")) {
            String session = UUID.randomUUID().toString().replace("-", "");
            SESSIONS.add(session);
            Map<String, String> fields = new HashMap<String, String>();
            for (String name : CMCC_FIELDS) {
                fields.put(name, "");
            }
            fields.put("wlanacname", "portal-ac");
            fields.put("wlanuserip", exchange.getRemoteAddress().getAddress().getHostAddress());
            fields.put("wlanacip", exchange.getLocalAddress().getAddress().getHostAddress());
            fields.put("actiontype", "LOGIN");
            fields.put("wlanacssid", "CMCC");
            fields.put("portalurl", CMCC);
            fields.put("logonsessid", session);
            StringBuilder form = new StringBuilder("<html><body><form id=\"loginform\" method=\"post\" action=\"" + CMCC
                    + "login\">");
            for (Map.Entry<String, String> field : fields.entrySet()) {
                form.append("<input type=\"hidden\" name=\"").append(field.getKey()).append("\" value=\"")
                        .append(field.getValue()).append("\"/>");
            }
            page(exchange, form.append("</form></body></html>").toString(), "UTF-8");
            return;
        }
        Map<String, String> form = form(exchange);
        String result;
        if (!SESSIONS.contains(form.get("logonsessid"))) {
            result = "<!--cmcccs|login_res|1|会话已过期|" + CMCC + "-->";
        } else if ("LOGOUT".equals(form.get("actiontype"))) {
            System.clearProperty("portal.online");
            result = "下线成功";
        } else {
            result = login(form.get("USER"), form.get("PWD"), "CMCC", "cmcc", CMCC);
        }
        page(exchange, "<html><body>" + result + "</body></html>", "UTF-8");
    }

    private static void chinaNet(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET")) {
            String session = UUID.randomUUID().toString().replace("-", "");
            SESSIONS.add(session);
            page(exchange, "<html><body><form><input type=\"hidden\" name=\"paramStr\" value=\"" + session
                    + "\"/><input type=\"hidden\" name=\"paramStrEnc\" value=\"" + Integer.toHexString(session.hashCode())
                    + "\"/>天翼宽带WiFi登录</form></body></html>", "GB2312");
            return;
        }
        Map<String, String> form = form(exchange);
        String result;
        if (!SESSIONS.contains(form.get("paramStr"))) {
            result = "<!--会话已过期|" + CHINANET + "-->";
        } else if (path.endsWith("logoutServlet")) {
            System.clearProperty("portal.online");
            result = "下线成功";
        } else {
            result = login(form.get("UserName"), form.get("PassWord"), "ChinaNet", "chinanet", CHINANET);
        }
        page(exchange, "<html><body>" + result + "</body></html>", "GB2312");
    }

    /** Checks an account of that network; success puts the portal online. */
    private static String login(String user, String password, String network, String portal, String url)
            throws Exception {
        JSONArray accounts = new JSONObject(LocalServer.read("hotspots.json")).getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("network").equals(network) && account.getString("network_name").equals(user)
                    && account.getString("password").equals(password)) {
                System.setProperty("portal.online", portal);
                return "<!--cmcccs|login_res|0|登录成功|" + url + "-->";
            }
        }
        return "<!--cmcccs|login_res|1|用户名或密码错误|" + url + "-->";
    }

    /** What the device's ping (stubs/ping) asks: answered only when the network is online. */
    private static void ping(HttpExchange exchange) throws IOException {
        if (online()) {
            LocalServer.reply(exchange, 200, "pong");
        }
    }

    /** A download that trickles at about 320 KB/s, so that a speed test sees several intervals. */
    private static void speedFile(HttpExchange exchange) throws IOException {
        if (!online()) {
            return;
        }
        exchange.sendResponseHeaders(200, FILE_SIZE);
        byte[] chunk = new byte[16 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            for (int sent = 0; sent < FILE_SIZE; sent += chunk.length) {
                out.write(chunk);
                out.flush();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(LocalServer.body(exchange), "UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }

    /** A page with a session cookie, as portals and search pages set one. */
    private static void page(HttpExchange exchange, String html, String charset) throws IOException {
        exchange.getResponseHeaders().set("Set-Cookie", "SESSIONID=" + UUID.randomUUID().toString().replace("-", ""));
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=" + charset);
        LocalServer.reply(exchange, 200, html.getBytes(charset));
    }
}
