package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.support.v7.widget.PopupMenu;

import java.util.List;
import android.support.design.widget.TabLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melranex.imkakajishi.model.Order;
import com.melranex.imkakajishi.ui.KakaMainActivity;
import com.melranex.imkakajishi.ui.MainTabActivity;
import com.melranex.imkakajishi.ui.MyOrderActivity;
import com.melranex.imkakajishi.ui.MyOrderBaojiaActivity;
import com.melranex.imkakajishi.ui.MyOrderYanshouActivity;
import com.melranex.imkakajishi.ui.OrderDetailsMyActivity;
import com.melranex.imkakajishi.ui.OrderJinduListActivity;
import com.melranex.imkakajishi.ui.PositionActivity;
import com.melranex.imkakajishi.ui.QunOrderListActivity;
import com.melranex.imkakajishi.ui.TaskAddActivity;
import com.melranex.imkakajishi.ui.fragment.IndexFragment;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.ui.OfferDetailsActivity;
import com.melranex.imkakajishi.ui.OrderDetailsActivity;

import backend.StandInServer;
import backend.TechBackend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The technician's hubs: online switch, figures, task hall, quotes, orders, comments, progress. */
@RunWith(RobolectricTestRunner.class)
public class TechHubTest {

    /**
     * The server runs once for the whole class, so isolation between tests comes from seed()
     * resetting the data, not from restarting the server.
     */
    @BeforeClass
    public static void up() {
        StandInServer.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Before
    public void seed() {
        // Runs before each test because several tests write quotes, comments, repair orders or
        // profile fields that later assertions count or index into, such as get(1) on
        // order_comments or the last repair_orders row.
        TechBackend.reset();
    }

    @After
    public void tearDown() {
        // The two hub screen classes these tests open are passed to reset; TechMoreTest calls
        // reset with no names.
        AppDriver.reset("com.melranex.imkakajishi.ui.MainTabActivity", "com.melranex.imkakajishi.ui.KakaMainActivity");
    }

    public static boolean toast(String text) {
        // getTextOfLatestToast only gives the newest toast, so a matching toast that a later one
        // replaced before the check does not count.
        return AppDriver.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static boolean shows(Activity a, String text) {
        // contains compares whole entries, so text must equal one visible text exactly, not just
        // appear inside it.
        return AppDriver.waitUntil(() -> AppDriver.visibleTexts(a).contains(text));
    }

    /** Taps a control once it shows with room to tap and this word (a picture slot: its description, over a placeholder). */
    public static void tapShown(View v, String word) {
        // Lets pending work run first so layout has given the view its size before it is measured
        // below.
        AppDriver.idle();
        // Only a view that is shown and laid out with nonzero width and height counts as tappable;
        // performClick alone would also fire on a hidden or zero-size view.
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        // Text views are matched by their text and other views by content description; a missing
        // description becomes "null" through String.valueOf and fails the compare.
        assertEquals(word, String.valueOf(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription()));
        // An image slot must also hold a drawable, so an empty picture slot is refused.
        assertTrue(!(v instanceof ImageView) || ((ImageView) v).getDrawable() != null);
        v.performClick();
    }

    @Test
    public void theSwitchTakesTheTechnicianOnlineAndOffline() {
        AppDriver.logInForOlderScreens(TechDriver.MOBILE);
        // Opening the main screen puts the technician online by itself, which the toast and the
        // profile's online flag of 1 confirm before the switch is touched.
        Activity main = TechDriver.open(KakaMainActivity.class);
        assertTrue(toast("已上线，可以接单了"));
        assertEquals(1, TechBackend.profile(TechDriver.TECH).get("online").getAsInt());
        assertTrue(shows(main, "刘师傅"));

        ((Switch) main.findViewById(R.id.switch1)).setChecked(false);
        // Unchecking the switch must take the technician offline: the toast, the label next to the
        // switch and the profile flag of 0 all have to agree.
        assertTrue(toast("已下线"));
        assertEquals("下线", ((TextView) main.findViewById(R.id.check_text)).getText().toString());
        assertEquals(0, TechBackend.profile(TechDriver.TECH).get("online").getAsInt());
    }

    @Test
    public void theHubShowsMyNameTasksNearbyAndMyBalance() {
        Activity hub = TechDriver.logInAsTechnician();
        assertTrue(shows(hub, "刘师傅"));
        assertTrue(shows(hub, "大众朗逸"));
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(3).select();
        // The stored balance string is formatted to two decimals before matching, after the fourth
        // tab (index 3) was selected. For example, a stored "88.5" must show as ￥88.50.
        String balance = TechBackend.user(TechDriver.TECH).get("_balance").getAsString();
        assertTrue(shows(hub, "可用余额：￥" + String.format("%.2f", Double.valueOf(balance))));
    }

    /** Follows the screen the given one asked to start. */
    public static Activity next() {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] n = new Intent[1];
        // Polls nextStarted until it returns a started intent; if none appears the assertion
        // fails, instead of start being called with null.
        assertTrue(AppDriver.waitUntil(() -> (n[0] = AppDriver.nextStarted()) != null));
        return AppDriver.start(n[0]);
    }

    public static void tapRow(Activity a, int listId, int row) {
        tapRow((ListView) a.findViewById(listId), row);
    }

    public static void tapRow(ListView list, int row) {
        // The row view is built fresh from the adapter, and row is passed as both position and id.
        // Positions count header rows, as in row().
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** A row of the list (counting its header rows), built as the list builds it. */
    public static View row(Activity a, int listId, int row) {
        ListView list = a.findViewById(listId);
        // No convertView is passed, so the view is built from the adapter's data at this moment
        // rather than from what is on screen.
        return list.getAdapter().getView(row, null, list);
    }

    /** Pulls the list down and lets go, as a person refreshes it. */
    public static void pullToRefresh(ListView list) {
        // All events share one timestamp. The finger goes down at y=10, moves from y=40 to y=1480
        // in 30-pixel steps (49 moves), then lifts at y=1500, giving a long downward drag.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 40; y <= 1500; y += 30) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1500, 0));
    }

    public static void chooseItem(int item) {
        AppDriver.idle();
        // Idles before so the dialog exists and after so the work the item's handler starts has
        // run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppDriver.idle();
    }

    public static void confirm() {
        AppDriver.idle();
        // Presses the positive button of the newest alert dialog, with the same idling on both
        // sides as chooseItem.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    @Test
    public void theTaskHallListsTasksForMySkillsAndOpensOne() {
        Activity hub = TechDriver.logInAsTechnician();
        hub.findViewById(R.id.fujinrenwu).performClick();
        Activity hall = next();
        assertTrue(shows(hall, "大众朗逸"));
        // Checked without waiting because shows has already waited for the list to fill; a task
        // for another car must be absent.
        assertFalse(AppDriver.visibleTexts(hall).contains("本田雅阁"));
        // Position 1 counts header rows, like row(), so it need not be the second task.
        tapRow(hall, R.id.order_listview, 1);
        Activity detail = next();
        assertTrue(shows(detail, "订单：WX00000001"));
        assertTrue(AppDriver.visibleTexts(detail).contains("冷车启动时有异响"));
        assertTrue(AppDriver.visibleTexts(detail).contains("我要报价"));
    }

    @Test
    public void aQuoteWithAPictureIsSubmittedFromTheTaskDetail() throws Exception {
        AppDriver.logInForOlderScreens(TechDriver.MOBILE);
        Activity detail = TechDriver.open(OrderDetailsActivity.class, "orderid", "3");
        assertTrue(shows(detail, "我要报价"));
        // The quote button on the task detail starts the offer screen, which next() follows.
        detail.findViewById(R.id.dingdananniu).performClick();
        Activity offer = next();

        offer.findViewById(R.id.tijiaobaojia).performClick();
        // Read without waiting, so an empty submit must be refused with a toast at once, before
        // any dialog.
        assertEquals("请填写报价金额", ShadowToast.getTextOfLatestToast());

        offer.findViewById(R.id.addimagebtn).performClick();
        // The add-image button starts a picker screen; that picker then asks for a picture with
        // its own intent started for a result.
        Intent pick = AppDriver.nextStarted();
        Activity grid = AppDriver.start(pick);
        Intent chooser = shadowOf(grid).getNextStartedActivityForResult().intent;
        // Answering the picker's request with the PNG from TechDriver.picture must make the picker
        // itself finish with RESULT_OK.
        shadowOf(grid).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(TechDriver.picture("tyre.png"))));
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        // The picker's OK goes back to the offer screen with a null data intent, yet the image box
        // must still become visible.
        shadowOf(offer).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, offer.findViewById(R.id.imagesbox).getVisibility());

        ((EditText) offer.findViewById(R.id.price)).setText("260");
        ((EditText) offer.findViewById(R.id.title)).setText("更换四条轮胎含动平衡");
        offer.findViewById(R.id.tijiaobaojia).performClick();
        // Submitting asks for confirmation in an alert dialog, and its positive button sends the
        // quote.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toast("报价已提交"));
        assertTrue(offer.isFinishing());
        JsonObject quote = null;
        // Scans all quotes for order 3 by this technician; if several match the last one wins, and
        // if none match quote stays null.
        for (JsonObject q : TechBackend.rows("quotes")) {
            if (q.get("_order_id").getAsInt() == 3 && q.get("_jishi_id").getAsInt() == TechDriver.TECH) {
                quote = q;
            }
        }
        // The price typed as "260" comes back stored with two decimals.
        assertEquals("260.00", quote.get("price").getAsString());
        assertEquals("更换四条轮胎含动平衡", quote.get("content").getAsString());
        assertEquals(1, quote.getAsJsonArray("_images").size());
    }

