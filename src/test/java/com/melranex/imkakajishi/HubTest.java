/*
 * Covers the newer driver hub, MainActivity, against StandInServer and the drivers and orders
 * HubStore seeds. The areas are going online after a face sign-in, today's figures, sharing
 * position, grabbing, accepting and declining orders in the order square, pushed offers, an
 * unfinished trip, the order check and the hub's tiles. Tests change the backend by editing the
 * JsonObjects HubStore.driver and HubStore.order return, drive the UI, then read those same
 * objects back. Helpers log in (hub, onlineHub), feed GPS fixes (fix), follow started screens
 * (started) and find rows and tiles by their data rather than by position.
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
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.google.gson.JsonObject;
import com.melranex.imkakajishi.model.ChuxingOrderIndex;
import com.melranex.imkakajishi.model.IndexItem;
import com.melranex.imkakajishi.ui.ChayueOrderListsActivity;
import com.melranex.imkakajishi.ui.ChuxingOrderInfoActivity;
import com.melranex.imkakajishi.ui.FaceLivenessExpActivity;
import com.melranex.imkakajishi.ui.IntelligentBroadcastActivity;
import com.melranex.imkakajishi.ui.MainActivity;
import com.melranex.imkakajishi.ui.OrderNewActivity;
import com.melranex.imkakajishi.ui.ReceiveOrderCheckActivity;
import com.melranex.imkakajishi.ui.WebViewActivity;

import java.util.List;

import backend.HubStore;
import backend.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    static final String DRIVER = "13800000001";
    // 北京站附近
    static final double LAT = 39.9042, LNG = 116.4074;

    @BeforeClass
    public static void up() {
        StandInServer.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Before
    public void freshBackendAndLocationAllowed() {
        // Reset before every test, so statuses and drivers written by an earlier test are gone.
        HubStore.reset();
        // Both location permissions are granted up front, so fixes reach the app without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void reset() {
        // Runs after every test and names the square, offer and order-info screens and the
        // navigation class for AppDriver to reset.
        AppDriver.reset("com.melranex.imkakajishi.ui.ChayueOrderListsActivity",
                "com.melranex.imkakajishi.ui.OrderNewActivity", "com.melranex.imkakajishi.ui.ChuxingOrderInfoActivity",
                "com.amap.api.navi.AMapNavi");
    }

    // ---- helpers ----

    /** A position fix from the device, as the GPS would give it. */
    static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to registered listeners; idling then runs the work they
        // posted.
        shadowOf(lm).simulateLocation(l);
        AppDriver.idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searches the whole window's decor view, so any view of the screen is found.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The next screen the app starts (waits for it). */
    static Intent started() {
        Intent[] next = new Intent[1];
        assertTrue("nothing was started", AppDriver.waitUntil(() -> (next[0] = AppDriver.nextStarted()) != null));
        return next[0];
    }

    static Intent started(Class<?> screen) {
        Intent i = started();
        // Unlike ChuxingHubTest's named variant, it takes only the next intent, so any other
        // screen fails the test instead of being skipped.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Logs in as the seeded driver; the voice engine gets ready and the hub shows the driver's state. */
    static MainActivity hub() {
        // The test expects logging in as the seeded driver to open the hub itself.
        MainActivity hub = (MainActivity) AppDriver.logInAsDriver();
        // Reports a successful engine start to the listener the app registered, as the engine
        // would; the speech checks in later tests rely on it.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The first order type is checked once the hub has loaded the driver's state.
        assertTrue(AppDriver.waitUntil(() -> ((CheckBox) hub.findViewById(R.id.receive_type_1)).isChecked()));
        return hub;
    }

    /** The seeded driver is online (signed in by face today) and the device knows where it is. */
    static MainActivity onlineHub() {
        JsonObject d = HubStore.driver(DRIVER);
        d.addProperty("isonline", 1);
        // Online since 5400 seconds ago, which the figures test expects shown as 1.5 hours.
        d.addProperty("online_since", System.currentTimeMillis() / 1000 - 5400);
        MainActivity hub = hub();
        // The fix comes after the hub opens, so its listeners receive it.
        fix(LAT, LNG);
        return hub;
    }

    static String spoken() {
        // Reads the last text spoken by the newest TextToSpeech instance.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /** Opens the order square from the hub and waits for its list. */
    static ChayueOrderListsActivity square(MainActivity hub) {
        hub.findViewById(R.id.chayuedingdan).performClick();
        ChayueOrderListsActivity square = (ChayueOrderListsActivity) AppDriver.start(started(ChayueOrderListsActivity.class));
        // The seeded data gives the square four rows.
        assertTrue(AppDriver.waitUntil(() -> rows(square).size() == 4));
        return square;
    }

    @SuppressWarnings("unchecked")
    static List<ChuxingOrderIndex> rows(ChayueOrderListsActivity square) {
        return ((BaseQuickAdapter<ChuxingOrderIndex, ?>) ((RecyclerView) square.findViewById(R.id.rv_list)).getAdapter()).getData();
    }

    /** Taps the square's row of this order and returns the popup it opens. */
    static View tapOrder(ChayueOrderListsActivity square, int orderId) {
        RecyclerView rv = square.findViewById(R.id.rv_list);
        int position = 0;
        // Stops at the first row with this order id; an id not in the list runs past the end and
        // throws.
        while (rows(square).get(position).getId() != orderId) {
            position++;
        }
        // Scrolling first makes sure the row is laid out, or findViewByPosition would return null.
        rv.scrollToPosition(position);
        AppDriver.idle();
        View row = rv.getLayoutManager().findViewByPosition(position);
        // The row's centre in the RecyclerView's own coordinates, where the touch events are sent.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down followed 50 ms later by an up at the same point makes a tap for the row's click
        // handling.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
        // The tap must have opened a popup that is still showing; its content view is returned for
        // reading and clicking.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Taps the hub's tile with this title. */
    @SuppressWarnings("unchecked")
    static void tapTile(MainActivity hub, String title) {
        RecyclerView rv = hub.findViewById(R.id.recyclerView);
        // Tiles load after the hub opens, so it waits for any before searching by title; an
        // unknown title runs past the end and throws.
        assertTrue(AppDriver.waitUntil(() -> rv.getAdapter().getItemCount() > 0));
        List<IndexItem> tiles = ((BaseQuickAdapter<IndexItem, ?>) rv.getAdapter()).getData();
        int position = 0;
        while (!tiles.get(position).getTitle().equals(title)) {
            position++;
        }
        rv.scrollToPosition(position);
        AppDriver.idle();
        rv.getLayoutManager().findViewByPosition(position).performClick();
    }

    // ---- 1. online, today's figures ----

    @Test
    public void goOnlineAfterFaceSignInSeeTodaysFiguresAndGoOffline() {
        MainActivity hub = hub();
        JsonObject d = HubStore.driver(DRIVER);

        // 今天还没有人脸签到：后台要求先签到
        hub.findViewById(R.id.btn_shangxiaxian).performClick();
        // The first tap opens the face sign-in screen, and the driver is still offline.
        Activity sign = AppDriver.start(started(FaceLivenessExpActivity.class));
        assertEquals(0, d.get("isonline").getAsInt());
        // The sign-in screen finishes itself and shows its success toast.
        assertTrue(AppDriver.waitUntil(sign::isFinishing));
        assertEquals("人脸识别签到成功", ShadowToast.getTextOfLatestToast());

        // The second tap, after sign-in, puts the driver online; the label flips and the voice
        // announces it.
        hub.findViewById(R.id.btn_shangxiaxian).performClick();
        assertTrue(AppDriver.waitUntil(() -> text(hub, R.id.shangxiaxian).equals("下线")));
        assertEquals(1, d.get("isonline").getAsInt());
        assertEquals("已上线，开始接单", spoken());

        // The third tap takes the driver offline again.
        hub.findViewById(R.id.btn_shangxiaxian).performClick();
        assertTrue(AppDriver.waitUntil(() -> text(hub, R.id.shangxiaxian).equals("上线")));
        assertEquals(0, d.get("isonline").getAsInt());
    }

    @Test
    public void todaysFiguresCountTheOrdersPaidToday() {
        JsonObject paid = new JsonObject();
        // A paid time of now, in the format the backend stores, makes this copied order count as
        // paid today.
        paid.addProperty("_paid_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        paid.addProperty("amount", 42.5);
        HubStore.copyOrder(104, paid);
        MainActivity hub = onlineHub();
        assertEquals("1", text(hub, R.id.order_count));
        // 42.5 is shown with two decimals as "42.50".
        assertEquals("42.50", text(hub, R.id.income_amount));
        // 5400 seconds online gives 1.5, shown with the unit in its own view.
        assertEquals("1.5", text(hub, R.id.online_duration));
        assertEquals("小时", text(hub, R.id.online_duration_unit));
        assertEquals("下线", text(hub, R.id.shangxiaxian));
    }

    @Test
    public void theBackendKeepsADriverWithAnUnfinishedTripOnline() {
        MainActivity hub = onlineHub();
        // Status 3 with the driver's id 28 makes order 101 an unfinished trip.
        HubStore.order(101).addProperty("status", 3);
        HubStore.order(101).addProperty("duser_id", 28);
        hub.findViewById(R.id.btn_shangxiaxian).performClick();
        assertTrue(AppDriver.waitUntil(() -> "您有未完成的订单，无法下线".equals(ShadowToast.getTextOfLatestToast())));
        // The backend refuses, so the driver's record stays online.
        assertEquals(1, HubStore.driver(DRIVER).get("isonline").getAsInt());
    }

    @Test
    public void aDriverNotYetApprovedCannotGoOnline() {
        // An account not yet approved logs in with its password; the hub refuses, starts nothing
        // and keeps its label.
        MainActivity hub = (MainActivity) AppDriver.logIn("13800000004", "123456");
        hub.findViewById(R.id.btn_shangxiaxian).performClick();
        assertTrue(AppDriver.waitUntil(() -> "司机资料未审核通过，无法上线".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, AppDriver.nextStarted());
        assertEquals("上线", text(hub, R.id.shangxiaxian));
    }

    // ---- 2. my position, shared ----

    @Test
    public void myPositionIsShownAndSharedWithTheBackend() {
        MainActivity hub = hub();
        fix(LAT, LNG);
        // Shown with six decimals as "lat, lng".
        assertEquals("39.904200, 116.407400", text(hub, R.id.myweizhidesc));
        JsonObject d = HubStore.driver(DRIVER);
        // The backend's record must end up with exactly the fix's coordinates.
        assertTrue(AppDriver.waitUntil(() -> d.get("lat").getAsDouble() == LAT && d.get("lng").getAsDouble() == LNG));
    }

    // ---- 3. grab from the square ----

    @Test
    public void grabAnOrderInTheSquareAndItsScreenOpens() {
        ChayueOrderListsActivity square = square(onlineHub());
        View popup = tapOrder(square, 101);
        assertEquals("北京站", text(popup, R.id.saddress));
        popup.findViewById(R.id.btn_jiedan).performClick();
        Intent order = started(ChuxingOrderInfoActivity.class);
        assertEquals(101, order.getIntExtra("order_id", 0));
        // After the grab the order has status 1 and the driver's id 28.
        assertEquals(1, HubStore.order(101).get("status").getAsInt());
        assertEquals(28, HubStore.order(101).get("duser_id").getAsInt());
        assertEquals("抢单成功，请尽快前往上车点", spoken());
    }

    @Test
    public void aQuoteOrderNeedsAPriceAndAnOfflineDriverCannotGrab() {
        MainActivity hub = onlineHub();
        ChayueOrderListsActivity square = square(hub);
        View popup = tapOrder(square, 102);
        // A quote order with no price entered is refused by voice and stays at status 0.
        popup.findViewById(R.id.btn_jiedan).performClick();
        assertTrue(AppDriver.waitUntil(() -> "请填写订单报价".equals(spoken())));
        assertEquals(0, HubStore.order(102).get("status").getAsInt());

        ((EditText) popup.findViewById(R.id.amount)).setText("45");
        // Taking the driver offline in the backend record between taps means the backend's own
        // check decides, not the hub's label.
        HubStore.driver(DRIVER).addProperty("isonline", 0);
        popup.findViewById(R.id.btn_jiedan).performClick();
        assertTrue(AppDriver.waitUntil(() -> "您当前处于下线状态，请先上线".equals(spoken())));

        HubStore.driver(DRIVER).addProperty("isonline", 1);
        popup.findViewById(R.id.btn_jiedan).performClick();
        // With a price and the driver online, the grab opens the order and stores 45 as its
        // amount.
        assertEquals(102, started(ChuxingOrderInfoActivity.class).getIntExtra("order_id", 0));
        assertEquals(45.0, HubStore.order(102).get("amount").getAsDouble(), 0.001);
    }

    // ---- 4. an assigned order: accept or decline ----

    @Test
    public void anAssignedOrderAnnouncedToTheHubIsAcceptedInTheSquare() {
        // Called as a push would call it; the hub opens the square and announces the order.
        MainActivity hub = onlineHub();
        // 推送：调度派了单
        hub.getAssignOrderInfo(103);
        ChayueOrderListsActivity square = (ChayueOrderListsActivity) AppDriver.start(started(ChayueOrderListsActivity.class));
        assertEquals("平台派单，从王府井到北京西站", spoken());
        assertTrue(AppDriver.waitUntil(() -> rows(square).size() == 4));
        View popup = tapOrder(square, 103);
        popup.findViewById(R.id.btn_confirm).performClick();
        assertEquals(103, started(ChuxingOrderInfoActivity.class).getIntExtra("order_id", 0));
        // Accepting clears _assigned to 0 and sets status 1.
        assertEquals(0, HubStore.order(103).get("_assigned").getAsInt());
        assertEquals(1, HubStore.order(103).get("status").getAsInt());
    }

    @Test
    public void anAssignedOrderIsDeclinedWithAReason() {
        ChayueOrderListsActivity square = square(onlineHub());
        View popup = tapOrder(square, 103);
        popup.findViewById(R.id.btn_cancel).performClick();
        // Picks the second reason in the list, then confirms in the follow-up dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Declining releases the order: status 0, no driver, and the chosen reason stored.
        assertTrue(AppDriver.waitUntil(() -> HubStore.order(103).get("status").getAsInt() == 0));
        assertEquals(0, HubStore.order(103).get("duser_id").getAsInt());
        assertEquals("乘客要求取消", HubStore.order(103).get("_cancelreason").getAsString());
        assertTrue(AppDriver.waitUntil(() -> "已拒绝派单".equals(spoken())));
        // 拒绝后不再出现在本司机的订单广场里
        assertTrue(AppDriver.waitUntil(() -> rows(square).size() == 3));
    }

    // ---- 5. a pushed offer ----

    static OrderNewActivity offer(int orderId) {
        // Opened as a push would open it, with the order id in "order_id".
        Intent push = new Intent(RuntimeEnvironment.getApplication(), OrderNewActivity.class).putExtra("order_id", orderId);
        OrderNewActivity offer = (OrderNewActivity) AppDriver.start(push);
        // A non-empty countdown label means the offer has loaded.
        assertTrue(AppDriver.waitUntil(() -> text(offer, R.id.jiedan_time).length() > 0));
        return offer;
    }

    @Test
    public void aPushedOfferIsGrabbedBeforeItsCountdownEnds() {
        onlineHub();
        OrderNewActivity offer = offer(101);
        assertEquals("北京站", text(offer, R.id.saddress));
        assertEquals("首都博物馆", text(offer, R.id.eaddress));
        offer.findViewById(R.id.btn_jiedan).performClick();
        assertEquals(101, started(ChuxingOrderInfoActivity.class).getIntExtra("order_id", 0));
        // The offer screen finishes once the grab opens the order.
        assertTrue(offer.isFinishing());
        assertEquals(28, HubStore.order(101).get("duser_id").getAsInt());
    }

    @Test
    public void anIgnoredOfferClosesAndAnOfferTakenByAnotherDriverClosesByItself() {
        onlineHub();
        OrderNewActivity offer = offer(101);
        offer.findViewById(R.id.btn_hulue).performClick();
        // Ignoring closes the offer, and a later offer of the same order closes at once.
        assertTrue(AppDriver.waitUntil(offer::isFinishing));
        // 忽略过的订单不再推给我
        Activity again = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), OrderNewActivity.class).putExtra("order_id", 101));
        assertTrue(AppDriver.waitUntil(again::isFinishing));

        OrderNewActivity other = offer(105);
        // Another driver, id 30, takes order 105 in the backend; the open offer then finishes by
        // itself and starts no screen.
        HubStore.order(105).addProperty("status", 1);
        HubStore.order(105).addProperty("duser_id", 30);
        assertTrue(AppDriver.waitUntil(other::isFinishing));
        assertEquals(null, AppDriver.nextStarted());
    }

    // ---- 6. an unfinished trip ----

    @Test
    public void anUnfinishedTripReopensWhenTheHubOpens() {
        JsonObject o = HubStore.order(101);
        // Order 101 is made an unfinished trip of this driver before logging in.
        o.addProperty("status", 3);
        o.addProperty("duser_id", 28);
        // 手机已知道自己的位置
        fix(LAT, LNG);
        Activity screen = AppDriver.logInAsDriver();
        // The login may land on the trip screen itself or on a hub that then starts it; either way
        // the trip is order 101.
        Intent trip = screen instanceof ChuxingOrderInfoActivity ? screen.getIntent() : started(ChuxingOrderInfoActivity.class);
        assertEquals(101, trip.getIntExtra("order_id", 0));
    }

    // ---- 7. can I receive orders here ----

    static String check(MainActivity hub) {
        // The position row opens the check screen; after submit the test waits for the title to
        // leave its start text.
        hub.findViewById(R.id.myweizhi).performClick();
        Activity check = AppDriver.start(started(ReceiveOrderCheckActivity.class));
        check.findViewById(R.id.do_submit).performClick();
        // The result is returned as title and description joined by a full-width colon.
        assertTrue(AppDriver.waitUntil(() -> !text(check, R.id.title).equals("接单检测")));
        return text(check, R.id.title) + "：" + text(check, R.id.desc);
    }

    @Test
    public void theOrderCheckAtMyPositionCountsTheOrdersNearby() {
        MainActivity hub = onlineHub();
        assertEquals("接单正常：接单状态正常，附近10公里内有3个待接订单", check(hub));
        assertEquals("接单状态正常，附近10公里内有3个待接订单", spoken());
    }

    @Test
    public void theOrderCheckFailsWhenBothOrderTypesAreSwitchedOffOrTheDriverIsOffline() {
        MainActivity hub = onlineHub();
        // Settling before each checkbox change makes each change go to the backend on its own.
        AppDriver.settle();
        ((CheckBox) hub.findViewById(R.id.receive_type_1)).setChecked(false);
        AppDriver.settle();
        ((CheckBox) hub.findViewById(R.id.receive_type_2)).setChecked(false);
        JsonObject d = HubStore.driver(DRIVER);
        // With both order types off, the backend's push status drops to 0.
        assertTrue(AppDriver.waitUntil(() -> d.get("receive_order_push_status").getAsInt() == 0));
        assertEquals("接单异常：您已关闭接单推送，请在接单设置中开启", check(hub));

        AppDriver.settle();
        ((CheckBox) hub.findViewById(R.id.receive_type_2)).setChecked(true);
        // Turning the second type back on sets push status 1 while the first type's own status
        // stays 0.
        assertTrue(AppDriver.waitUntil(() -> d.get("receive_order_push_status").getAsInt() == 1));
        assertEquals(0, d.get("receive_order_push_status_1").getAsInt());
        // Setting the driver offline in the backend record gives the check's offline result.
        d.addProperty("isonline", 0);
        assertEquals("接单异常：您当前处于下线状态，请先上线", check(hub));
    }

    // ---- 8. voice broadcast only, and the other tiles ----

    @Test
    public void theBroadcastTileFollowsMyPositionOnTheMap() {
        MainActivity hub = hub();
        tapTile(hub, "智能播报");
        Activity map = AppDriver.start(started(IntelligentBroadcastActivity.class));
        // The fix comes after the map screen opens, and the camera must move to it, within 1e-6
        // degrees.
        fix(39.9, 116.4);
        LatLng target = ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(39.9, target.latitude, 1e-6);
        assertEquals(116.4, target.longitude, 1e-6);
    }

    @Test
    public void aWebTileOpensItsPage() {
        MainActivity hub = hub();
        tapTile(hub, "服务中心");
        Intent page = started(WebViewActivity.class);
        assertEquals("https://data.rideservice.example/User/Chuxing/servicecenter", page.getStringExtra("url"));
        // The tile passes its own title to the web screen along with the url.
        assertEquals("服务中心", page.getStringExtra("title"));
    }
}
