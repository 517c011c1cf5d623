/*
 * Logs into a WiFi login portal and logs out again, reporting results to one registered listener
 * on the main thread. connect builds a main-looper Handler, then a background thread sends a GET
 * to a probe page. If the reply comes from the probe host, the user is taken as already online.
 * Otherwise the portal page's input fields and login form action are read into a reused parameter
 * bean and POSTed with the user name and password. The HTTP helper keeps the cookie, the last page
 * body and a redirect counter in fields shared by these threads, and the Handler sorts the final
 * page body into a result; shutDown reuses the stored form address and bean, so it needs an
 * earlier connect.
 */
package cn.zalvovo.wifi.api.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 和移动认证相关的类
 */
@SuppressLint("HandlerLeak")
public class CmccConnect {

    /**
     * Lazily created by the synchronized getInstance, so every caller shares one login state.
     */
    private static CmccConnect INSTANCE = null;

    private Context context;
    /**
     * Called on the main thread: connectRepeat when the probe wasn't intercepted, offLine when a
     * reply carries the logout marker.
     */
    private CmccConnectStateListener listener;

    /**
     * Cookie header sent with every request; replaced by Set-Cookie on each 200 or 302 response,
     * and becomes null when a 200 has no such header.
     */
    private String cookie;
    /**
     * Body of the last 200 response from a non-probe host: parsed for form fields after the GET
     * and inspected by the Handler after the POST.
     */
    private String htmlParams;
    /**
     * Action of the element with id loginform; empty when the page has none, and then the POST
     * fails at URL parsing.
     */
    private String urlPost;

    /**
     * Counts 302 responses in one login or logout; reset at the start of each.
     */
    private int redirectCount = 0;

    /**
     * With 3, the third 302 in a row reports CONNECT_FAIL, so at most two redirects are followed.
     */
    private int maxRedirectCount = 3;

    /**
     * One bean reused for login and logout; fields not found on a later page keep their earlier
     * values.
     */
    private CMCCEntityBean cmccParams;
    private final int CONNECT_DONE = 0;
    private final int CONNECT_FAIL = 1;
    private final int CONNECT_REPEAT = 2;

    /**
     * Null until the first connect, and shutDown sends nothing while it is null.
     */
    private Handler handler;

    private CmccConnect() {
        cmccParams = new CMCCEntityBean();
    }

    public synchronized static CmccConnect getInstance() {
        if (INSTANCE == null)
            INSTANCE = new CmccConnect();
        return INSTANCE;
    }


    public interface CmccConnectStateListener {
        public void connectSuccess(String msg);

        public void connectFail(String msg);

        public void connectRepeat();

        public void offLine();
    }

    /**
     * Only one listener is kept; without one, every Handler message is dropped.
     */
    public void registerListener(CmccConnectStateListener listener) {
        this.listener = listener;
    }


