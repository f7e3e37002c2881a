/*
 * Robolectric tests for the top-up screen reached from settings, with StandInServer running for
 * the class and AppDriver and Store reset after each test. payFor types an amount, clears earlier
 * toasts, taps the WeChat pay button, waits for the next toast and returns its text. One test
 * checks that the driver who sees the top-up entry gets an unpaid order recorded when WeChat is
 * missing. The other checks that a different driver does not see the entry, and that an empty or
 * zero amount records nothing.
 */
package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melranex.imkakajishi.ui.ChongzhiActivity;
import com.melranex.imkakajishi.ui.ShezhiActivity;

import backend.StandInServer;
import backend.Store;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test reads only Store tables, so the Store reset after each test is what keeps one test's
 * orders out of the other.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    @BeforeClass
    public static void up() {
        StandInServer.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @After
    public void tearDown() {
        AppDriver.reset();
        // Clearing Store after each test lets the second test assert an empty pay_records table
        // whichever test runs first.
        Store.reset();
    }

    private static String payFor(Activity topUp, String amount) {
        ((EditText) topUp.findViewById(R.id.amount)).setText(amount);
        // Clearing toasts first makes the wait below end on this tap's toast, not on one left over
        // from an earlier step.
        ShadowToast.reset();
        topUp.findViewById(R.id.btn_weixin).performClick();
        // The toast may come only after the order request returns, so the test polls for it.
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aTopUpMakesAnUnpaidWeChatPayOrderOfTheAmount() {
        Activity settings = AccountTest.settings();
        // The top-up entry is shown for the account that AccountTest.settings logs in with.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.chongzhi_box).getVisibility());
        settings.findViewById(R.id.chongzhi).performClick();
        Activity topUp = AppDriver.start(AppDriver.nextStarted());
        assertEquals(ChongzhiActivity.class, topUp.getClass());
        // No WeChat on the device: the payment is not made.
        assertEquals("未安装微信，无法支付", payFor(topUp, "50"));
        List<JsonObject> pays = Store.get().table("pay_records");
        assertEquals(1, pays.size());
        JsonObject pay = pays.get(0);
        assertEquals("recharge", pay.get("_kind").getAsString());
        assertEquals("微信支付", pay.get("payment_name").getAsString());
        assertEquals(50.0, pay.get("amount").getAsDouble(), 0.001);
        // Status 0 on the single recharge record of 50 marks it as unpaid, since WeChat could not
        // be opened.
        assertEquals(0, pay.get("status").getAsInt());
        // The balance for the paying mobile is expected at 268.5, so the unpaid order has not
        // added its 50.
        assertEquals(268.5, Store.get().userByMobile("13800000001").get("_balance").getAsDouble(), 0.001);
    }

    @Test
    public void onlyItsOneDriverSeesTheTopUpAndAnEmptyAmountIsRefused() {
        AppDriver.logIn("13800000003", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShezhiActivity.class);
        // For this driver the top-up entry is GONE.
        assertEquals(View.GONE, AppDriver.start(intent).findViewById(R.id.chongzhi_box).getVisibility());
        // The top-up screen is opened directly by intent, bypassing the hidden entry, to test its
        // amount check.
        Activity topUp = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ChongzhiActivity.class));
        assertEquals("请填写充值金额", payFor(topUp, ""));
        // "0" gets the same refusal as an empty field, so a zero amount counts as not filled in.
        assertEquals("请填写充值金额", payFor(topUp, "0"));
        assertTrue(Store.get().table("pay_records").isEmpty());
    }
}
