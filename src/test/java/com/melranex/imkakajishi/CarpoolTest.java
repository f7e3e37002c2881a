/*
 * Drives the app's carpool screens end to end under Robolectric against the backend that
 * StandInServer runs. Each test logs in through AppDriver, opens a hub tile or starts a screen
 * from its intent, works it with taps, menu picks and dialog confirms, and then checks shown
 * texts, toasts and the Store's records. Under Robolectric a started intent is only recorded, so
 * open() starts the recorded intent and back() hands a finished child's result to its parent. Most
 * checks poll through AppDriver.waitUntil, because network answers come on OkHttp threads and
 * reach the main looper later.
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
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.GeocoderBridge;
import com.google.gson.JsonObject;
import com.melranex.imkakajishi.model.City;
import com.melranex.imkakajishi.ui.AddOrderActivity;
import com.melranex.imkakajishi.ui.AddOrderShowQrCodeActivity;
import com.melranex.imkakajishi.ui.CarpoolingOrderCodeActivity;
import com.melranex.imkakajishi.ui.CarpoolingOrderCodeForVerifyActivity;
import com.melranex.imkakajishi.ui.CarpoolingOrderListsActivity;
import com.melranex.imkakajishi.ui.ChuxingNavActivity;
import com.melranex.imkakajishi.ui.MainActivity;
import com.melranex.imkakajishi.ui.PlanAddActivity;
import com.melranex.imkakajishi.ui.PlanListsActivity;
import com.melranex.imkakajishi.ui.VerifyOrderListActivity;

import backend.StandInServer;
import backend.Store;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Carpool trips and carpool orders, from the hub's tiles (screens that nothing opens from their
 * intents) against the stand-in backend. Each test works on its own seeded plan or order.
 */
@RunWith(RobolectricTestRunner.class)
public class CarpoolTest {

    @BeforeClass
    public static void up() {
        // Started once before the first test and stopped after the last, so every test in the
        // class talks to the same server and its data.
        StandInServer.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @After
    public void reset() {
        // Besides AppDriver's fixed list, the non-final object statics of the wait dialog and the
        // carpool order screen are nulled. This happens after the started screens are destroyed
        // and pending answers drained, so the next test starts without them.
        AppDriver.reset("com.amap.api.services.core.GeocoderBridge", "com.kongzue.dialog.v3.WaitDialog",
                "com.melranex.imkakajishi.ui.CarpoolingOrderCodeActivity");
    }

    /**
     * The phone: the driver stands at Beijing West station with location allowed, the geocoder knows
     * the station square (within 200 m) and a university in Tianjin, the call log has one call.
     */
    @Before
    public void phone() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so the app's permission checks for location, call log
        // and contacts pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
        // AppDriver.startApp writes its own Android ID when a test logs in, so this value holds
        // only until then.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.8949);
        here.setLongitude(116.3213);
        // A 10 m accuracy and the current time give a precise, fresh fix. It lies about 0.0001° in
        // each axis, roughly 14 m, from the geocoder's station-square entry.
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = app.getSystemService(LocationManager.class);
        // With the provider enabled and this fix set as its last known location, a last-location
        // read of GPS returns this fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The Geocoder from GeocoderBridge answers reverse lookups with these two addresses in
        // this order. The tests rely on index 0 being the station square and index 1 the
        // university, as in pickPlace(end, 1).
        shadowOf(GeocoderBridge.geocoder(app)).setFromLocation(Arrays.asList(
                place("北京西站北广场", "北京西站", "北京市", "丰台区", "北京市丰台区莲花池东路118号", 39.8950, 116.3214),
                place("天津大学", "", "天津市", "南开区", "天津市南开区卫津路92号", 39.1080, 117.1710)));
        // The authority call_log is the one CallLog's content URIs use, so the app's call-log
        // queries reach Calls.
        Robolectric.setupContentProvider(Calls.class, "call_log");
    }