    /**
     * The context is kept for writing the page file, and its main looper makes every listener
     * callback run on the main thread. Each call builds a fresh Handler and starts a new login
     * thread.
     */
    public void connect(Context context, final String userName, final String pwd) {
        this.context = context;
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (listener != null) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case CONNECT_DONE:
                            // Order of checks: empty body, then the login-success marker, then the
                            // logout marker, then an error text pulled from an HTML comment.
                            if (TextUtils.isEmpty(htmlParams)) {
                                listener.connectFail("unkown error");
                            } else if (htmlParams.contains("cmcccs|login_res|0|登录成功")) {
                                listener.connectSuccess("connect cmcc success");
                            } else if (htmlParams.contains("下线成功")) {
                                listener.offLine();
                            } else {
                                try {
                                    String errMsg = htmlParams.split("<!--")[1].split("\\|http:")[0];
                                    listener.connectFail(errMsg);
                                } catch (Exception e) {
                                    listener.connectFail("message was wrong...");
                                }
                            }
                            break;
                        case CONNECT_FAIL:
                            listener.connectFail("fail");
                            break;
                        case CONNECT_REPEAT:
                            listener.connectRepeat();
                            break;
                    }
                }

            }
        };
        connectThread(userName, pwd);


    }

    public void shutDown() {
        new Thread() {
            public void run() {
                super.run();
                // Same bean as the login, so credentials and portal fields go with the logout
                // request; actiontype stays LOGOUT until readCmccParams next finds an actiontype
                // input.
                cmccParams.actiontype = "LOGOUT";
                redirectCount = 0;
                if (handler != null) {
                    // The portal's reply comes back through CONNECT_DONE, where the logout marker
                    // triggers offLine.
                    connect("POST", urlPost, cmccParams);
                }

            }
        }.start();

    }

    private void connectThread(final String userName, final String pwd) {
        new Thread() {
            public void run() {
                super.run();
                redirectCount = 0;
                // Probe request: a false return means connect has already posted CONNECT_REPEAT or
                // CONNECT_FAIL, so nothing more happens.
                if (connect("GET", "http://www.baidu.com", null)) {
                    // htmlParams holds the page from this GET, since connect returns true only
                    // after storing it.
                    Document doc = Jsoup.parse(htmlParams);
                    readCmccParams(doc.getElementsByTag("input"));
                    urlPost = doc.select("#loginform").attr("action");
                    if (cmccParams != null) {
                        cmccParams.USER = userName;
                        cmccParams.PWD = pwd;
                    }
                    // The login result reaches the listener through the Handler message posted
                    // inside connect.
                    connect("POST", urlPost, cmccParams);
                }


            }
        }.start();
    }

    /**
     * For each input whose name matches a bean field, copies its value attribute; other names are
     * ignored and a repeated name keeps the last value.
     */
    private void readCmccParams(Elements es) {
        for (Element e : es) {
            if (e.attr("name").equals("wlanacname")) {
                cmccParams.wlanacname = e.attr("value");
            }
            if (e.attr("name").equals("wlanuserip")) {
                cmccParams.wlanuserip = e.attr("value");
            }
            if (e.attr("name").equals("actiontype")) {
                cmccParams.actiontype = e.attr("value");
            }
            if (e.attr("name").equals("pwdtype")) {
                cmccParams.pwdtype = e.attr("value");
            }
            if (e.attr("name").equals("authen")) {
                cmccParams.authen = e.attr("value");
            }
            if (e.attr("name").equals("languagetype")) {
                cmccParams.languagetype = e.attr("value");
            }
            if (e.attr("name").equals("wlanacip")) {
                cmccParams.wlanacip = e.attr("value");
            }
            if (e.attr("name").equals("portalurl")) {
                cmccParams.portalurl = e.attr("value");
            }
            if (e.attr("name").equals("wlanacssid")) {
                cmccParams.wlanacssid = e.attr("value");
            }
            if (e.attr("name").equals("macAddress")) {
                cmccParams.macAddress = e.attr("value");
            }
            if (e.attr("name").equals("booktime")) {
                cmccParams.booktime = e.attr("value");
            }
            if (e.attr("name").equals("validperiod")) {
                cmccParams.validperiod = e.attr("value");
            }
            if (e.attr("name").equals("logonsessid")) {
                cmccParams.logonsessid = e.attr("value");
            }
            if (e.attr("name").equals("clienttype")) {
                cmccParams.clienttype = e.attr("value");
            }
            if (e.attr("name").equals("forceflag")) {
                cmccParams.forceflag = e.attr("value");
            }
            if (e.attr("name").equals("winterface")) {
                cmccParams.winterface = e.attr("value");
            }
        }
    }

    /**
     * Sends one request and follows 302 responses by recursion. Returns true only for a 200 from a
     * host other than the probe host; every false return has first posted CONNECT_REPEAT or
     * CONNECT_FAIL, and any exception becomes CONNECT_FAIL.
     */
    private boolean connect(String method, String urlPath, CMCCEntityBean params) {
        try {
            URL url = new URL(urlPath);
            HttpURLConnection conn;
            conn = (HttpURLConnection) url.openConnection();
            if (url.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            }

            conn.setRequestMethod(method);
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(20000);
            conn.setRequestProperty("User-Agent", "G3WLAN");

            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }

            // The form goes out as a URL-encoded body in a fixed field order; any exception while
            // building or sending it ends in CONNECT_FAIL through the catch.
            if (params != null) {
                String urlParams = "USER=" + URLEncoder.encode(params.USER, "UTF-8") + "&PWD="
                        + URLEncoder.encode(params.PWD, "UTF-8") + "&wlanacname="
                        + URLEncoder.encode(params.wlanacname, "UTF-8") + "&wlanuserip="
                        + URLEncoder.encode(params.wlanuserip, "UTF-8") + "&actiontype="
                        + URLEncoder.encode(params.actiontype, "UTF-8") + "&pwdtype="
                        + URLEncoder.encode(params.pwdtype, "UTF-8") + "&authen="
                        + URLEncoder.encode(params.authen, "UTF-8") + "&languagetype="
                        + URLEncoder.encode(params.languagetype, "UTF-8") + "&wlanacip="
                        + URLEncoder.encode(params.wlanacip, "UTF-8") + "&portalurl="
                        + URLEncoder.encode(params.portalurl, "UTF-8") + "&wlanacssid="
                        + URLEncoder.encode(params.wlanacssid, "UTF-8") + "&macAddress="
                        + URLEncoder.encode(params.macAddress, "UTF-8") + "&booktime="
                        + URLEncoder.encode(params.booktime, "UTF-8") + "&validperiod="
                        + URLEncoder.encode(params.validperiod, "UTF-8") + "&logonsessid="
                        + URLEncoder.encode(params.logonsessid, "UTF-8") + "&clienttype="
                        + URLEncoder.encode(params.clienttype, "UTF-8") + "&forceflag="
                        + URLEncoder.encode(params.forceflag, "UTF-8") + "&winterface="
                        + URLEncoder.encode(params.winterface, "UTF-8");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                OutputStream outputStream = conn.getOutputStream();
                // The values are already percent-encoded, so the default-charset bytes are plain
                // ASCII.
                outputStream.write(urlParams.getBytes());
                outputStream.flush();
            }
            int code = conn.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {
                cookie = conn.getHeaderField("Set-Cookie");
                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                String txt = new String(baos.toByteArray());

                // Not redirected to the portal: already online
                if (conn.getURL().getHost().equalsIgnoreCase("www.baidu.com")) {
                    // getURL reflects redirects the connection followed on its own, so ending on
                    // the probe host means no portal intercepted the request.
                    handler.sendEmptyMessage(CONNECT_REPEAT);
                    return false;
                }
                htmlParams = txt;
                // The page is also written to cmcc.html in the app's files directory, overwriting
                // the previous copy.
                FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), "cmcc.html"));
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
                inputStream.close();
                baos.close();

                // Only the POST that carried the form posts CONNECT_DONE; the GET probe and
                // requests reached through a redirect (params null) post nothing and return true.
                if (method.equals("POST") && params != null) {
                    handler.sendEmptyMessage(CONNECT_DONE);
                }

            } else if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = conn.getHeaderField("Location");
                // List.toString joins the values, e.g. [a=1, b=2], which becomes 'a=1, b=2' once
                // the brackets are removed. A 302 without Set-Cookie throws here and is reported
                // as CONNECT_FAIL.
                String cookieString = conn.getHeaderFields().get("Set-Cookie").toString();
                System.out.println(location + "," + cookieString);
                String sessid = cookieString.replace("[", "");
                sessid = sessid.replace("]", "");
                cookie = sessid;
                redirectCount++;
                if (redirectCount >= maxRedirectCount) {
                    handler.sendEmptyMessage(CONNECT_FAIL);
                    return false;
                }
                // The redirected request keeps the method but sends no body.
                return connect(method, location, null);
            } else {
                handler.sendEmptyMessage(CONNECT_FAIL);
                return false;
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(CONNECT_FAIL);
            return false;
        }
        return true;
    }

    /**
     * Returns true for every host name and session.
     */
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Trust every server - don't check for any certificate
     */
    private static void trustAllHosts() {
        // Create a trust manager that does not validate certificate chains
        final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[]{};
            }

            @Override
            public void checkClientTrusted(
                    X509Certificate[] chain, String authType)
                    throws CertificateException {
                android.util.Log.i("trustAllHosts", "checkClientTrusted");
            }

            @Override
            public void checkServerTrusted(
                    X509Certificate[] chain, String authType)
                    throws CertificateException {
                // Both checks only log; since they throw nothing, no chain is rejected.
                android.util.Log.i("trustAllHosts", "checkServerTrusted");
            }
        }};

        // Install the all-trusting trust manager

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            // Sets the process-wide default factory for HttpsURLConnection instances created
            // afterwards; a failure is only printed.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
