/*
 * Logs the device into and out of a Wi-Fi captive portal over HTTPS and reports the outcome to a
 * registered listener on the main thread. The public connect installs a main-looper Handler, then
 * a worker thread fetches a plain http page. When the portal intercepts that fetch, getParam
 * follows redirects and scrapes the paramStr and paramStrEnc hidden inputs from the login page.
 * connectChinaNet then POSTs the credentials with those tokens, stores the decoded reply in
 * connectMsg and posts a message code, which the Handler classifies for the listener. shutDown
 * reuses the stored credentials, tokens and handler, so it only works after a connect.
 */
package cn.zalvovo.wifi.api.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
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
 * Process-wide singleton. Fields such as paramStr, paramStrEnc and handler are shared by every
 * caller and carry over between connects.
 */
public class ChinaNetConnect {
	//设置获取paramStr和paramStrEnc的连接的最大重定向次数
	private int  redirectCount = 0;
	/**
	 * Bounds getParam's 302 chain, which follows at most two redirects; redirectCount is reset to
	 * 0 at the start of each connect thread.
	 */
	private int maxRedirectCount = 3;
	//全局上下文，用户获取Handler
	private Context context;
	
	private String userName;
	private String pwd;
	/**
	 * paramStr and paramStrEnc are sent with both the login and logout POSTs, and they keep their
	 * last scraped values across calls.
	 */
	private String paramStr;
	private String paramStrEnc;
	/**
	 * Written on the worker thread before CONNECT_DONE is posted, and read in handleMessage on the
	 * main thread.
	 */
	private String connectMsg;
	/**
	 * Holds the raw HTML of the last scraped login page; the Referer header is built from paramStr
	 * instead.
	 */
	private String referer;
	//连接状态监听 
	private ChinaNetConnectStateListener listener;
	/**
	 * Created only by the public connect; shutDown does nothing while it is still null.
	 */
	private Handler handler;
	
	private static ChinaNetConnect INSTANCE;
	/**
	 * Message codes posted to handler: CONNECT_DONE means a 200 reply was stored in connectMsg,
	 * and CONNECT_FAIL covers a non-200 status or any exception.
	 */
	private final int CONNECT_DONE = 0;
	private final int CONNECT_FAIL = 1;
	private final int CONNECT_REPEAT = 2;
	
	private ChinaNetConnect(){
	}
	
	/**
	 * 获取{@link ChinaNetConnect}实例
	 * @return ChinaNetConnect实例
	 */
	public static synchronized ChinaNetConnect getInstance(){
		// Lazy creation under the class lock, so concurrent callers share the same instance.
		if (null == INSTANCE){
			INSTANCE = new ChinaNetConnect();
		}
		return INSTANCE;
	}
	
	/**
	 * 注册{@link ChinaNetConnectStateListener}以监听连接状态
	 * @param listener
	 */
	public void registerListener(ChinaNetConnectStateListener listener){
		// Only one listener is held, and registering another replaces it.
		this.listener = listener;
	}
	
