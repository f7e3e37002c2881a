/*
 * Drives the driver app, running under Robolectric, through serving one order: reaching the
 * pick-up, the trip, settling the fare, taking payment, calling, cancelling and appealing, plus
 * the trip lists and paying a weekly statement. Each test seeds order 103 or another record by
 * editing the JSON objects in Store directly, logs in through AppDriver, and acts on the real
 * screens. It then polls the same live objects until the server has written the expected status or
 * field. The static helpers hold no state of their own; each test depends only on the server being
 * restarted after the previous test.
 */
package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.navi.AMapNavi;
import com.google.gson.JsonObject;
import com.melranex.imkakajishi.ui.CarpoolingOrderListsActivity;
import com.melranex.imkakajishi.ui.ChuxingNavActivity;
import com.melranex.imkakajishi.ui.ChuxingOrderFinishActivity;
import com.melranex.imkakajishi.ui.ChuxingOrderInfoActivity;
import com.melranex.imkakajishi.ui.ChuxingOrderInfoForPayActivity;
import com.melranex.imkakajishi.ui.ChuxingOrderInfoForwanchengActivity;
import com.melranex.imkakajishi.ui.ChuxingOrderInfoNavActivity;
import com.melranex.imkakajishi.ui.ChuxingOrderListActivity;
import com.melranex.imkakajishi.ui.ChuxingOrderPayActivity;
import com.melranex.imkakajishi.ui.ChuxingShensuActivity;
import com.melranex.imkakajishi.ui.JiesuanListActivity;
import com.melranex.imkakajishi.ui.MainActivity;
import com.melranex.imkakajishi.ui.WebViewActivity;