    @Test
    public void publishATrip() {
        Activity plans = tile(hub(), "行程计划");
        assertEquals(PlanListsActivity.class, plans.getClass());
        // clickMenuItem runs the screen's options-item handling. The form it asks for is only
        // recorded, and open() starts it.
        shadowOf(plans).clickMenuItem(R.id.action_add_plan);
        Activity add = open();
        assertEquals(PlanAddActivity.class, add.getClass());
        // With no start region chosen, this tap gives a toast and opens nothing, so it must come
        // before fillPlan.
        click(add, R.id.action_end_region);
        assertEquals("请先选择出发地区", ShadowToast.getTextOfLatestToast());

        fillPlan(add);
        // 09:30 and three seats are what index 1 of the time menu and index 2 of the seat menu
        // gave in fillPlan.
        assertEquals(Arrays.asList("北京西站", "天津站", "09:30", "3人"), Arrays.asList(text(add, R.id.start_region),
                text(add, R.id.end_region), text(add, R.id.start_time), text(add, R.id.seat_number)));
        click(add, R.id.submit);
        back(plans, add);
        // The price is not entered on the form, so the 30.0 per seat comes from the list's reload
        // from the backend after the form closed.
        assertTrue(AppDriver.waitUntil(() -> texts(plans).contains("可载3人  每座￥30.0")));

        // The same line at the same time again is refused and the form stays open.
        shadowOf(plans).clickMenuItem(R.id.action_add_plan);
        Activity again = open();
        fillPlan(again);
        click(again, R.id.submit);
        // The refusal comes from the backend as a toast; isFinishing staying false shows the form
        // did not close on it.
        assertTrue(AppDriver.waitUntil(() -> "该时间已有相同线路的行程".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
    }

    /** Beijing West station, the line to Tianjin station, 09:30, three seats. */
    private void fillPlan(Activity add) {
        click(add, R.id.action_start_region);
        Activity regions = open();
        // Row 0 of the region list is the start region and row 0 of the line list the line. Each
        // picker closes itself, and back() passes its choice to the form.
        tapRow(regions.findViewById(R.id.recyclerView), 0);
        back(add, regions);
        click(add, R.id.action_end_region);
        Activity lines = open();
        tapRow(lines.findViewById(R.id.recyclerView), 0);
        back(add, lines);
        click(add, R.id.action_start_time);
        // Each of these taps opens a list menu, and pick chooses one entry from it.
        pick(1);
        click(add, R.id.action_seat_number);
        pick(2);
    }

    @Test
    public void changeTheSeatsOfATripAndDeleteIt() {
        Activity plans = tile(hub(), "行程计划");
        RecyclerView list = plans.findViewById(R.id.recyclerView);
        // This waits for the seeded trip with three seats at 25 per seat before tapping its row,
        // the second in the list.
        assertTrue(AppDriver.waitUntil(() -> texts(plans).contains("可载3人  每座￥25.0")));
        tapRow(list, 1);
        // The two picks go through two menus in turn: first the row's action menu, then the seat
        // menu, whose index 1 ends as two seats in the check below.
        pick(1);
        pick(1);
        assertTrue(AppDriver.waitUntil(() -> texts(plans).contains("可载2人  每座￥25.0")));
        tapRow(list, 1);
        // Index 0 of the row's menu is delete, which asks for confirmation.
        pick(0);
        confirm();
        assertTrue(AppDriver.waitUntil(() -> !texts(plans).contains("北京南站 → 廊坊")));
        // The row leaves the list, but plan 2 stays in the Store with status 10, so deleting sets
        // a status rather than removing the record.
        assertEquals(10, Store.get().find("plans", 2).get("status").getAsInt());
    }

    @Test
    public void aBookedTripKeepsEnoughSeatsAndCannotBeDeleted() {
        Activity plans = tile(hub(), "行程计划");
        RecyclerView list = plans.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitUntil(() -> texts(plans).contains("可载4人  每座￥30.0")));
        tapRow(list, 0);
        // These are the same picks that gave two seats above; with three seats booked, the backend
        // refuses them.
        pick(1);
        pick(1);
        assertTrue(AppDriver.waitUntil(() -> "可载人数不能少于已预订的3人".equals(ShadowToast.getTextOfLatestToast())));
        tapRow(list, 0);
        pick(0);
        confirm();
        assertTrue(AppDriver.waitUntil(() -> "该行程已有乘客预订，无法删除".equals(ShadowToast.getTextOfLatestToast())));
        // The row still shows four seats after the refusal, so the list kept the old value.
        assertTrue(texts(plans).contains("可载4人  每座￥30.0"));
    }

    @Test
    public void verifyABookingByItsDropOffAndSeeTheVerifiedOrders() {
        Activity add = tile(hub(), "司机录单");
        assertEquals(AddOrderActivity.class, add.getClass());
        click(add, R.id.add_order);
        // The empty form is refused with a message dialog rather than a toast.
        assertEquals("请填写订单关键字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(add, R.id.toaddress);
        // Index 1 of this menu opens a list of addresses, while index 0 (see
        // createAnOrderForAWalkInPassenger) opens the map picker.
        pick(1);
        Activity addresses = open();
        tapRow(addresses.findViewById(R.id.recyclerView), 0);
        back(add, addresses);
        assertEquals("天津大学", text(add, R.id.toaddress));
        click(add, R.id.add_order);
        Activity code = open();
        assertEquals(CarpoolingOrderCodeForVerifyActivity.class, code.getClass());
        assertTrue(add.isFinishing());
        // The end address appears only after the code screen loads the order, as the full address
        // line that the geocoder gave for the university.
        assertTrue(AppDriver.waitUntil(() -> "天津市南开区卫津路92号".equals(text(code, R.id.end_address))));
        assertTrue(showsCode(code, R.id.erweima));

        // The passenger scans the code; the screen asks every 5 s.
        Store.get().find("orders", 202).addProperty("verify_status", 1);
        assertTrue(AppDriver.waitUntil(() -> "已验证".equals(text(code, R.id.yanzheng_status))));

        Activity verified = start(new Intent(RuntimeEnvironment.getApplication(), VerifyOrderListActivity.class));
        assertTrue(AppDriver.waitUntil(() -> texts(verified).contains("单号：PC202403150202")));
        // Order 201 is listed too without being verified in this test, so it is verified in the
        // seeded data.
        assertTrue(texts(verified).contains("单号：PC202403150201"));
    }

    @Test
    public void aDriverWithNoVerifiedOrdersIsShownHisQrCode() {
        // A different seeded account, logged in without the hub, since only its verified-orders
        // list is needed.
        AppDriver.logIn("13800000003", "123456");
        Activity verified = start(new Intent(RuntimeEnvironment.getApplication(), VerifyOrderListActivity.class));
        // With no verified orders, the list screen closes itself and asks for the driver's QR
        // screen, which open() then starts.
        assertTrue(AppDriver.waitUntil(verified::isFinishing));
        Activity qr = open();
        assertEquals(AddOrderShowQrCodeActivity.class, qr.getClass());
        assertTrue(showsCode(qr, R.id.driver_qr_code));
    }

    @Test
    public void createAnOrderForAWalkInPassenger() {
        Activity add = tile(hub(), "司机录单");
        // The pickup is filled without a tap, from the located fix and the geocoder's first
        // address.
        assertTrue(AppDriver.waitUntil(() -> "北京西站北广场".equals(text(add, R.id.fromaddress))));
        click(add, R.id.fromaddress);
        Activity start = open();
        pickPlace(start, 0);
        back(add, start);
        assertEquals("北京西站北广场", text(add, R.id.fromaddress));

        click(add, R.id.chazhaotonghuajilu);
        Activity calls = open();
        // The call list is built from Calls; tapping its only row fills the passenger from that
        // call.
        tapRow(calls.findViewById(R.id.rv_list), 0);
        back(add, calls);

        click(add, R.id.toaddress);
        pick(0);
        Activity end = open();
        click(end, R.id.sel_city);
        Activity cities = open();
        // The end picker's city is switched before searching, so the search runs in that city.
        pickCity(cities, "天津市");
        back(end, cities);
        assertEquals("天津市", text(end, R.id.sel_city));
        ((EditText) end.findViewById(R.id.chazhaoweizhi)).setText("天津大学");
        // The typed search text does not change the geocoder's answer; index 1 is still the
        // university.
        pickPlace(end, 1);
        back(add, end);
        assertEquals("天津大学", text(add, R.id.toaddress));

        click(add, R.id.passenger_count_text);
        // Index 1 of the passenger count menu is two passengers, which the list row shows below.
        pick(1);
        ((EditText) add.findViewById(R.id.amount_label)).setText("60");
        click(add, R.id.add_order);
        assertTrue(AppDriver.waitUntil(add::isFinishing));
        Activity today = open();
        assertEquals(CarpoolingOrderListsActivity.class, today.getClass());
        // 5678 is the last four digits of the logged call's number, and 2 comes from the passenger
        // count picked above.
        assertTrue(AppDriver.waitUntil(() -> texts(today).contains("乘客5678  2人")));
        // The amount text has a leading space as the list row shows it, and the amount is the 60
        // typed in.
        assertTrue(texts(today).containsAll(Arrays.asList("北京西站北广场", "天津大学", " 金额:￥60.0")));
    }

    @Test
    public void anOrderForAWalkInPassengerNeedsADropOff() {
        Activity add = tile(hub(), "司机录单");
        click(add, R.id.toaddress);
        pick(0);
        Activity end = open();
        // Finishing without a choice leaves the result code at 0 (canceled) with no data, so the
        // drop-off stays unset.
        end.finish();
        back(add, end);
        click(add, R.id.add_order);
        assertEquals("请设置终点位置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serveACarpoolOrder() {
        // Called only for the login and the waits it does; the order screen is started directly
        // from its intent.
        hub();
        Activity code = orderScreen(203);
        // The four texts are the order's index, the passenger's name, the pay status and the
        // drop-off, loaded for order 203.
        assertEquals(Arrays.asList("3#", "周先生", "待验证", "天津站"), Arrays.asList(text(code, R.id.order_index),
                text(code, R.id.user_name), text(code, R.id.paystatus), text(code, R.id.end_address)));

        click(code, R.id.btn_nav);
        // Index 1 of the navigation menu asks for the in-app navigation screen. Its intent is only
        // inspected here, not started, and it carries the drop-off latitude.
        pick(1);
        Intent nav = AppDriver.nextStarted();
        assertEquals(ChuxingNavActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals(39.1362, nav.getDoubleExtra("lat", 0), 1e-9);
        click(code, R.id.btn_tel);
        // The call button asks for a tel: URI built from the order's passenger number.
        assertEquals("tel:13900000003", AppDriver.nextStarted().getDataString());

        shadowOf(code).clickMenuItem(R.id.clear_pay_user);
        confirm();
        // After the confirmation, the Store record's _pay_user_id drops to 0 once the request is
        // answered.
        assertTrue(AppDriver.waitUntil(() -> Store.get().find("orders", 203).get("_pay_user_id").getAsInt() == 0));

        slide(code.findViewById(R.id.btn_main_action));
        // Sliding the main action to its end completes the order: the screen closes and order 203
        // reaches status 5.
        assertTrue(AppDriver.waitUntil(code::isFinishing));
        assertEquals(5, Store.get().find("orders", 203).get("status").getAsInt());
    }

    @Test
    public void aPaidOrderCannotBeCancelledAnUnpaidOneCan() {
        hub();
        Activity paid = orderScreen(201);
        cancel(paid);
        // Order 201 is paid, so the backend refuses with a toast and the screen stays open.
        assertTrue(AppDriver.waitUntil(() -> "乘客已付款，无法取消".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(paid.isFinishing());

        Activity unpaid = orderScreen(205);
        cancel(unpaid);
        assertTrue(AppDriver.waitUntil(unpaid::isFinishing));
        JsonObject order = Store.get().find("orders", 205);
        assertEquals(10, order.get("status").getAsInt());
        // The first reason in the cancel menu is what the Store keeps as _cancelreason, next to
        // status 10.
        assertEquals("乘客联系不上", order.get("_cancelreason").getAsString());
    }

    @Test
    public void changeThePickupAndTheDropOffOfAnOrder() {
        hub();
        Activity code = orderScreen(204);
        // Before any change, the pickup is the order's seeded south-square point.
        assertEquals("北京西站南广场", text(code, R.id.start_address));
        shadowOf(code).clickMenuItem(R.id.edit_start_address_action);
        Activity pickup = open();
        // the order's point and the located one come in either order
        assertTrue(AppDriver.waitUntil(() -> "北京西站北广场".equals(text(pickup, R.id.name2)) && "北京西站南广场".equals(text(pickup, R.id.name))));
        click(pickup, R.id.do_submit);
        // Submitting asks for confirmation before the new pickup is sent.
        confirm();
        back(code, pickup);
        assertTrue(AppDriver.waitUntil(() -> "北京西站北广场".equals(text(code, R.id.start_address))));

        shadowOf(code).clickMenuItem(R.id.edit_end_address_action);
        Activity dropOff = open();
        // The drop-off editor first shows the order's current drop-off, then opens the map picker
        // to replace it.
        assertTrue(AppDriver.waitUntil(() -> "天津站".equals(text(dropOff, R.id.name))));
        click(dropOff, R.id.select_address);
        Activity end = open();
        ((EditText) end.findViewById(R.id.chazhaoweizhi)).setText("天津大学");
        pickPlace(end, 1);
        back(dropOff, end);
        assertEquals("天津大学", text(dropOff, R.id.name));
        click(dropOff, R.id.do_submit);
        confirm();
        back(code, dropOff);
        assertTrue(AppDriver.waitUntil(() -> "天津大学".equals(text(code, R.id.end_address))));
        // 39.1080 is the university's latitude given to the geocoder in phone(), so the new point
        // reached the backend.
        assertEquals(39.1080, Store.get().find("orders", 204).get("elat").getAsDouble(), 1e-9);
    }

    // ---- the phone's call log ----

    /** The call log provider: one call from a number that is not a user of the app. */
    public static class Calls extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the columns the caller asks for, and addRow throws unless exactly
            // five are asked. The values fill those columns only by position: a name, the number,
            // 1, a time one minute ago and 30.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"孙先生", "13912345678", 1, System.currentTimeMillis() - 60000, 30});
            return cursor;
        }

        /**
         * Returning true marks the provider as created. The write and type methods give neutral
         * answers, since only query is used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static Address place(String name, String premises, String city, String district, String line, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setPremises(premises);
        // The city goes into both admin area and locality, so either field read gives it.
        a.setAdminArea(city);
        a.setLocality(city);
        a.setSubLocality(district);
        a.setAddressLine(0, line);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    // ---- driving the screens ----

    /** Logs in as the seeded driver and gives the hub once it knows the driver's place and the app's settings. */
    private Activity hub() {
        Activity hub = AppDriver.logInAsDriver();
        assertEquals(MainActivity.class, hub.getClass());
        // UserChuxingConfig is a static of MelranexApplication that AppDriver.reset nulls, so
        // non-null here means this login loaded it.
        assertTrue(AppDriver.waitUntil(() -> MelranexApplication.getmChuxingLocation() != null && MelranexApplication.UserChuxingConfig != null));
        return hub;
    }

    /** Opens the hub tile with this title and gives the screen it starts. */
    private Activity tile(Activity hub, String title) {
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        View[] found = new View[1];
        // The tile list is laid out again on each poll, since a RecyclerView has child views only
        // for rows it has laid out; found carries the match out of the lambda.
        assertTrue("no tile " + title, AppDriver.waitUntil(() -> {
            layout(tiles);
            for (int i = 0; i < tiles.getChildCount(); i++) {
                TextView t = tiles.getChildAt(i).findViewById(R.id.title);
                if (t != null && title.contentEquals(t.getText())) {
                    found[0] = tiles.getChildAt(i);
                    return true;
                }
            }
            return false;
        }));
        found[0].performClick();
        return open();
    }

    /** The carpool order screen, started from its intent as Android would (nothing in the app opens it), once loaded. */
    private Activity orderScreen(int orderId) {
        // order_id is the only extra given. order_index turning non-empty marks that the order's
        // data has arrived.
        Activity code = start(new Intent(RuntimeEnvironment.getApplication(), CarpoolingOrderCodeActivity.class)
                .putExtra("order_id", orderId));
        assertTrue(AppDriver.waitUntil(() -> !text(code, R.id.order_index).isEmpty()));
        return code;
    }

    /** Cancels the order on the order screen, giving the first reason. */
    private static void cancel(Activity code) {
        // Cancel asks for a reason from a menu, where index 0 is the first reason, and then for
        // confirmation.
        shadowOf(code).clickMenuItem(R.id.cancel_action);
        pick(0);
        confirm();
    }

    /** Starts the screen that the last one asks for (once it has asked). */
    private Activity open() {
        Intent[] next = new Intent[1];
        // Each nextStarted call takes one recorded intent off the queue, so every open() consumes
        // the screen request it starts.
        assertTrue("nothing started", AppDriver.waitUntil(() -> (next[0] = AppDriver.nextStarted()) != null));
        return start(next[0]);
    }

    /** Starts a screen from its intent as Android would; it is closed after the test (some poll the backend). */
    private Activity start(Intent intent) {
        // Going through AppDriver.start puts the controller in the list that reset destroys. The
        // idle then runs the work the screen posted during setup.
        Activity screen = AppDriver.start(intent);
        AppDriver.idle();
        return screen;
    }

    /** Waits until the child screen closes and hands its result to the screen that started it. */
    private static void back(Activity parent, Activity child) {
        assertTrue("still open: " + child, AppDriver.waitUntil(child::isFinishing));
        // The child's own intent identifies which startActivityForResult request this answers, so
        // the parent's onActivityResult gets the matching request code with the child's result
        // code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle();
    }

    /** Taps a view (after the taps before it have settled: bound views drop a second tap in the same frame). */
    private static void click(Activity screen, int id) {
        // The idle before the tap lets earlier taps settle, and the idle after it runs what the
        // tap posted.
        AppDriver.idle();
        screen.findViewById(id).performClick();
        AppDriver.idle();
    }

    /** Whether the image view shows a code picture from the backend (fitted to its 240 dp, unlike the small placeholder). */
    private static boolean showsCode(Activity screen, int id) {
        ImageView image = screen.findViewById(id);
        // The picture comes over the network, so this polls. At Robolectric's default density 1 dp
        // is 1 px, so a fitted code is 240 px wide.
        return AppDriver.waitUntil(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 240);
    }

    private static String text(Activity screen, int id) {
        // It throws when the id is missing or is not a TextView, which fails the test at once.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts the screen shows, all its list rows laid out (as if scrolled through). */
    private static List<String> texts(Activity screen) {
        // A 20000 px tall layout lets every row of a long list be bound in one pass; at 1920 px
        // only the rows on screen would be.
        layout(screen.getWindow().getDecorView(), 20000);
        return AppDriver.visibleTexts(screen);
    }

    private static void layout(View v) {
        layout(v, 1920);
    }

    private static void layout(View v, int height) {
        // Exact 1080 px width and the given height, at the origin, as on a 1080×1920 phone.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    /** Taps the row at this position of a list (a while after any tap before: two quick taps are a double tap). */
    private static void tapRow(RecyclerView list, int position) {
        // The wait ensures the row exists. Advancing the clock 1 s keeps this tap from pairing
        // with a tap just before it.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() > position));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(list);
        // The row is null unless it lies within the 1920 px laid out; the tap goes to its centre
        // in the list's coordinates.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release comes 50 ms after the press, a short tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags the slide button's thumb to its right end. */
    private static void slide(View button) {
        layout(button.getRootView());
        float y = button.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The press lands half the height in from the left edge, on the thumb. For a 600×100
        // button the touch goes down at (50, 50) and moves and lifts at (600, 50).
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, y, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, button.getWidth(), y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, button.getWidth(), y, 0));
    }

    /** Waits for the place list of a location picker and taps the place at this index. */
    private static void pickPlace(Activity picker, int index) {
        ListView list = picker.findViewById(R.id.listView1);
        int headers = list.getHeaderViewsCount();
        // The count minus headers and footers is the number of places; the click position adds the
        // headers back, so with one header, index 1 is position 2.
        assertTrue(AppDriver.waitUntil(() -> list.getCount() - headers - list.getFooterViewsCount() > index));
        list.performItemClick(null, headers + index, index);
    }

    /** Waits for the city list and taps the city with this name. */
    private static void pickCity(Activity picker, String name) {
        ExpandableListView list = picker.findViewById(R.id.listView);
        ExpandableListAdapter cities = list.getExpandableListAdapter();
        assertTrue(AppDriver.waitUntil(() -> cities.getGroupCount() > 0));
        // Every group's children are searched by name. The match's (group, child) pair is packed
        // and turned into the flat position that performItemClick expects.
        for (int g = 0; g < cities.getGroupCount(); g++) {
            for (int c = 0; c < cities.getChildrenCount(g); c++) {
                if (name.equals(((City) cities.getChild(g, c)).getName())) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    return;
                }
            }
        }
        // Reached only when no child of any group has this name.
        throw new AssertionError("no city " + name);
    }

    /** Picks the item at this index of the shown list dialog (a bottom menu). */
    private static void pick(int index) {
        // Requiring a showing dialog with a list view tells a list menu from a message dialog and
        // waits until the menu is up.
        assertTrue("no menu", AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && ShadowAlertDialog.getLatestAlertDialog().getListView() != null));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(index);
        AppDriver.idle();
    }

    /** Presses the OK button of the shown message dialog. */
    private static void confirm() {
        // Idling first lets the dialog that the last step asked for appear, and the idle after
        // runs its button's work.
        AppDriver.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }
}
