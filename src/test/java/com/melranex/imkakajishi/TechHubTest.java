package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.support.design.widget.TabLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melranex.imkakajishi.ui.KakaMainActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The technician's hubs (issue 14): online switch, figures, task hall, quotes, orders, comments, progress. */
@RunWith(RobolectricTestRunner.class)
public class TechHubTest {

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
        TechBackend.reset();
    }

    @After
    public void tearDown() {
        AppDriver.reset("com.melranex.imkakajishi.ui.MainTabActivity", "com.melranex.imkakajishi.ui.KakaMainActivity");
    }

    static boolean toast(String text) {
        return AppDriver.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static boolean shows(Activity a, String text) {
        return AppDriver.waitUntil(() -> AppDriver.visibleTexts(a).contains(text));
    }

    @Test
    public void theSwitchTakesTheTechnicianOnlineAndOffline() {
        TechDriver.restoreTechnician(TechDriver.TECH);
        Activity main = TechDriver.open(KakaMainActivity.class);
        assertTrue(toast("已上线，可以接单了"));
        assertEquals(1, TechBackend.profile(TechDriver.TECH).get("online").getAsInt());
        assertTrue(shows(main, "刘师傅"));

        ((Switch) main.findViewById(R.id.switch1)).setChecked(false);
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
        String balance = TechBackend.user(TechDriver.TECH).get("_balance").getAsString();
        assertTrue(shows(hub, "可用余额：￥" + String.format("%.2f", Double.valueOf(balance))));
    }

    /** Follows the screen the given one asked to start. */
    static Activity next() {
        Intent[] n = new Intent[1];
        assertTrue(AppDriver.waitUntil(() -> (n[0] = AppDriver.nextStarted()) != null));
        return AppDriver.start(n[0]);
    }

    static void tapRow(Activity a, int listId, int row) {
        ListView list = a.findViewById(listId);
        list.performItemClick(null, row, 0);
    }

    @Test
    public void theTaskHallListsTasksForMySkillsAndOpensOne() {
        Activity hub = TechDriver.logInAsTechnician();
        hub.findViewById(R.id.fujinrenwu).performClick();
        Activity hall = next();
        assertTrue(shows(hall, "大众朗逸"));
        assertFalse(AppDriver.visibleTexts(hall).contains("本田雅阁"));
        tapRow(hall, R.id.order_listview, 1);
        Activity detail = next();
        assertTrue(shows(detail, "订单：WX00000001"));
        assertTrue(AppDriver.visibleTexts(detail).contains("冷车启动时有异响"));
        assertTrue(AppDriver.visibleTexts(detail).contains("我要报价"));
    }

    @Test
    public void aQuoteWithAPictureIsSubmittedFromTheTaskDetail() throws Exception {
        TechDriver.restoreTechnician(TechDriver.TECH);
        Activity detail = TechDriver.open(OrderDetailsActivity.class, "orderid", "3");
        assertTrue(shows(detail, "我要报价"));
        detail.findViewById(R.id.dingdananniu).performClick();
        Activity offer = next();

        offer.findViewById(R.id.tijiaobaojia).performClick();
        assertEquals("请填写报价金额", ShadowToast.getTextOfLatestToast());

        offer.findViewById(R.id.addimagebtn).performClick();
        Intent pick = AppDriver.nextStarted();
        Activity grid = AppDriver.start(pick);
        Intent chooser = shadowOf(grid).getNextStartedActivityForResult().intent;
        shadowOf(grid).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(TechDriver.picture("tyre.png"))));
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        shadowOf(offer).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, offer.findViewById(R.id.imagesbox).getVisibility());

        ((EditText) offer.findViewById(R.id.price)).setText("260");
        ((EditText) offer.findViewById(R.id.title)).setText("更换四条轮胎含动平衡");
        offer.findViewById(R.id.tijiaobaojia).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toast("报价已提交"));
        assertTrue(offer.isFinishing());
        JsonObject quote = null;
        for (JsonObject q : TechBackend.rows("quotes")) {
            if (q.get("_order_id").getAsInt() == 3 && q.get("_jishi_id").getAsInt() == TechDriver.TECH) {
                quote = q;
            }
        }
        assertEquals("260.00", quote.get("price").getAsString());
        assertEquals("更换四条轮胎含动平衡", quote.get("content").getAsString());
        assertEquals(1, quote.getAsJsonArray("_images").size());
    }

    @Test
    public void aQuoteOnAClosedOrderIsRefused() {
        TechDriver.restoreTechnician(TechDriver.TECH);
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
        assertTrue(shows(hub, "金额：￥120.0"));
        Activity detail = TechDriver.open(OrderDetailsActivity.class, "orderid", "1");
        assertTrue(shows(detail, "金额：￥380.00元"));
        tapRow(detail, R.id.baojialistview, 0);
        Activity quote = next();
        assertTrue(shows(quote, "报价金额：￥380.00元"));
        assertTrue(AppDriver.visibleTexts(quote).contains("报价备注：检查正时皮带并更换张紧轮"));
    }
}
