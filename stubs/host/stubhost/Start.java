package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app's host. Under Robolectric it starts the local server and the WiFi radio
 * stand-in, launches the manifest's launcher activity, then plays the typed actions of standard
 * input, one a line, until its end: tap <id-name or shown text>, type <id-name> <text>, back,
 * wait <ms>, screen, shot <file.png>. It prints what each action did; an action after the app has
 * closed opens it again. stubs/start runs it.
 * The app's data stays in target/device between starts. Robolectric's WebView shows no page:
 * the host plays each page load to the WebView's client, lists a page's links on the screen and
 * follows a tapped link through the client.
 */
public final class Start {

    /** The device's storage (the app's data and the SD card), kept between starts. */
    private static final File DEVICE = new File("target/device");
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static int toasts;
    private static Bitmap frame;

    private Start() {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("host failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The session, run in Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = Page.class, qualifiers = "h800dp")
    public static class Session {
        @Test
        public void play() throws Exception {
            LocalServer.start();
            Application app = RuntimeEnvironment.getApplication();
            File sdcard = new File(DEVICE, "sdcard").getAbsoluteFile();
            keepData(app, new File(DEVICE, "data").getAbsoluteFile());
            sdcard.mkdirs();
            ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
            for (File disk : new File[] {sdcard, Environment.getDataDirectory()}) {
                ShadowStatFs.registerStats(disk, 1 << 20, 1 << 19, 1 << 19);
            }
            Radio.install(app);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch(launcher);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    if (stack.isEmpty()) { // a person opens the app again
                        launch(launcher);
                    }
                    System.out.println("> " + line.trim());
                    System.out.println(act(line.trim()));
                    pass(100);
                }
            }
            System.out.println("end of input");
        }
    }

    /**
     * Makes that folder the app's data directory, the same path at every start as on a device, so
     * that the paths the app stores stay good; set before anything reads it.
     */
    private static void keepData(Application app, File dir) throws Exception {
        dir.mkdirs();
        ApplicationInfo info = app.getApplicationInfo();
        info.dataDir = info.credentialProtectedDataDir = info.deviceProtectedDataDir = dir.getPath();
        Field packageInfo = app.getBaseContext().getClass().getDeclaredField("mPackageInfo");
        packageInfo.setAccessible(true);
        Object apk = packageInfo.get(app.getBaseContext());
        for (String name : new String[] {"mDataDir", "mDataDirFile", "mDeviceProtectedDataDirFile", "mCredentialProtectedDataDirFile"}) {
            Field field = apk.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(apk, name.equals("mDataDir") ? dir.getPath() : dir);
        }
    }