import backend.StandInServer;
import backend.Store;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Serving a ride: to the pick-up, the trip, the fare, the payment, calls, cancelling, complaints. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {

    /**
     * The server starts once for the class; reset restarts it between tests.
     */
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
        // Gives AppDriver.reset four class names, two of them screens used here, before restarting
        // the server, so no test begins from the screens or server of the one before.
        AppDriver.reset("com.melranex.imkakajishi.ui.ChuxingOrderInfoActivity",
                "com.melranex.imkakajishi.ui.ChuxingOrderInfoNavActivity",
                "com.kongzue.dialog.v3.WaitDialog",
                "com.amap.api.navi.AMapNavi");
        StandInServer.stop();
        StandInServer.start();
    }

    /** A device: it has an Android ID (the login sends it; Robolectric's settings have none) and lets the app locate and call. */
    static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /** The seeded driver has taken order 103 (going to the pick-up); the device is at the given place. */
    static JsonObject takenOrder(double lat, double lng) {
        // Permissions and the Android ID come first, so that the login and the first location fix
        // succeed.
        device();
        moveTo(lat, lng);
        // The returned object is the stored record itself, not a copy, so edits made here and by
        // tests are what the server serves, and tests can poll it for the server's writes.
        JsonObject o = Store.get().find("orders", 103);
        o.addProperty("_assigned", 0);
        o.addProperty("chepaihao", "京A12345");
        // The quote is the estimate: choosing to settle by the estimate sets the trip fare to this
        // 48.0.
        o.addProperty("_quote", 48.0);
        return o;
    }

    /** Order 103 at the given status of the trip (3 on the trip, 4 fees to confirm, 5 waiting for payment). */
    static JsonObject orderAt(int status) {
        // The device is placed at the pick-up point, the same latitude the navigation route to the
        // pick-up ends at.
        JsonObject o = takenOrder(39.9148, 116.4103);
        o.addProperty("status", status);
        // Timestamps are in seconds, so the trip started 1800 s, half an hour, ago.
        o.addProperty("_start_time", System.currentTimeMillis() / 1000 - 1800);
        // Fares exist only from status 4 on; at status 3 the order carries no trip or total
        // amount.
        if (status >= 4) {
            o.addProperty("xingchengamount", 48.0);
            o.addProperty("totalamount", 48.0);
        }
        return o;
    }

    /**
     * Feeds one GPS fix through the shadow LocationManager as the device's position.
     */
    static void moveTo(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Wall time and elapsed-realtime are both set to now, so the app treats the fix as fresh;
        // the stale-fix test instead backdates the app's copy by 75 s.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        l.setAccuracy(5);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
    }

    /** Logs in; the hub opens the unfinished order (and the order screen the screen for its status). */
    static Activity logInToOrder() {
        return logInToOrder(ChuxingOrderInfoActivity.class);
    }

    /** Logs in and follows the screens the hub opens until the order's screen of the given class. */
    static Activity logInToOrder(Class<?> expected) {
        Activity screen = AppDriver.logInAsDriver();
        // Each pass takes the next started intent and opens it; if the expected screen never
        // comes, next() fails its wait instead of looping forever.
        while (screen.getClass() != expected) {
            screen = AppDriver.follow(AppDriver.start(next()));
        }
        return screen;
    }

    static ChuxingOrderInfoActivity openOrder() {
        ChuxingOrderInfoActivity screen = (ChuxingOrderInfoActivity) logInToOrder();
        View slide = screen.findViewById(R.id.bottom_action_view);
        // The slide bar becomes visible only once the order has loaded, so callers can act on the
        // screen at once.
        assertTrue(AppDriver.waitUntil(() -> slide.getVisibility() == View.VISIBLE));
        return screen;
    }

    /** The next screen the app starts (waits for it). */
    static Intent next() {
        // A one-slot array lets the polling lambda keep the intent it took, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // nextStarted consumes the intent, so each call yields a different started screen, in
        // order.
        assertTrue(AppDriver.waitUntil(() -> (next[0] = AppDriver.nextStarted()) != null));
        return next[0];
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        // Compares only the target class name; extras are checked by the callers.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Drags the slide button's thumb to its right end. */
    static void slide(Activity screen) {
        View b = screen.findViewById(R.id.btn_main_action);
        // The drag runs along the button's vertical middle and needs the view laid out, as width
        // and height are zero before layout.
        float y = b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down 5 px from the left edge, moved 50 ms later to 5 px short of the right edge,
        // released after another 50 ms: a full-length swipe of the thumb.
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, b.getWidth() - 5, y, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, b.getWidth() - 5, y, 0));
    }

    /** The dialog on top (not a wait dialog), once one shows. */
    static AlertDialog dialog() {
        AlertDialog[] top = new AlertDialog[1];
        assertTrue(AppDriver.waitUntil(() -> {
            top[0] = null;
            // Of the showing dialogs, the last one in the list is kept as the top; ProgressDialog
            // is excluded explicitly because it is itself an AlertDialog.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                    top[0] = (AlertDialog) d;
                }
            }
            return top[0] != null;
        }));
        return top[0];
    }

    /** A tap, then the main thread settles (the bound buttons take one tap per frame). */
    static void tap(View v) {
        // performClick returns false when no click listener handled the tap, so the assertion also
        // catches a button that is not wired.
        assertTrue(v.performClick());
        AppDriver.idle();
    }

    static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    static void choose(AlertDialog menu, String item) {
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Matches the adapter item by equals, so the menu items must be strings equal to the
            // label.
            if (item.equals(menu.getListView().getItemAtPosition(i))) {
                // Clicks through the shadow's list item, as a user picking the row would.
                shadowOf(menu).clickOnItem(i);
                AppDriver.idle();
                return;
            }
        }
        // A missing label fails the test instead of passing silently.
        throw new AssertionError("no menu item " + item);
    }

    static String message(AlertDialog d) {
        // String.valueOf turns a missing message into the text "null", so the comparison fails
        // rather than throwing.
        return String.valueOf(shadowOf(d).getMessage());
    }

    /**
     * Depth-first search returning the first EditText under the view, or null when there is none;
     * used for input dialogs whose field has no known id.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean toast(String text) {
        // Only the latest toast is compared, so a newer toast replacing the expected one makes the
        // wait fail.
        return AppDriver.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static int status(JsonObject o) {
        return o.get("status").getAsInt();
    }

    /** Android destroys a finished screen. */
    static void destroy(Activity screen) {
        // Pause, stop and destroy are called in the order Android uses; the screen only finishes
        // otherwise and is never torn down, so its teardown code would not run.
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(screen);
        android.callActivityOnStop(screen);
        android.callActivityOnDestroy(screen);
        AppDriver.idle();
    }

    @Test
    public void theDriverArrivesStartsAndFinishesTheTrip() {
        // The device starts away from the pick-up; the pick-up and drop-off points seeded with
        // order 103 are the ones moveTo uses below.
        JsonObject o = takenOrder(39.9000, 116.4000);
        ChuxingOrderInfoActivity screen = openOrder();
        assertTrue(AppDriver.visibleTexts(screen).containsAll(java.util.Arrays.asList("0002", "王府井", "北京西站", "抵达上车点")));
        slide(screen);
        // Each slide advances the order one status: 2 arrived, 3 on the trip, 4 trip ended.
        assertTrue(AppDriver.waitUntil(() -> status(o) == 2));
        assertTrue(AppDriver.waitUntil(() -> text(screen, R.id.btn_main_action).equals("开始行程")));
        slide(screen);
        assertTrue(AppDriver.waitUntil(() -> status(o) == 3));
        // The finish action is offered only once the device is at the drop-off, so the move comes
        // before the button text is checked.
        moveTo(39.8949, 116.3213);
        assertTrue(AppDriver.waitUntil(() -> text(screen, R.id.btn_main_action).equals("结束行程")));
        slide(screen);
        assertTrue(AppDriver.waitUntil(() -> status(o) == 4));
        assertOpens(ChuxingOrderFinishActivity.class, next());
        // The route and what is left of it went to the backend on the way.
        assertNotNull(o.get("_path"));
        assertTrue(o.has("_remaining_distance"));
    }

    @Test
    public void onTheTripTheFareShowsAndFinishingWithAStaleFixAsksToLocateAgain() {
        JsonObject o = orderAt(3);
        ChuxingOrderInfoActivity screen = openOrder();
        assertTrue(AppDriver.waitUntil(() -> text(screen, R.id.order_amount).equals("48.00元")));
        // Backdating the app's current fix by 75 s makes it stale; the slide then asks to relocate
        // and the status stays 3.
        MelranexApplication.getmChuxingLocation().setTime(System.currentTimeMillis() - 75000);
        slide(screen);
        assertEquals("定位数据太旧，点击“确定”自动定位后继续！", message(dialog()));
        assertEquals(3, status(o));
    }

    @Test
    public void theDriverNavigatesInTheNavigationScreens() {
        JsonObject o = takenOrder(39.9000, 116.4000);
        ChuxingOrderInfoActivity screen = openOrder();
        // A long press offers navigation to either end of the trip.
        screen.findViewById(R.id.btn_nav).performLongClick();
        // The menu offers both ends; the drop-off choice carries the drop-off latitude and the
        // order's plate number as extras.
        choose(dialog(), "导航到下车点");
        Intent toEnd = next();
        assertOpens(ChuxingNavActivity.class, toEnd);
        assertEquals(39.8949, toEnd.getDoubleExtra("lat", 0), 1e-6);
        assertEquals("京A12345", toEnd.getStringExtra("carNumber"));
        // A tap closes this screen for the navigation screen of the same order.
        tap(screen.findViewById(R.id.btn_nav));
        assertTrue(screen.isFinishing());
        // The tap finished the ride screen; destroying it lets the app go on to start the
        // navigation screen for the same order id.
        destroy(screen);
        Intent nav = next();
        assertOpens(ChuxingOrderInfoNavActivity.class, nav);
        assertEquals(103, nav.getIntExtra("order_id", 0));
        Activity navScreen = AppDriver.start(nav);
        assertTrue(AppDriver.waitUntil(() -> text(navScreen, R.id.btn_main_action).equals("抵达上车点")));
        assertTrue(AppDriver.waitUntil(() -> AMapNavi.getInstance(navScreen).getNaviPath() != null));
        // The navigation screen's route ends at the pick-up, as the order is still at status 1 at
        // this point.
        assertEquals(39.9148, AMapNavi.getInstance(navScreen).getNaviPath().getEndPoint().getLatitude(), 1e-6);
        slide(navScreen);
        assertTrue(AppDriver.waitUntil(() -> status(o) == 2));
        // The other caller's screen: from here to a point, for the car.
        destroy(navScreen);
        // The intent taken from the long-press menu is started only now, so the second navigation
        // screen can be checked on its own.
        Activity toPoint = AppDriver.start(toEnd);
        assertTrue(AppDriver.waitUntil(() -> AMapNavi.getInstance(toPoint).getNaviPath() != null));
        assertEquals(116.3213, AMapNavi.getInstance(toPoint).getNaviPath().getEndPoint().getLongitude(), 1e-6);
        // Driving to the end of the route arrives.
        moveTo(39.8949, 116.3213);
        assertTrue(toast("已到达目的地"));
    }

    @Test
    public void theDriverChangesTheTripToAFixedPrice() {
        JsonObject o = takenOrder(39.9000, 116.4000);
        // Pricing type 1 at the start; a successful change stores 2 with the typed amount.
        o.addProperty("jifeifangshi", 1);
        ChuxingOrderInfoActivity screen = openOrder();
        shadowOf(screen).clickMenuItem(R.id.edit_fee_type);
        // Three dialogs follow in turn: the pricing menu, a confirmation, then an input whose
        // field is found by searching its window.
        choose(dialog(), "按【一口价】计费");
        ok(dialog());
        AlertDialog input = dialog();
        editText(input.getWindow().getDecorView()).setText("60");
        ok(input);
        assertTrue(AppDriver.waitUntil(() -> o.get("jifeifangshi").getAsInt() == 2));
        assertEquals(60.0, o.get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void theDriverCallsThePassengerOrOpensTheServiceCentre() {
        takenOrder(39.9000, 116.4000);
        ChuxingOrderInfoActivity screen = openOrder();
        tap(screen.findViewById(R.id.btn_tel));
        AlertDialog ask = dialog();
        // The confirmation shows the passenger's number; confirming starts an ACTION_CALL intent
        // with a tel: URI and records one row in the calls table.
        assertEquals("确定拨打乘客电话：13800000002", message(ask));
        ok(ask);
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
        assertEquals(1, Store.get().table("calls").size());
        // The service menu item opens the web screen with its title passed as an extra.
        shadowOf(screen).clickMenuItem(R.id.kefu_action);
        Intent page = next();
        assertOpens(WebViewActivity.class, page);
        assertEquals("客服中心", page.getStringExtra("title"));
    }

    @Test
    public void theDriverCancelsTheOrderWithAReason() {
        JsonObject o = takenOrder(39.9000, 116.4000);
        ChuxingOrderInfoActivity screen = openOrder();
        shadowOf(screen).clickMenuItem(R.id.cancel_action);
        choose(dialog(), "车辆故障");
        ok(dialog());
        // Status 10 is what the server stores for the driver's cancel, along with the chosen
        // reason.
        assertTrue(AppDriver.waitUntil(() -> status(o) == 10));
        assertEquals("车辆故障", o.get("_cancelreason").getAsString());
        assertTrue(AppDriver.waitUntil(screen::isFinishing));
    }

    @Test
    public void cancellingIsRefusedOnceTheTripHasStarted() {
        // At status 3 the server refuses: the order is unchanged and the screen stays open.
        JsonObject started = orderAt(3);
        ChuxingOrderInfoActivity onTrip = openOrder();
        shadowOf(onTrip).clickMenuItem(R.id.cancel_action);
        choose(dialog(), "车辆故障");
        ok(dialog());
        assertTrue(toast("行程已开始，无法取消"));
        assertEquals(3, status(started));
        assertFalse(onTrip.isFinishing());
    }

    @Test
    public void theDriverConfirmsTheFareWithExtraFees() {
        JsonObject o = orderAt(4);
        // Overrides the 48.0 trip fare set by orderAt with 52.0, so going back to the estimate
        // shows a visible change.
        o.addProperty("xingchengamount", 52.0);
        Activity screen = logInToOrder(ChuxingOrderFinishActivity.class);
        assertTrue(AppDriver.waitUntil(() -> text(screen, R.id.lichengfeiyong).equals("行程费用：¥52.0元")));
        // The trip fare goes back to the estimate.
        tap(screen.findViewById(R.id.btn_lichengfeiyong));
        choose(dialog(), "按【预估费用】结算");
        // The 48.0 here is the _quote seeded by takenOrder.
        assertTrue(AppDriver.waitUntil(() -> text(screen, R.id.lichengfeiyong).equals("行程费用：¥48.0元")));
        // Other fees of 20 typed, then closed without submitting: they are dropped.
        tap(screen.findViewById(R.id.btn_other_amount));
        // The fees dialog is the latest dialog shown; its fields are found by id in its window.
        View dropped = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dropped.findViewById(R.id.qitafei)).setText("20");
        // Closing without submitting drops the typed 20, so it never reaches the total.
        tap(dropped.findViewById(R.id.btn_close));
        // Parking 10 and tolls 5.5.
        tap(screen.findViewById(R.id.btn_other_amount));
        View fees = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) fees.findViewById(R.id.tingchefei)).setText("10");
        ((EditText) fees.findViewById(R.id.guolufei)).setText("5.5");
        // The dialog adds up its fields as they are typed: parking 10 plus tolls 5.5 gives 15.50.
        assertEquals("¥15.50元", ((TextView) fees.findViewById(R.id.hejifeiyong)).getText().toString());
        tap(fees.findViewById(R.id.btn_submit));
        // The order total becomes the 48.0 trip fare plus 15.5 in fees, 63.5.
        assertEquals("订单总额：¥63.5元", text(screen, R.id.zongjine));
        tap(screen.findViewById(R.id.btn_submit));
        ok(dialog());
        // Submitting and confirming moves the order to status 5 and stores the fees and total,
        // then opens the payment screen.
        assertTrue(AppDriver.waitUntil(() -> status(o) == 5));
        assertEquals(15.5, o.get("ewaiamount").getAsDouble(), 0.001);
        assertEquals(63.5, o.get("amount").getAsDouble(), 0.001);
        assertOpens(ChuxingOrderInfoForPayActivity.class, next());
    }

    @Test
    public void theDriverRemindsThePassengerThenTakesCash() {
        JsonObject o = orderAt(5);
        Activity screen = logInToOrder(ChuxingOrderInfoForPayActivity.class);
        assertTrue(AppDriver.waitUntil(() -> text(screen, R.id.yingfu_amount).equals("¥48.00")));
        // Counts are taken before each tap, so the checks hold whatever rows the store was seeded
        // with.
        int messages = Store.get().table("messages").size();
        tap(screen.findViewById(R.id.btn_fasongfukuantongzhi));
        assertTrue(toast("已提醒乘客付款"));
        assertEquals(messages + 1, Store.get().table("messages").size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_xianjinzhifu).getVisibility());
        int settlements = Store.get().table("settlements").size();
        tap(screen.findViewById(R.id.btn_xianjinzhifu));
        assertTrue(AppDriver.waitUntil(screen::isFinishing));
        // Taking cash closes the payment screen and marks the order paid, status 6.
        assertEquals(6, status(o));
        // Cash stays with the driver: the platform's share becomes a statement to pay.
        assertEquals(settlements + 1, Store.get().table("settlements").size());
    }

    @Test
    public void thePaymentScreenClosesOnceThePassengerPaysAndOffersNoCashWhereNotAllowed() {
        JsonObject o = orderAt(5);
        o.addProperty("cash_pay", false);
        Activity screen = logInToOrder(ChuxingOrderInfoForPayActivity.class);
        assertTrue(AppDriver.waitUntil(() -> text(screen, R.id.yingfu_amount).equals("¥48.00")));
        // With cash_pay false the cash button is gone, not merely disabled.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_xianjinzhifu).getVisibility());
        // The status changes in the store with no tap; the screen picks up the paid order from the
        // server and closes.
        o.addProperty("status", 6);
        assertTrue(AppDriver.waitUntil(screen::isFinishing));
    }

    @Test
    public void theDriverNotifiesThePassengerToPayFromTheRideScreen() {
        JsonObject o = orderAt(3);
        // The notify button shows only when the server sends can_notify_pay as true.
        o.addProperty("can_notify_pay", true);
        ChuxingOrderInfoActivity screen = openOrder();
        View notify = screen.findViewById(R.id.btn_need_pay);
        assertTrue(notify.isShown());
        tap(notify);
        assertTrue(AppDriver.waitUntil(() -> o.get("need_pay").getAsInt() == 1));
        // After notifying, the button hides and a waiting message replaces it.
        assertTrue(AppDriver.waitUntil(() -> notify.getVisibility() == View.GONE));
        assertEquals("已通知乘客付款，请等待乘客支付", text(screen, R.id.pay_notify_content));
    }

    @Test
    public void theDriverAppealsAboutTheOrder() {
        takenOrder(39.9000, 116.4000);
        ChuxingOrderInfoActivity screen = openOrder();
        shadowOf(screen).clickMenuItem(R.id.shensu_action);
        Activity appeal = AppDriver.start(next());
        assertEquals(ChuxingShensuActivity.class, appeal.getClass());
        assertEquals("如有疑问，请致电客服：400-000-0000", text(appeal, R.id.kefuanniu));
        // An empty submission is refused with a toast and stores nothing; the second tap submits.
        tap(appeal.findViewById(R.id.tijiaoanniu));
        assertTrue(toast("请填写申诉内容"));
        ((EditText) appeal.findViewById(R.id.edittext)).setText("乘客未到上车点，等待超过二十分钟");
        tap(appeal.findViewById(R.id.tijiaoanniu));
        assertTrue(AppDriver.waitUntil(appeal::isFinishing));
        // The first complaint row belongs to this test, as the server is restarted between tests.
        JsonObject complaint = Store.get().table("complaints").get(0);
        assertEquals(103, complaint.get("order_id").getAsInt());
        assertEquals("乘客未到上车点，等待超过二十分钟", complaint.get("content").getAsString());
    }

    /** The row of a list on screen whose texts include the given one. */
    static View row(ViewGroup list, String text) {
        View[] found = new View[1];
        assertTrue(AppDriver.waitUntil(() -> {
            // A frame passes, so the list lays out what has come in.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // Only direct children that are view groups count as rows, and the text must equal
                // one of a row's visible texts exactly.
                if (child instanceof ViewGroup && texts(child).contains(text)) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Collects the texts of visible TextViews depth-first; a TextView's own visibility is
        // checked, but a hidden group is still searched.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** A finger's tap on the shown part of a view, through its window. */
    static void touch(View v) {
        android.graphics.Rect shown = new android.graphics.Rect();
        // Fails when no part of the view is on screen, as a finger could not reach it.
        assertTrue(v.getGlobalVisibleRect(shown));
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        // The events go through the root view, so the tap is routed by position as a real touch
        // would be.
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A list takes the tap as a click a moment later.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theDriverLooksThroughTheTripsAndOpensThem() {
        takenOrder(39.9000, 116.4000);
        logInToOrder();
        // The hub is reached through MainActivity.getInstance, as logInToOrder returns the ride
        // screen on top of it.
        Activity hub = MainActivity.getInstance();
        tap(hub.findViewById(R.id.btn_online_duration));
        Activity trips = AppDriver.start(next());
        assertEquals(ChuxingOrderListActivity.class, trips.getClass());
        ViewGroup list = trips.findViewById(R.id.pull_refresh_list);
        // A finished trip opens its record.
        touch(row(list, "国贸"));
        Intent done = next();
        assertOpens(ChuxingOrderInfoForwanchengActivity.class, done);
        Activity record = AppDriver.start(done);
        assertTrue(AppDriver.waitUntil(() -> text(record, R.id.zongjine).equals("订单总额：￥42.0元")));
        assertEquals("国贸", text(record, R.id.kaishidizhi));
        // A trip under way opens the ride screen of that order.
        touch(row(list, "王府井"));
        Intent going = next();
        assertOpens(ChuxingOrderInfoActivity.class, going);
        assertEquals(103, going.getIntExtra("order_id", 0));
    }

    @Test
    public void theDriverOpensACarpoolTripFromMyTrips() {
        device();
        Activity hub = AppDriver.logInAsDriver();
        tap(hub.findViewById(R.id.btn_xingcheng));
        Activity trips = AppDriver.start(next());
        assertEquals(CarpoolingOrderListsActivity.class, trips.getClass());
        ViewGroup list = trips.findViewById(R.id.rv_list);
        // The carpool list is a different list view; its row opens the ride screen for order 201.
        touch(row(list, "李女士  1人"));
        Intent ride = next();
        assertOpens(ChuxingOrderInfoActivity.class, ride);
        assertEquals(201, ride.getIntExtra("order_id", 0));
    }

    static Activity openStatement() {
        device();
        Activity hub = AppDriver.logInAsDriver();
        tap(hub.findViewById(R.id.btn_income));
        Activity statements = AppDriver.start(next());
        assertEquals(JiesuanListActivity.class, statements.getClass());
        // The statement must be unpaid at the start; its second button opens the payment screen
        // for it.
        View unpaid = row(statements.findViewById(R.id.pull_refresh_list), "2024年3月第3周结算单");
        assertTrue(texts(unpaid).contains("待支付"));
        tap(unpaid.findViewById(R.id.btn_2));
        Activity pay = AppDriver.start(next());
        assertEquals(ChuxingOrderPayActivity.class, pay.getClass());
        // The payment screen loads the statement's amount of 30.00 asynchronously, hence the wait.
        assertTrue(AppDriver.waitUntil(() -> text(pay, R.id.amount).equals("30.00元")));
        assertEquals("2024年3月第3周结算单", text(pay, R.id.title));
        return pay;
    }

    @Test
    public void theDriverPaysAStatementFromTheBalance() {
        Activity pay = openStatement();
        tap(pay.findViewById(R.id.btn_yue));
        assertTrue(AppDriver.waitUntil(pay::isFinishing));
        assertTrue(toast("支付成功"));
        // Paying from the balance takes the statement amount from user 28, leaving 238.5, and
        // marks statement 2 paid.
        assertEquals(238.5, Store.get().find("users", 28).get("_balance").getAsDouble(), 0.001);
        assertEquals("已付清", Store.get().find("settlements", 2).get("status_format").getAsString());
    }

    @Test
    public void aStatementAboveTheBalanceOrSentToWeChatStaysUnpaid() {
        // A balance of 10.0 is below the statement's 30.00, so paying from it must fail.
        Store.get().find("users", 28).addProperty("_balance", 10.0);
        Activity pay = openStatement();
        tap(pay.findViewById(R.id.btn_yue));
        assertTrue(toast("余额不足，请先充值"));
        tap(pay.findViewById(R.id.btn_weixin));
        // No WeChat app is present under Robolectric, so that route fails too.
        assertTrue(toast("未安装微信，无法支付"));
        assertFalse(pay.isFinishing());
        assertEquals(10.0, Store.get().find("users", 28).get("_balance").getAsDouble(), 0.001);
        // The screen, balance and statement all stay as they were: balance 10.0 and status "0".
        assertEquals("0", Store.get().find("settlements", 2).get("status").getAsString());
    }
}
