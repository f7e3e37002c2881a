package com.melranex.imkakajishi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melranex.imkakajishi.network.HttpUtil;
import com.melranex.imkakajishi.ui.AppSplashActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.melranex.imkakajishi.ui.LoginActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

/** Drives the app in tests: follows started screens, waits for the stand-in backend, reads screens. */
public final class AppDriver {

    /** The screens started in this test, destroyed at its end so that their timers stop. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private AppDriver() {
    }

    private static OkHttpClient[] clients() {
        try {
            Field f = HttpUtil.class.getDeclaredField("client");
            f.setAccessible(true);
            return new OkHttpClient[]{OkHttpUtils.getInstance().getOkHttpClient(), (OkHttpClient) f.get(null)};
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clears the app's process-wide state (static fields) that Robolectric keeps between tests, as a
     * new process would have it. Call it after each test, so that the next test's app starts clean.
     */
    public static void reset(String... moreClasses) {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself
            }
        }
        started.clear();
        drainNetwork();
        String[] classes = {"com.melranex.imkakajishi.MelranexApplication",
                "com.melranex.imkakajishi.utils.PreferencesManager",
                "com.melranex.imkakajishi.utils.TTSController",
                "com.melranex.imkakajishi.ui.MainActivity",
                "com.melranex.imkakajishi.ui.LoginActivity",
                "com.amap.api.services.core.GeocoderBridge"};
        List<String> all = new ArrayList<>(java.util.Arrays.asList(classes));
        all.addAll(java.util.Arrays.asList(moreClasses));
        for (String name : all) {
            try {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the requests still under way finish and runs their answers now, while the finished
     * test's screens still exist, so that they don't land in the next test.
     */
    private static void drainNetwork() {
        waitForNetwork();
        for (int i = 0; i < 5; i++) {
            try {
                idle();
                return;
            } catch (RuntimeException late) {
                // a late answer that the finished test's screens could not take
            }
        }
    }

    /** Waits until no request is under way and every answer has been handled. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            waitForNetwork();
            idle();
            if (!busy()) {
                return;
            }
        }
    }

    private static boolean busy() {
        for (OkHttpClient c : clients()) {
            if (c.dispatcher().runningCallsCount() + c.dispatcher().queuedCallsCount() > 0) {
                return true;
            }
        }
        return false;
    }

    private static void waitForNetwork() {
        try {
            long end = System.currentTimeMillis() + 5000;
            while (busy() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts a screen as Android would, from its intent. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
            started.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows every screen that the given one starts until one waits for the user. */
    public static Activity follow(Activity activity) {
        idle();
        Intent next;
        while ((next = nextStarted()) != null) {
            activity = start(next);
            idle();
        }
        return activity;
    }

    /** Starts the app from its launcher screen and follows it to the first screen that waits. */
    public static Activity startApp() {
        // A device has an Android ID (the app sends it with its push token); Robolectric's is unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7d2c9b3f4a60");
        ActivityController<AppSplashActivity> controller = Robolectric.buildActivity(AppSplashActivity.class);
        started.add(controller);
        return follow(controller.setup().get());
    }

    /** Starts the app again as a new process does: state cleared, the application created anew, then the launcher. */
    public static Activity restart() {
        reset();
        RuntimeEnvironment.getApplication().onCreate();
        return startApp();
    }

    /** Starts the app, logs in with mobile and password and returns the screen the login opens. */
    public static Activity logIn(String mobile, String password) {
        Activity login = startApp();
        if (!(login instanceof LoginActivity)) {
            throw new AssertionError("not on the login screen: " + login);
        }
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        Intent[] next = new Intent[1];
        if (!waitUntil(() -> (next[0] = nextStarted()) != null)) {
            throw new AssertionError("the login opened nothing");
        }
        return follow(start(next[0]));
    }

    /** Logs in (password 123456) and waits until the login has kept the older user record that the older screens read. */
    public static void logInForOlderScreens(String mobile) {
        logIn(mobile, "123456");
        if (!waitUntil(() -> MelranexApplication.getdUserInfo() != null)) {
            throw new AssertionError("the login kept no older user record");
        }
    }

    /** Logs in as the seeded driver (13800000001 / 123456) and returns the hub. */
    public static Activity logInAsDriver() {
        return logIn("13800000001", "123456");
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds or 10 s pass. */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            looper.poll(Math.min(left, 100));
        }
    }

    /** The page the web screen was given to load, as its server answers it. */
    public static String shownPage(Activity web) throws Exception {
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** The texts and hints of the shown views, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                out.add(t.getText().toString());
            } else if (t instanceof EditText && t.getHint() != null) {
                out.add(t.getHint().toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