    /** Starts the activity over the current one, which stops and hides as on a device. */
    private static void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop().get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        System.out.println("started " + type.getSimpleName());
    }

    private static String act(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String arg = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "tap": {
                View view = find(arg);
                if (view == null) {
                    return follow(arg);
                }
                tap(view);
                return "tapped " + describe(view);
            }
            case "type": {
                View view = find(words.length > 1 ? words[1] : "");
                if (!(view instanceof EditText)) {
                    return "no shown text field " + (words.length > 1 ? words[1] : "");
                }
                view.requestFocus();
                ((EditText) view).setText(words.length > 2 ? words[2] : "");
                return "typed into " + describe(view);
            }
            case "back": {
                View top = roots().get(roots().size() - 1);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return "pressed back";
            }
            case "wait":
                pass(Long.parseLong(arg));
                return "waited " + arg + " ms";
            case "screen": {
                StringBuilder out = new StringBuilder();
                for (View root : roots()) {
                    View content = root.findViewById(android.R.id.content);
                    print(content != null ? content : root, 0, out);
                }
                return out.toString().trim();
            }
            case "shot":
                shot(arg);
                return "wrote " + arg;
            default:
                return "unknown action " + words[0];
        }
    }

    /** Lets that long pass, then follows the activities the app starts or finishes and prints its toasts. */
    private static void pass(long ms) throws Exception {
        run(ms);
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            View view = shown.get(toasts).getView();
            System.out.println("toast: " + (view != null ? firstText(view) : ShadowToast.getTextOfLatestToast()));
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                launch(intent.setClassName(app, info.activityInfo.name));
            } else {
                System.out.println("opened outside the app: " + intent);
            }
        }
        while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            top.pause().stop().destroy();
            View decor = top.get().getWindow().getDecorView();
            if (decor.isAttachedToWindow()) {
                top.get().getWindowManager().removeViewImmediate(decor);
            }
            System.out.println(top.get().getClass().getSimpleName() + " finished and destroyed"
                    + (stack.isEmpty() ? "; the app has closed" : ""));
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume().get().getWindow().getDecorView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the main looper for that long while the same real time passes, so that answers of the
     * servers and background threads come in; plays the pages given to WebViews and draws the
     * windows each step, as a display does.
     */
    public static void run(long ms) throws Exception {
        for (long end = SystemClock.uptimeMillis() + ms, now; (now = SystemClock.uptimeMillis()) < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, end - now)));
            while (!Page.loading.isEmpty()) {
                WebView view = Page.loading.remove(0);
                WebViewClient client = Page.of(view).getWebViewClient();
                if (client != null) {
                    client.onPageStarted(view, view.getUrl(), null);
                    client.onPageFinished(view, view.getUrl());
                }
            }
            frame = draw(frame);
            Thread.sleep(10);
        }
    }

    /** The windows on the screen, bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
    }

    /** The shown view with that id name or that text, in the topmost window that has one. */
    public static View find(String name) throws Exception {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), name);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View find(View view, String name) {
        if (!shown(view)) {
            return null;
        }
        if (name.equals(idName(view)) || name.equals(text(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap at the view's centre, given to its window. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** On the screen; a WebView, which Robolectric does not measure, shows wherever it is placed. */
    private static boolean shown(View view) {
        return view.isShown() && (view instanceof WebView || view.getGlobalVisibleRect(new Rect()));
    }

    private static void print(View view, int depth, StringBuilder out) {
        if (!shown(view)) {
            return;
        }
        String indent = new String(new char[depth * 2]).replace('\0', ' ');
        out.append(indent).append(describe(view)).append('\n');
        if (view instanceof WebView) {
            for (Element link : links((WebView) view)) {
                out.append(indent).append("  link \"").append(link.text()).append("\" ").append(link.absUrl("href")).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }

    private static String describe(View view) {
        String id = idName(view);
        String text = text(view);
        return (id != null ? id + " " : "") + view.getClass().getSimpleName()
                + (text != null ? " \"" + text + "\"" : "")
                + (view instanceof Checkable ? ((Checkable) view).isChecked() ? " [x]" : " [ ]" : "")
                + (view.isEnabled() ? "" : " (off)");
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static String firstText(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return text(view);
    }

    private static void shot(String file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            draw(null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Draws the windows into the bitmap (a new one if null), bottom first, as a display does each
     * frame (scrolls and animations advance while drawn), each with its alpha and dimming what is
     * behind it if it asks; a window smaller than the screen is centred over it.
     */
    private static Bitmap draw(Bitmap bitmap) throws Exception {
        List<View> roots = roots();
        if (roots.isEmpty()) {
            return bitmap;
        }
        View screen = roots.get(0);
        if (bitmap == null || bitmap.getWidth() != screen.getWidth() || bitmap.getHeight() != screen.getHeight()) {
            bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            WindowManager.LayoutParams window = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (window.dimAmount * 255), 0, 0, 0));
            }
            canvas.saveLayerAlpha(null, (int) (window.alpha * 255));
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /** The links of the page a shown WebView shows. */
    private static List<Element> links(WebView view) {
        String url = Page.of(view).getLastLoadedUrl();
        try {
            Document page = url == null ? null : url.startsWith("file:")
                    ? Jsoup.parse(new File(URI.create(url)), "UTF-8", url) : Jsoup.connect(url).get();
            return page == null ? new ArrayList<Element>() : page.select("a[href]");
        } catch (Exception e) {
            return new ArrayList<Element>();
        }
    }

    /** Follows the link with that text in a shown page, as its WebView would. */
    private static String follow(String text) throws Exception {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (WebView view : webViews(roots.get(i), new ArrayList<WebView>())) {
                for (Element link : links(view)) {
                    if (link.text().equals(text)) {
                        String url = link.absUrl("href");
                        WebViewClient client = Page.of(view).getWebViewClient();
                        if (client == null || !client.shouldOverrideUrlLoading(view, url)) {
                            view.loadUrl(url);
                        }
                        return "followed link \"" + text + "\" " + url;
                    }
                }
            }
        }
        return "no shown view or link " + text;
    }

    private static List<WebView> webViews(View view, List<WebView> found) {
        if (shown(view) && view instanceof WebView) {
            found.add((WebView) view);
        } else if (shown(view) && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Robolectric's WebView, noting each page it is given so that the host plays its load. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        static final List<WebView> loading = new ArrayList<>();
        @RealObject
        private WebView real;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loading.add(real);
        }

        static ShadowWebView of(WebView view) {
            return (ShadowWebView) org.robolectric.shadow.api.Shadow.extract(view);
        }
    }
}
