/*
 * Robolectric tests for the driver's wallet: wage advances, binding a WeChat payout account, the
 * wallet and income screens, and bank cards. StandInServer runs for the class, and AppDriver is
 * reset after each test. The hub's data persists between tests, so advance checks compare against
 * the balance read at the start of each test. Only the wallet-figures test resets HubStore first.
 * weixinAnswers sends a WeChat auth response through the OpenSDK message channel and checks that
 * the app's entry activity handles it. authorize first taps the screen's setting button and checks
 * the request sent to WeChat.
 */
package com.melranex.imkakajishi;

import static com.melranex.imkakajishi.ChuxingHubTest.UI;
import static com.melranex.imkakajishi.ChuxingHubTest.openHub;
import static com.melranex.imkakajishi.ChuxingHubTest.started;
import static com.melranex.imkakajishi.ChuxingHubTest.text;
import static com.melranex.imkakajishi.ChuxingHubTest.toast;
import static com.melranex.imkakajishi.ChuxingHubTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.melranex.imkakajishi.model.BankCard;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import backend.HubStore;
import backend.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The driver's wallet: wage advance, the WeChat payout account, the wallet screens, bank cards. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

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
        AppDriver.reset(UI + "ChuxingMainActivity", UI + "ShenqingtixianActivity");
    }

    /** The hub's "mine" tab → 司机提现 → 申请提现, once the balance shows. */
    static Activity advanceScreen(Activity[] tixian) {
        Activity hub = openHub("13800000001");
        ChuxingHubTest.tab(hub, 0);
        hub.findViewById(R.id.zaixianchongzhi).performClick();
        // The list screen is returned through the array so callers can reopen the advance screen
        // from it after this one finishes.
        tixian[0] = AppDriver.start(started("TixianActivity"));
        return reopen(tixian[0]);
    }

    static Activity reopen(Activity tixian) {
        // action_2 on the list screen starts a new advance screen; starting it afresh re-reads the
        // balance from the server.
        tixian.findViewById(R.id.action_2).performClick();
        Activity apply = AppDriver.start(started("ShenqingtixianActivity"));
        // Waits until the balance label carries its prefix, so available() never parses a label
        // that is not yet filled.
        waitText(apply, R.id.tixianyue, "可预支金额¥");
        return apply;
    }

    static double available(Activity apply) {
        // Strips the prefix and the trailing 元 before parsing: a label of 可预支金额¥232.00元 gives
        // 232.0.
        return Double.parseDouble(text(apply, R.id.tixianyue).replace("可预支金额¥", "").replace("元", ""));
    }

    static void submit(Activity apply, String amount, String answer) {
        ((EditText) apply.findViewById(R.id.jine)).setText(amount);
        apply.findViewById(R.id.dosubmit).performClick();
        // The expected toast text is passed to ChuxingHubTest.toast after the tap.
        toast(answer);
    }

    /** WeChat answers the app's auth request through the SDK's message channel, as the WeChat app does. */
    static Activity weixinAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "kakadriver";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WEIXIN_APPID";
        args.bundle = bundle;
        // The wrapper reports WeChat's package name, so the SDK sends the message as if it came
        // from the WeChat app.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The SDK's message starts the app's wxapi.WXEntryActivity. It must finish at once after
        // taking the response.
        Activity entry = AppDriver.start(started("wxapi.WXEntryActivity"));
        assertTrue(entry.isFinishing());
        return entry;
    }

    /** Taps 设置收款账户: the app asks WeChat for the user's consent; WeChat answers. */
    static void authorize(Activity apply, int errCode, String code) {
        apply.findViewById(R.id.shezhitixianfangshi).performClick();
        Intent ask = started();
        // The consent request goes to the WeChat package and asks for the snsapi_userinfo scope.
        assertEquals("com.tencent.mm", ask.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", ask.getStringExtra("_wxapi_sendauth_req_scope"));
        weixinAnswers(errCode, code);
    }

    @Test
    public void aWageAdvanceLowersTheBalance() {
        Activity[] tixian = new Activity[1];
        Activity apply = advanceScreen(tixian);
        double before = available(apply);
        submit(apply, "100", "预支申请已提交");
        assertTrue(apply.isFinishing());
        // The check is relative to the balance read at the start (before − 100), so advances left
        // by other tests do not matter.
        assertEquals(before - 100, available(reopen(tixian[0])), 0.001);
    }

    @Test
    public void advancesOutsideTheRulesAreRefused() {
        Activity[] tixian = new Activity[1];
        Activity apply = advanceScreen(tixian);
        double before = available(apply);
        submit(apply, "", "请填写预支金额");
        submit(apply, "5", "单笔预支不少于10元");
        // The limit message shows the available amount to two decimals: with 232 available, 233 is
        // asked for and the toast ends in 232.00元.
        submit(apply, String.valueOf(before + 1), String.format("预支金额不能超过可预支金额%.2f元", before));
        assertFalse(apply.isFinishing());
        // The "all" button fills the amount field with the whole available sum.
        apply.findViewById(R.id.quanbutixian).performClick();
        assertEquals(before, Double.parseDouble(text(apply, R.id.jine)), 0.001);
        // None of the three refused attempts changed the balance.
        assertEquals(before, available(reopen(tixian[0])), 0.001);
    }

    @Test
    public void thePayoutAccountIsBoundThroughWeixin() {
        Activity[] tixian = new Activity[1];
        Activity apply = advanceScreen(tixian);
        authorize(apply, BaseResp.ErrCode.ERR_OK, "wx-code-1");
        // A successful consent opens the account form, carrying an openid that starts with "o".
        Intent form = started("ShezhitixianActivity");
        assertTrue(form.getStringExtra("openid").startsWith("o"));
        Activity shezhi = AppDriver.start(form);
        assertEquals("13800000001", text(shezhi, R.id.mobile));
        shezhi.findViewById(R.id.getcode).performClick();
        toast("验证码已发送");
        ((EditText) shezhi.findViewById(R.id.code)).setText(StandInServer.lastSmsCode("13800000001"));
        ((EditText) shezhi.findViewById(R.id.xingming)).setText("李建国");
        ((EditText) shezhi.findViewById(R.id.shenfenzheng)).setText("110101198001011234");
        shezhi.findViewById(R.id.submit).performClick();
        toast("收款账户已设置");
        assertTrue(shezhi.isFinishing());
        // The reopened advance screen labels the account as WeChat with the holder's name.
        assertEquals("微信(李建国)", text(reopen(tixian[0]), R.id.zhuanzhangxinxi));
    }

    @Test
    public void aRefusedWeixinConsentOrAWrongCodeBindsNothing() {
        Activity[] tixian = new Activity[1];
        Activity apply = advanceScreen(tixian);
        authorize(apply, BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // A denied consent leaves MelranexApplication.weixincode null and opens no form.
        assertNull(MelranexApplication.weixincode);

        authorize(apply, BaseResp.ErrCode.ERR_OK, "wx-code-2");
        Activity shezhi = AppDriver.start(started("ShezhitixianActivity"));
        shezhi.findViewById(R.id.submit).performClick();
        // Submitting the form without a code is refused first.
        toast("请填写验证码");
        ((EditText) shezhi.findViewById(R.id.code)).setText("000000");
        ((EditText) shezhi.findViewById(R.id.xingming)).setText("王五");
        ((EditText) shezhi.findViewById(R.id.shenfenzheng)).setText("110101199001011234");
        shezhi.findViewById(R.id.submit).performClick();
        toast("验证码错误");
        assertFalse(shezhi.isFinishing());
        // After the wrong code, the account label on a freshly opened advance screen does not
        // carry the new name.
        assertFalse(text(reopen(tixian[0]), R.id.zhuanzhangxinxi).contains("王五"));
    }

    @Test
    public void theWalletScreensShowBalanceEarningsAndHistory() throws Exception {
        HubStore.reset(); // the figures below start from the seed, not from the other tests' advances
        Activity hub = openHub("13800000001");
        ChuxingHubTest.tab(hub, 0);
        hub.findViewById(R.id.wodeqianbao).performClick();
        Activity qianbao = AppDriver.start(started("ChuxingQianbaoActivity"));
        waitText(qianbao, R.id.dingdanzongjine, "¥1520.00");
        assertEquals("¥300.00", text(qianbao, R.id.xianjinjiesuanjine));
        assertEquals("四星司机", text(qianbao, R.id.xingjidengji));
        assertTrue(text(qianbao, R.id.keyuzhijine).startsWith("¥"));
        qianbao.findViewById(R.id.yuzhi).performClick();
        Activity apply = AppDriver.start(started("ShenqingtixianActivity"));
        waitText(apply, R.id.tixianyue, "可预支金额¥");
        submit(apply, "36.5", "预支申请已提交");
        qianbao.findViewById(R.id.yuzhijilu).performClick();
        Intent log = started("WebViewActivity");
        assertTrue(log.getStringExtra("url").endsWith("/Portal/Chuxing/withdrawlog/userid/28"));
        // The withdrawal log page for user 28 must list the 36.5 advance made just above.
        assertTrue(AppDriver.shownPage(AppDriver.start(log)).contains("amount: 36.5<"));

        // the older wallet screens, opened by the technician's hub (not in this program): started as Android would
        Context app = RuntimeEnvironment.getApplication();
        Activity shouyi = AppDriver.start(new Intent().setClassName(app, UI + "MyshouyiListActivity"));
        ListView list = shouyi.findViewById(R.id.pull_refresh_list);
        // More than two items means at least one income row besides the list's header and footer.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getCount() > 2));
        List<String> rows = new ArrayList<>();
        // Indexes 1 to count − 2 are the data rows; the first and last adapter items are the pull
        // header and footer.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) { // between the list's pull header and footer
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.brief_message)).getText().toString());
        }
        assertTrue(rows.toString(), rows.contains("订单CX202403140104收入 +37.80元"));
        waitText(shouyi, R.id.zongshouyi, "总流水：￥37.80元"); // the seeded income; the advance is no turnover
        // The 36.5 advance shows as frozen money while the turnover figure stays unchanged.
        assertEquals("冻结金额：￥36.50元", text(shouyi, R.id.dongjiejine));

        Activity wallet = AppDriver.start(new Intent().setClassName(app, UI + "MyWalletActivity"));
        // The older wallet screen shows the available balance and, in one line, the same turnover
        // and frozen figures.
        waitText(wallet, R.id.keyongyue, "可用余额：￥232.00元");
        assertEquals("总流水：￥37.80元  冻结金额：￥36.50元", text(wallet, R.id.zongjine));
        wallet.findViewById(R.id.tixianjilu).performClick();
        assertTrue(started("WebViewActivity").getStringExtra("url").endsWith("/Portal/Chuxing/withdrawlog/userid/28"));
        wallet.findViewById(R.id.bank_card).performClick();
        // The bank-card entry must start the card list screen.
        started("MyBankCardActivity");
    }

    static Activity bankCards(Intent[] intent) {
        openHub("13800000001");
        Activity wallet = AppDriver.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), UI + "MyWalletActivity"));
        wallet.findViewById(R.id.bank_card).performClick();
        // The list's intent is returned through the array so a test can start a fresh list after
        // adding a card.
        intent[0] = started("MyBankCardActivity");
        return AppDriver.start(intent[0]);
    }

    static int rows(Activity a) {
        ListView list = a.findViewById(R.id.my_contacts_list);
        return list.getAdapter().getCount();
    }

    static Activity addCardForm(Activity cards) {
        cards.findViewById(R.id.time_label).performClick();
        return AppDriver.start(started("AddBankCardActivity"));
    }

    static void fill(Activity add, int bank, String number, String tel) {
        Spinner yinhang = add.findViewById(R.id.yinhang);
        yinhang.setSelection(bank);
        // The selection listener is also called directly, so the form records the chosen bank
        // before the finish tap.
        yinhang.getOnItemSelectedListener().onItemSelected(yinhang, null, bank, bank);
        ((EditText) add.findViewById(R.id.cardnumber)).setText(number);
        ((EditText) add.findViewById(R.id.kaihuhang)).setText("北京分行");
        ((EditText) add.findViewById(R.id.realname)).setText("张建国");
        ((EditText) add.findViewById(R.id.tel)).setText(tel);
        add.findViewById(R.id.wancheng).performClick();
    }

    @Test
    public void bankCardsAreListedAddedRemovedAndPicked() {
        Intent[] intent = new Intent[1];
        Activity cards = bankCards(intent);
        // One card is present before anything is added.
        assertTrue(AppDriver.waitUntil(() -> rows(cards) == 1));
        fill(addCardForm(cards), 2, "6228480012345678", "13800000001");
        toast("银行卡添加成功");

        Activity again = AppDriver.start(intent[0]);
        assertTrue(AppDriver.waitUntil(() -> rows(again) == 2));
        ListView list = again.findViewById(R.id.my_contacts_list);
        View row = list.getAdapter().getView(0, null, list);
        // The new card is listed first, with only the first and last four digits shown:
        // 6228480012345678 becomes 6228 **** **** 5678.
        assertEquals("6228 **** **** 5678", ((TextView) row.findViewById(R.id.zhanghao)).getText().toString());
        assertEquals("中国农业银行", ((TextView) row.findViewById(R.id.kaihuhang)).getText().toString());

        // a long press opens the row's menu; its delete asks first
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该提现方式？", shadowOf(ask).getMessage().toString());
        // On this dialog the negative button goes ahead with the delete; the list then drops back
        // to one row.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(AppDriver.waitUntil(() -> rows(again) == 1));

        // the picker hands the tapped card back to the screen that asked for it
        Activity pick = AppDriver.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), UI + "SelectMyBankListActivity"));
        assertTrue(AppDriver.waitUntil(() -> rows(pick) == 1));
        ListView picks = pick.findViewById(R.id.my_contacts_list);
        picks.performItemClick(picks.getAdapter().getView(0, null, picks), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The tapped card is returned as a serialized BankCard under the "fufangkufanng" extra;
        // after the delete it is the card that was there at the start.
        assertEquals("中国工商银行", ((BankCard) shadowOf(pick).getResultIntent().getSerializableExtra("fufangkufanng")).getBankname());
        assertTrue(pick.isFinishing());
    }

    @Test
    public void anIncompleteOrWrongCardIsRefused() {
        Activity cards = bankCards(new Intent[1]);
        Activity add = addCardForm(cards);
        fill(add, 0, "6228480012345678", "13800000001");
        // Bank index 0 counts as no bank chosen.
        toast("请选择银行");
        fill(add, 1, "6228480012345678", "1380000000");
        // A 10-digit phone number is refused for its length.
        toast("手机号码须为11位");
        fill(add, 1, "62284800", "13800000001");
        // An 8-digit card number is refused.
        toast("银行卡号不正确");
        // After every refusal the form stays open for correction.
        assertFalse(add.isFinishing());
    }
}