	/**
	 * 连接中国电信
	 * @param context 应用程序或者与界面交互一致，也就说线程如果不调用Looper.prepare()，就传入 MainLoper，
	 * 原因：Handler可以和不同的线程发生联系。比如说当你在子线程里new一个Handler的时候，你就已经把这个Handler和这个子线程的MessageQueue关联起来了，其他线程发消息给你的这个Handler，都会被你的这个Handler一带到你的这个所在的子线程的MessageQueue去处理了。如果说非要在子线程里给主线程发消息呢？没有问题，如果在子线程里边去new 一个mhandler = new handler(Context.getMainLooper())；那么你这个mhandler就不再是和它所在的子线程发生联系了，而是和主线程(UI线程)的MessageQueue联系起来了。 即你用这个Handler发送Message，会带到主线程里面去处理，而不是带到当前线程去处理。
	 * @param userName 用户名
	 * @param pwd 密码
	 */
	public void connect(Context context, String userName, String pwd){
		this.context = context;
		// A new Handler is bound to the main looper on each call, so listener callbacks run on the
		// UI thread whichever thread called connect.
		handler = new Handler(context.getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				// With no listener registered, every message is dropped.
				if (listener != null){
					super.handleMessage(msg);
					switch (msg.what) {
					case CONNECT_DONE:
						// A 200 reply is classified by substring: the login-success marker, then
						// the logout marker, otherwise a failure reason cut from the page.
						if (TextUtils.isEmpty(connectMsg)){
							listener.connectFail("unkown error");
							return;
						}
						if (connectMsg.contains("cmcccs|login_res|0|登录成功")){
							listener.connectSuccess("connect cmcc success");
						}else if (connectMsg.contains("下线成功")){
							listener.offLine();
						}else{
							try {
								// For a reply "...<!--bad password|http:..." the first split gives
								// "bad password|http:...", and the second gives "bad password". A
								// reply without "<!--" throws on index 1 and reports the fixed
								// message instead.
								String reason = connectMsg.split("<!--")[1];
								reason = reason.split("\\|http:")[0];
								listener.connectFail(reason);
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
					default:
						break;
					}
				}
			}
			
		};
		connect(userName, pwd);
	}
	
	/**
	 * 连接
	 * @param userName
	 * @param pwd
	 */
	private void connect(final String userName, final String pwd){
		// The network work runs on a new thread, because Android rejects network calls on the main
		// thread.
		new Thread(){
			@Override
			public void run() {
				super.run();
				redirectCount = 0;
				// The probe is plain http so the portal can intercept it. Login runs only if
				// getParam returns true.
				if (getParam("http://www.baidu.com"))
					connectChinaNet(userName, pwd, false);
			}
		}.start();
	}
	
	/**
	 * 断网
	 */
	public void shutDown(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				// The credentials passed are those stored by the last connectChinaNet call.
				if (handler != null)
					connectChinaNet(userName, pwd, true);
			}
		}.start();
	}
	
	/**
	 * 连接电信
	 * @param userName
	 * @param pwd
	 * @param isLoginOut
	 */
	private void connectChinaNet(String userName, String pwd, boolean isLoginOut){
		// Stored so that a later shutDown can reuse them.
		this.userName = userName;
		this.pwd = pwd;
		
		try {
			String connectUrl = "https://wlan.ct10000.com/authServlet";
			if (isLoginOut){
				connectUrl = "https://wlan.ct10000.com/logoutServlet";
			}
			URL url = new URL(connectUrl);
			trustAllHosts();
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
				conn = https;
			}
			conn.setRequestMethod("POST");
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);
			// The body is form-encoded by hand. Only the user name, password and the two tokens
			// pass through URLEncoder; the other fields are fixed values.
			String data = "UserName=" + URLEncoder.encode(userName, "UTF-8") 
					+ "&PassWord=" + URLEncoder.encode(pwd, "UTF-8") 
					+ "&verifycode=&UserType=2"
					+ "&paramStr=" + URLEncoder.encode(paramStr, "UTF-8")
					+ "&paramStrEnc=" + URLEncoder.encode(paramStrEnc, "UTF-8")
					+ "&isChCardUser=false&isWCardUser=false&province=cw.fj.chntel.com&isRegisterRealm=false&defaultProv=sh&UserName2=13800000000&PassWord2=YOUR_PASSWORD&verifycode2=&UserName1=&prov=sh&PassWord1=&verifycode1=";
			// The logout body replaces the login body and carries only the tokens. The login body
			// is still built first, so a null userName, pwd or token throws and ends in the catch
			// as CONNECT_FAIL.
			if (isLoginOut)
				data = "ip=127.0.0.1&realIp=127.0.0.1&bOffline=&paramStr=" + URLEncoder.encode(paramStr, "UTF-8") + "&paramStrEnc=" + URLEncoder.encode(paramStrEnc, "UTF-8");
			// paramStr goes into the Referer header without URL encoding.
			conn.setRequestProperty("Referer", "https://wlan.ct10000.com/mobile/style/mobilev4/index.jsp?paramStr=" + paramStr);
			conn.getRequestProperties();
			
			conn.setDoOutput(true);
			conn.setDoInput(true);
			OutputStream out = conn.getOutputStream();
			
			out.write(data.getBytes());
			out.flush();
			
			// Only a 200 response is read. Its body is decoded as gb2312 into connectMsg before
			// CONNECT_DONE is posted, so the handler always sees the new reply.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while((len = inputStream.read(buffer)) != -1){
					outPutStream.write(buffer, 0, len);
				}
				connectMsg = new String(outPutStream.toByteArray(), "gb2312");
				inputStream.close();
				outPutStream.close();
				handler.sendEmptyMessage(CONNECT_DONE);
			}else{
				conn.getHeaderFields();
				handler.sendEmptyMessage(CONNECT_FAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(CONNECT_FAIL);
		}
	}
	
	/**
	 * 通过中国电信网站登录验证界面获取paramStr和paramStrEnc参数
	 * @param url
	 */
	private boolean  getParam(String url){
		try {
			URL localUrl = new URL(url);
			trustAllHosts();
			HttpURLConnection conn = (HttpURLConnection) localUrl.openConnection();

			if (localUrl.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) localUrl.openConnection();
				https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
				conn = https;
			}
			// The scrape uses 20-second timeouts, against 5 seconds for the login POST.
			conn.setRequestMethod("GET");
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(20000);
			int code = conn.getResponseCode();
			String getParamResult = "";
			if (code == HttpURLConnection.HTTP_OK){
				//只处理电信认证页面
				if (!conn.getURL().getAuthority().endsWith("wlan.ct10000.com")){
					return false;
				}
				if (conn.getURL().getAuthority().endsWith("www.baidu.com")){
					return false;
				}
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1){
					outputStream.write(buffer, 0, len);
				}
				inputStream.close();
				outputStream.close();
				getParamResult = new String(outputStream.toByteArray(), "gb2312");
				referer = getParamResult;
				Document document = Jsoup.parse(referer);
				Elements elements = document.getElementsByTag("input");
				// A missing input leaves the earlier value in place, and if a name repeats, the
				// last matching input wins.
				for (Element element : elements) {
					if (element.attr("name").equals("paramStr")){
						paramStr = element.attr("value");
					}
					if (element.attr("name").equals("paramStrEnc")){
						paramStrEnc = element.attr("value");
					}
				}
			}else if (code == HttpURLConnection.HTTP_MOVED_TEMP){
				// The Location value is fed back into getParam, and redirectCount is shared across
				// the recursive calls.
				String location = conn.getHeaderField("Location");
				redirectCount++;
				// redirectCount starts at 0 on each connect. With maxRedirectCount 3, the third 302
				// stops the chain.
				if (redirectCount >= maxRedirectCount){
					return false;
				}
				return getParam(location);
			}
			// Reached after a portal page was scraped, and also for any status other than 200 or
			// 302, in which case the tokens keep their earlier values.
			return true;
		} catch (Exception e) {
			// Any exception, such as a malformed Location, posts CONNECT_FAIL and returns false,
			// so no login is attempted.
			handler.sendEmptyMessage(CONNECT_FAIL);
			return false;
		}
	}
	
	// checks host names with the platform's default verifier
	static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() { 
		// Delegates to the default verifier that is installed when verify runs, not the one
		// present when this object was created.
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		} 
	};

	/**
	 * Trust every server - don't check for any certificate
	 */
	private static void trustAllHosts() {
		final String TAG = "trustAllHosts";
		// Create a trust manager that does not validate certificate chains
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {

			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return new java.security.cert.X509Certificate[] {};
			}

			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				Log.i(TAG, "checkClientTrusted");
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				Log.i(TAG, "checkServerTrusted");
			}
		} };
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于通知ChinaNetConnect连接结果
	 *
	 */
	public interface ChinaNetConnectStateListener{
		/**
		 * 连接成功
		 */
		public void connectSuccess(String result);
		/**
		 * 连接失败
		 */
		public void connectFail(String result);
		/**
		 * 连接重复
		 */
		public void connectRepeat();
		/**
		 * 离线
		 */
		public void offLine();
	}
}