    @Test
    public void aQuoteOnAClosedOrderIsRefused() {
        AppDriver.logInForOlderScreens(TechDriver.MOBILE);
        // Order 2 is seeded as no longer taking quotes, so the refusal toast is expected and the
        // screen must stay open for another try.
        Activity offer = TechDriver.open(OfferDetailsActivity.class, "orderid", "2");
        ((EditText) offer.findViewById(R.id.price)).setText("99");
        ((EditText) offer.findViewById(R.id.title)).setText("再报一次");
        offer.findViewById(R.id.tijiaobaojia).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toast("该订单已不再接受报价"));
        assertFalse(offer.isFinishing());
    }

    @Test
    public void aQuoteOpensFromTheTaskAndMyOrdersTabListsMyOrders() {
        Activity hub = TechDriver.logInAsTechnician();
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(1).select();
        // The orders tab shows the amount with one decimal ("120.0"), while the detail screens
        // show two and a unit, so the expected strings differ in format.
        assertTrue(shows(hub, "金额：￥120.0"));
        Activity detail = TechDriver.open(OrderDetailsActivity.class, "orderid", "1");
        assertTrue(shows(detail, "金额：￥380.00元"));
        // Row 0 of the detail screen's quote list opens that quote's own screen.
        tapRow(detail, R.id.baojialistview, 0);
        Activity quote = next();
        assertTrue(shows(quote, "报价金额：￥380.00元"));
        assertTrue(AppDriver.visibleTexts(quote).contains("报价备注：检查正时皮带并更换张紧轮"));
    }

    @Test
    public void aPartsListQuoteAddsLabourAndPartsAndReturnsToTheHub() {
        AppDriver.logInForOlderScreens(TechDriver.MOBILE);
        // An Order parsed from a minimal JSON with only id, sn and title is enough, since the
        // screen takes it whole as the order extra.
        Order order = JsonUtils.fromJson("{\"id\":3,\"sn\":\"WX00000003\",\"title\":\"更换轮胎\"}", Order.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderBaojiaActivity.class).putExtra("order", order);
        Activity quote = AppDriver.start(intent);
        quote.findViewById(R.id.baojia).performClick();
        // The success toast carries the summed total, and success moves on to KakaMainActivity.
        assertTrue(toast("报价已提交，合计1300.00元"));
        assertEquals(KakaMainActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        // an order under repair takes no quote: the screen stays for another try
        Order repairing = JsonUtils.fromJson("{\"id\":2,\"sn\":\"WX00000002\",\"title\":\"发动机异响\"}", Order.class);
        Activity refused = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderBaojiaActivity.class).putExtra("order", repairing));
        refused.findViewById(R.id.baojia).performClick();
        assertTrue(toast("该订单已不再接受报价"));
        assertFalse(refused.isFinishing());
        // No screen was started, so a refused quote leaves the technician where they were.
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void myServiceOrdersAreCountedByStateAndTheOwnerCanBeCalledAndLocated() {
        AppDriver.logInForOlderScreens(TechDriver.MOBILE);
        Activity main = TechDriver.open(KakaMainActivity.class);
        // Row 1 of the main list opens the service-orders screen.
        tapRow(main, R.id.main_list, 1);
        Activity orders = next();
        assertTrue(shows(orders, "进行中订单"));
        // The count badges fill in asynchronously. Waiting for row 3's badge first lets row 2's
        // badge be read directly on the next line.
        assertTrue(AppDriver.waitUntil(() -> "2".equals(((TextView) row(orders, R.id.pull_refresh_list, 3).findViewById(R.id.smallpointwithnumber)).getText().toString())));
        assertEquals("1", ((TextView) row(orders, R.id.pull_refresh_list, 2).findViewById(R.id.smallpointwithnumber)).getText().toString());
        // Row 2 is the state whose badge reads 1; tapping it lists the order under repair.
        tapRow(orders, R.id.pull_refresh_list, 2);
        Activity repairing = next();
        assertTrue(shows(repairing, "编号：WX00000002"));
        assertTrue(AppDriver.visibleTexts(repairing).contains("金额：￥120.00元"));

        // Tapping the owner's avatar in row 1 opens a choice list. Item 1 and a confirmation then
        // yield ACTION_DIAL, which only opens the dialer with the number filled in.
        row(repairing, R.id.list_listview, 1).findViewById(R.id.touxiang).performClick();
        chooseItem(1);
        confirm();
        Intent dial = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // btn_1 opens another choice list; item 0 starts PositionActivity with the owner's
        // coordinates and address as string extras.
        row(repairing, R.id.list_listview, 1).findViewById(R.id.btn_1).performClick();
        chooseItem(0);
        Intent position = AppDriver.nextStarted();
        assertEquals(PositionActivity.class.getName(), position.getComponent().getClassName());
        assertEquals("39.9837", position.getStringExtra("lat"));
        assertEquals("北京市海淀区中关村", position.getStringExtra("address"));
    }

    @Test
    public void aCommentIsAddedToMyOrderAndListed() {
        Activity hub = TechDriver.logInAsTechnician();
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(1).select();
        assertTrue(shows(hub, "金额：￥120.0"));
        Activity detail = TechDriver.open(OrderDetailsMyActivity.class, "orderid", "2");
        // Order 2 starts with no comments, and another seeded comment sits at index 0 of
        // order_comments, so the new one is read at index 1.
        assertTrue(shows(detail, "订单评价，共0个"));
        detail.findViewById(R.id.pinglunlist).performClick();
        Activity comments = next();
        comments.findViewById(R.id.top_bar_next_btn).performClick();
        // The comment is typed into the field inside the dialog itself before the positive button
        // is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.pingluntext)).setText("配件明天到，后天上午可以修好");
        confirm();
        assertTrue(toast("留言成功"));
        assertTrue(shows(comments, "配件明天到，后天上午可以修好"));
        assertEquals("配件明天到，后天上午可以修好", TechBackend.rows("order_comments").get(1).get("content").getAsString());
    }

    @Test
    public void acceptanceIsAskedForOnceTheRepairIsDoneAndShowsInTheProgress() {
        AppDriver.logInForOlderScreens(TechDriver.MOBILE);
        Activity progress = TechDriver.open(OrderJinduListActivity.class, "orderid", "2");
        // Order 2's progress already holds the seeded entry for the chosen quote.
        assertTrue(shows(progress, "客户选择了刘师傅的报价"));

        Activity ask = TechDriver.open(MyOrderYanshouActivity.class, "orderid", "2");
        ask.findViewById(R.id.tijiaoanniu).performClick();
        // An empty description is refused at once with a toast.
        assertEquals("请填写审核验收申请的描述内容。", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.edittext)).setText("已更换左侧大灯灯泡");
        ask.findViewById(R.id.tijiaoanniu).performClick();
        assertTrue(toast("验收申请已提交"));
        // A successful request sets order 2's status to 10 in the backend.
        assertEquals(10, TechBackend.find("repair_orders", 2).get("status").getAsInt());

        // The progress screen is opened again rather than refreshed, so its new list must include
        // the request entry.
        progress = TechDriver.open(OrderJinduListActivity.class, "orderid", "2");
        assertTrue(shows(progress, "技师申请验收：已更换左侧大灯灯泡"));

        // A second request on the same order is refused because of the state the first one set.
        ask = TechDriver.open(MyOrderYanshouActivity.class, "orderid", "2");
        ((EditText) ask.findViewById(R.id.edittext)).setText("再次申请");
        ask.findViewById(R.id.tijiaoanniu).performClick();
        assertTrue(toast("订单当前状态为待验收，不能申请验收"));
    }

    @Test
    public void theShopPositionIsSetFromThePicker() {
        // Blanks the store address and coordinates on the profile object before login, so the
        // screen starts with no position; the later reads of p see what the save wrote.
        JsonObject p = TechBackend.profile(TechDriver.TECH);
        for (String never : new String[]{"storeaddress", "storelat", "storelng"}) {
            p.addProperty(never, "");
        }
        Activity hub = TechDriver.logInAsTechnician();
        // The index fragment is the hub's first fragment. The popup menu is only inflated to
        // obtain the position item for onMenuItemClick and is never shown.
        IndexFragment index = (IndexFragment) ((MainTabActivity) hub).getSupportFragmentManager().getFragments().get(0);
        PopupMenu menu = new PopupMenu(hub, hub.findViewById(R.id.gengduoanniu));
        menu.inflate(R.menu.index);
        index.onMenuItemClick(menu.getMenu().findItem(R.id.weizhi));
        Activity store = next();
        AppDriver.settle();
        store.findViewById(R.id.weizhixinxi).performClick();
        // Tapping the position field starts PositionActivity, but that screen is never run.
        Intent pick = AppDriver.nextStarted();
        assertEquals(PositionActivity.class.getName(), pick.getComponent().getClassName());
        // The store screen receives a result with pos_ extras directly, as if PositionActivity had
        // answered.
        Intent picked = new Intent().putExtra("pos_lat", "39.9042").putExtra("pos_lng", "116.4074")
                .putExtra("pos_province", "北京市").putExtra("pos_city", "北京市").putExtra("pos_address", "北京市东城区王府井大街1号");
        shadowOf(store).receiveResult(pick, Activity.RESULT_OK, picked);
        // The save control must be visible, laid out and labelled before it is tapped.
        tapShown(store.findViewById(R.id.setposition), "保存");
        assertTrue(toast("设置成功"));
        assertEquals("北京市东城区王府井大街1号", p.get("storeaddress").getAsString());
        assertEquals("39.9042", p.get("storelat").getAsString());
    }

    @Test
    public void aGroupOrderShowsItsAcceptedQuote() {
        // Runs without logging in; group_id is put as an int, and the list must show the accepted
        // quote's amount.
        Intent group = new Intent(RuntimeEnvironment.getApplication(), QunOrderListActivity.class).putExtra("group_id", 1);
        assertTrue(shows(AppDriver.start(group), "金额：￥120.00元"));
    }

    @Test
    public void aRepairTaskIsPostedWithItsNeedTimeCarAndPlace() {
        AppDriver.logInForOlderScreens(TechDriver.MOBILE);
        Activity add = TechDriver.open(TaskAddActivity.class);
        add.findViewById(R.id.top_bar_send_btn).performClick();
        // Sending with nothing filled is refused at once.
        assertEquals("请填写要发布的内容！", ShadowToast.getTextOfLatestToast());

        // The problem text is written on its own screen, whose result is handed back to the task
        // screen.
        add.findViewById(R.id.tianxiewenti).performClick();
        Intent textIntent = AppDriver.nextStarted();
        Activity text = AppDriver.start(textIntent);
        ((EditText) text.findViewById(R.id.edittext)).setText("空调不制冷，需要加氟");
        text.findViewById(R.id.save).performClick();
        shadowOf(add).receiveResult(textIntent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());

        // The date dialog is accepted with whatever date it starts on.
        add.findViewById(R.id.xuanzeshijian).performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        add.findViewById(R.id.xuanzechexing).performClick();
        Intent carIntent = AppDriver.nextStarted();
        Activity cars = AppDriver.start(carIntent);
        assertTrue(shows(cars, "大众"));
        // Tapping the first brand's title opens a dialog holding a second list. The wait covers
        // the dialog being shown and that list existing before its row 0 is tapped.
        row(cars, R.id.kind_listview, 0).findViewById(R.id.title).performClick();
        assertTrue(AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.second_listview) != null));
        tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.second_listview), 0);
        shadowOf(add).receiveResult(carIntent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());

        add.findViewById(R.id.xuanzeweizhi).performClick();
        Intent placeIntent = AppDriver.nextStarted();
        // The place picker is never run; the task screen receives coordinates and an address
        // directly.
        shadowOf(add).receiveResult(placeIntent, Activity.RESULT_OK, new Intent().putExtra("pos_lat", "39.9042")
                .putExtra("pos_lng", "116.4074").putExtra("pos_address", "北京市东城区王府井大街1号"));

        add.findViewById(R.id.top_bar_send_btn).performClick();
        assertTrue(toast("任务发布成功"));
        // Success moves on to the order list screen.
        assertEquals(MyOrderActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        List<JsonObject> all = TechBackend.rows("repair_orders");
        // The new task is taken as the last row of repair_orders, and its car model string comes
        // from the model picked in the dialog.
        JsonObject task = all.get(all.size() - 1);
        assertEquals("空调不制冷，需要加氟", task.get("title").getAsString());
        assertEquals("朗逸 1.5L 自动", task.get("chexing").getAsString());
        assertEquals("北京市东城区王府井大街1号", task.get("address").getAsString());
    }
}
