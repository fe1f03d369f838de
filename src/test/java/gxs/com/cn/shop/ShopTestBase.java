package gxs.com.cn.shop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ugiant.util.AbSharedUtil;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Starts the server replacement for each test (fresh store) and joins the app as it runs. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";
    protected ShopServer server;

    /** The app builds its URLs once, so every test uses the same port, chosen on first use. */
    public static int port() throws Exception {
        String url = System.getProperty("shop.server");
        if (url == null) {
            // Port 0 makes the system pick a free port. The socket is closed again so the server
            // can bind that port.
            try (ServerSocket s = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + s.getLocalPort();
            }
            System.setProperty("shop.server", url);
        }
        // The port is taken from whatever follows the last colon, so the URL must end in the port,
        // with no path after it.
        return Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
    }

    @Before
    public void startServer() throws Exception {
        // Every test uses the same port, so the previous test's server must already be stopped by
        // stopServer.
        server = ShopServer.start(port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The wait is 15 s in total. Idling the looper before each check lets answers already
        // posted run first.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /**
     * A null intent is replaced by an empty one. The class is set on any intent passed in,
     * replacing its component.
     */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /**
     * This list is static and shared by all tests. destroyStarted empties it after each test.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

    /** Screens opened by a test are destroyed after it, so that none of their timers runs into the next test. */
    @After
    public void destroyStarted() {
        for (org.robolectric.android.controller.ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        started.clear();
    }

    /** Every text shown on screen under the view, one string. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden view is skipped along with all its children, so GONE headers and rows add no
        // text.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            // Each text ends in a newline, which lets tests match runs such as "19.9\n25.0\n".
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    public static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs the seeded member in the way LoginActivity stores a login. */
    public static void login() throws Exception {
        // This is a blocking call to the running server, so startServer must have run first.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("shop.server") + "/shj/mallapi/shop/member/login")
                .post(new FormBody.Builder().add("mobileNo", PHONE)
                        .add("password", "e14fcd72fc01736928c70c08a0328de5").build())
                .build()).execute().body().string();
        JSONObject o = new JSONObject(body);
        AbSharedUtil.putString(TheApp.instance, "ACCOUNT", o.getString("account"));
        AbSharedUtil.putString(TheApp.instance, "TOKEN", o.getString("token"));
        AbSharedUtil.putString(TheApp.instance, "USERNAME", PHONE);
        AbSharedUtil.putBoolean(TheApp.instance, "isLogin", true);
    }

    /** The shown views with this id under root, in screen order (rows of a list). */
    public static java.util.List<View> all(View root, int id) {
        java.util.List<View> out = new java.util.ArrayList<>();
        if (root.isShown()) {
            if (root.getId() == id) {
                out.add(root);
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.addAll(all(((ViewGroup) root).getChildAt(i), id));
                }
            }
        }
        return out;
    }

    /** Waits for the app to start an Activity and returns its Intent. */
    public static Intent waitStarted() throws Exception {
        Intent[] next = new Intent[1];
        // The array cell carries the Intent out of the lambda. Each nextStarted call takes one
        // recorded start off the queue.
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The texts of all shown views with this id (one per list row), one line each. */
    public static String column(Activity a, int id) {
        return column(a.getWindow().getDecorView(), id);
    }

    public static String column(View root, int id) {
        StringBuilder sb = new StringBuilder();
        for (View v : all(root, id)) {
            sb.append(texts(v));
        }
        return sb.toString();
    }

    /** Activities are not destroyed between tests: a fresh EventBus drops their subscriptions. */
    @After
    public void dropEventBus() throws Exception {
        // Clearing the static instance makes the next getDefault build a new bus.
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The launcher, switched to the Mine tab. */
    public static Activity mineTab() {
        Activity a = start(gxs.com.cn.shop.main.MainActivity.class, null);
        ((ViewGroup) a.findViewById(R.id.ll_tab)).getChildAt(4).performClick();
        return a;
    }

    public static void input(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A screen's private field, e.g. the SMS code it kept from the server's answer. */
    public static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Logs in through LoginActivity's views and returns the toast it shows. */
    public static String loginOnScreen(String phone, String pwd) throws Exception {
        Activity a = start(gxs.com.cn.shop.my.LoginActivity.class, null);
        input(a, R.id.input_name, phone);
        input(a, R.id.input_pwd, pwd);
        // The toast is reset first so the wait below only sees a toast from this login.
        ShadowToast.reset();
        click(a, R.id.ll_login);
        waitUntil(() -> toast() != null);
        return toast();
    }

    /** The shown TextView with exactly this text under root, or null. */
    public static TextView find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Taps the shown text's nearest view with a click listener (a list row, a link). */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            // fail throws, so v is never null after this check.
            fail("not shown: " + text);
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list tasks queued so far (one background thread, in order) have handed their rows to the screen. */
    public static void drainTasks() throws Exception {
        // done is an array so that the listener and the wait lambda share one flag. Only the
        // update call sets it.
        boolean[] done = {false};
        com.ugiant.task.AbTaskItem item = new com.ugiant.task.AbTaskItem();
        item.setListener(new com.ugiant.task.AbTaskListListener() {
            public java.util.List<?> getList() {
                return null;
            }

            public void update(java.util.List<?> list) {
                done[0] = true;
            }
        });
        com.ugiant.task.AbTask.newInstance().execute(item);
        waitUntil(() -> done[0]);
    }

    /** Posts a member request with the stored login, as the app does. */
    public static void post(String url, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("token", AbSharedUtil.getString(TheApp.instance, "TOKEN"))
                .add("account", AbSharedUtil.getString(TheApp.instance, "ACCOUNT"));
        // fields holds name and value pairs. For example, post(url, "id", "3") adds id=3. An odd
        // count throws.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // The response is closed unread, because only its effect on the server matters here.
        new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute().close();
    }
}
