package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.melranex.imkakajishi.ui.ChuxingOrderFinishActivity;
import com.melranex.imkakajishi.ui.ChuxingOrderInfoActivity;

import backend.StandInServer;
import backend.Store;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RideTest {

    @BeforeClass
    public static void up() {
        StandInServer.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @After
    public void reset() {
        AppDriver.reset("com.melranex.imkakajishi.ui.ChuxingOrderInfoActivity",
                "com.melranex.imkakajishi.ui.ChuxingOrderInfoNavActivity",
                "com.kongzue.dialog.v3.WaitDialog",
                "com.amap.api.navi.AMapNavi");
    }

    /** The seeded driver has taken order 103 (still waiting at status 1); the device is at the given place. */
    static JsonObject takenOrder(double lat, double lng) {
        // A device has an Android ID (the login sends it); Robolectric's settings have none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        moveTo(lat, lng);
        JsonObject o = Store.get().find("orders", 103);
        o.addProperty("_assigned", 0);
        return o;
    }

    static void moveTo(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        l.setAccuracy(5);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
    }

    /** Logs in; the hub opens the unfinished order. */
    static ChuxingOrderInfoActivity openOrder() {
        Activity screen = AppDriver.logInAsDriver();
        if (!(screen instanceof ChuxingOrderInfoActivity)) {
            screen = AppDriver.start(next());
        }
        View slide = screen.findViewById(R.id.bottom_action_view);
        assertTrue(AppDriver.waitUntil(() -> slide.getVisibility() == View.VISIBLE));
        return (ChuxingOrderInfoActivity) screen;
    }

    /** The next screen the app starts (waits for it). */
    static Intent next() {
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.waitUntil(() -> (next[0] = AppDriver.nextStarted()) != null));
        return next[0];
    }

    /** Drags the slide button's thumb to its right end. */
    static void slide(Activity screen) {
        View b = screen.findViewById(R.id.btn_main_action);
        float y = b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, b.getWidth() - 5, y, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, b.getWidth() - 5, y, 0));
    }

    static int status(JsonObject o) {
        return o.get("status").getAsInt();
    }

    @Test
    public void theDriverArrivesStartsAndFinishesTheTrip() {
        JsonObject o = takenOrder(39.9000, 116.4000);
        ChuxingOrderInfoActivity screen = openOrder();
        assertEquals("王府井", AppDriver.visibleTexts(screen).get(AppDriver.visibleTexts(screen).indexOf("王府井")));
        slide(screen);
        assertTrue(AppDriver.waitUntil(() -> status(o) == 2));
        slide(screen);
        assertTrue(AppDriver.waitUntil(() -> status(o) == 3));
        moveTo(39.8949, 116.3213);
        slide(screen);
        assertTrue(AppDriver.waitUntil(() -> status(o) == 4));
        assertEquals(ChuxingOrderFinishActivity.class.getName(), next().getComponent().getClassName());
        assertNotNull(o.get("_path"));
    }
}
