/*
 * Robolectric tests of the driver's account flows: password and SMS-code login, registration,
 * password reset, password change and logout. They run against the backend that StandInServer
 * serves once for the whole class. Each test drives real screens through AppDriver by typing into
 * fields and clicking, then checks the toast text, the next started Intent and the user rows in
 * Store. After every test, tearDown resets AppDriver and Store, so each test starts from the seed,
 * where 13800000001 has password 123456. Results that come later are awaited with
 * AppDriver.waitUntil.
 */
package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melranex.imkakajishi.ui.EditpassActivity;
import com.melranex.imkakajishi.ui.LoginActivity;
import com.melranex.imkakajishi.ui.MainActivity;
import com.melranex.imkakajishi.ui.RegisterActivity;
import com.melranex.imkakajishi.ui.RememberPasswordActivity;
import com.melranex.imkakajishi.ui.ShezhiActivity;

import backend.StandInServer;
import backend.Store;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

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
        // Without this, a password changed or a user registered in one test would leak into the
        // next.
        Store.reset();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the toast the click leads to. */
    private static String clickForToast(Activity a, int id) {
        // Clears the last toast first, so a toast left from an earlier click cannot satisfy the
        // wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordLoginOpensTheHubAndTheNextStartGoesStraightThere() {
        assertEquals(MainActivity.class, AppDriver.logInAsDriver().getClass());
        // Restarting must land on the hub again, so the login was remembered.
        assertEquals(MainActivity.class, AppDriver.restart().getClass());
    }

    @Test
    public void smsCodeLoginOpensTheHub() {
        Activity login = AppDriver.startApp();
        // Switches the login screen to SMS-code mode, which shows the mobile field.
        login.findViewById(R.id.login_type).performClick();
        assertTrue(login.findViewById(R.id.mobile).isShown());
        type(login, R.id.mobile, "13800000001");
        assertEquals("验证码已发送", clickForToast(login, R.id.getcode));
        // Uses the code the backend recorded as sent to this number.
        type(login, R.id.code, StandInServer.lastSmsCode("13800000001"));
        login.findViewById(R.id.submit).performClick();
        assertTrue(AppDriver.waitUntil(() -> login.isFinishing()));
        // The closing login screen has started another screen. Starting it and following on must
        // end at MainActivity.
        assertEquals(MainActivity.class, AppDriver.follow(AppDriver.start(AppDriver.nextStarted())).getClass());
    }

    @Test
    public void loginRefusesWrongPasswordsCodesAndEmptyFields() {
        Activity login = AppDriver.startApp();
        type(login, R.id.username, "");
        assertEquals("请填写用户名", clickForToast(login, R.id.email_sign_in_button));
        type(login, R.id.username, "13800000001");
        type(login, R.id.password, "12345");
        // A five-character password gets the same prompt as an empty one.
        assertEquals("请填写密码", clickForToast(login, R.id.email_sign_in_button));
        type(login, R.id.password, "654321");
        // A full-length password that does not match, so this checks the backend's refusal.
        assertEquals("用户名或密码错误", clickForToast(login, R.id.email_sign_in_button));

        login.findViewById(R.id.login_type).performClick();
        type(login, R.id.mobile, "13912345678");
        // An unknown number is refused when a code is requested.
        assertEquals("该手机号尚未注册", clickForToast(login, R.id.getcode));
        type(login, R.id.mobile, "13800000001");
        type(login, R.id.code, "");
        assertEquals("请填写验证码", clickForToast(login, R.id.submit));
        clickForToast(login, R.id.getcode);
        String code = StandInServer.lastSmsCode("13800000001");
        // Picks a code that surely differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(login, R.id.code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", clickForToast(login, R.id.submit));
        // None of the refused attempts may have started a screen, and the login screen stays open.
        assertNull(AppDriver.nextStarted());
        assertTrue(login instanceof LoginActivity && !login.isFinishing());
    }

    /** Follows the click to the screen it starts. */
    private static Activity clickToScreen(Activity a, int id, Class<?> expected) {
        a.findViewById(id).performClick();
        Intent next = AppDriver.nextStarted();
        // Checks the started component by name before starting it, so a wrong target fails here.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppDriver.start(next);
    }

    /** Asks for a code on the screen and types the one the SMS brought. */
    private static void fillCode(Activity a, String mobile) {
        clickForToast(a, R.id.getcode);
        type(a, R.id.code, StandInServer.lastSmsCode(mobile));
    }

    private static String password(String mobile) {
        // Reads the password straight from the backend row.
        return Store.get().userByMobile(mobile).get("_password").getAsString();
    }

    /** The settings screen of the logged-in driver (the hub's settings tile opens it). */
    static Activity settings() {
        // Logs in fully first, so the settings screen has a logged-in driver.
        AppDriver.logInAsDriver();
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ShezhiActivity.class));
    }

    @Test
    public void registerWithCodeAndReferrerLogsTheNewDriverIn() {
        Activity reg = clickToScreen(AppDriver.startApp(), R.id.zhucezhanghao, RegisterActivity.class);
        type(reg, R.id.mobile, "13912345678");
        fillCode(reg, "13912345678");
        type(reg, R.id.user_pass, "abc123");
        type(reg, R.id.confirm_password, "abc123");
        type(reg, R.id.tuijianrenid, "28");
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
        reg.findViewById(R.id.submit).performClick();
        assertTrue(AppDriver.waitUntil(reg::isFinishing));
        assertEquals(MainActivity.class, AppDriver.follow(AppDriver.start(AppDriver.nextStarted())).getClass());
        JsonObject user = Store.get().userByMobile("13912345678");
        assertEquals("abc123", user.get("_password").getAsString());
        // The referrer id typed above must be saved as the new user's _parent_id.
        assertEquals("28", user.get("_parent_id").getAsString());
        // A restart after registering skips login.
        assertEquals(MainActivity.class, AppDriver.restart().getClass());
    }

    @Test
    public void registerLinksItsTermsAndRefusesATakenMobileAMismatchAndNoConsent() {
        Activity reg = clickToScreen(AppDriver.startApp(), R.id.zhucezhanghao, RegisterActivity.class);
        reg.findViewById(R.id.xieyi).performClick();
        // The terms link must start a screen with this url extra.
        assertEquals("https://data.app.example/portal/page/index/id/4.html", AppDriver.nextStarted().getStringExtra("url"));
        type(reg, R.id.mobile, "13800000001");
        // A number that already has an account is refused when a code is requested.
        assertEquals("该手机号已注册", clickForToast(reg, R.id.getcode));
        type(reg, R.id.mobile, "13912345678");
        fillCode(reg, "13912345678");
        type(reg, R.id.user_pass, "abc123");
        type(reg, R.id.confirm_password, "abc124");
        assertEquals("两次密码不一致", clickForToast(reg, R.id.submit));
        type(reg, R.id.confirm_password, "abc123");
        // Matching six-character passwords pass here, so the unticked checkbox is what gets
        // refused.
        assertEquals("继续注册必须同意《服务协议》及《隐私政策》", clickForToast(reg, R.id.submit));
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
        type(reg, R.id.user_pass, "abc");
        type(reg, R.id.confirm_password, "abc");
        // Three characters are refused even with consent given.
        assertEquals("密码不能少于6位", clickForToast(reg, R.id.submit));
        // None of the refused attempts may have created the user.
        assertEquals(null, Store.get().userByMobile("13912345678"));
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() {
        Activity login = AppDriver.startApp();
        Activity reset = clickToScreen(login, R.id.zhaohuimima, RememberPasswordActivity.class);
        type(reset, R.id.mobile, "13800000001");
        type(reset, R.id.user_pass, "newpass1");
        type(reset, R.id.confirm_password, "newpass1");
        type(reset, R.id.code, "");
        assertEquals("请填写验证码", clickForToast(reset, R.id.submit));
        clickForToast(reset, R.id.getcode);
        // The x prefix makes a code that cannot match the one sent.
        type(reset, R.id.code, "x" + StandInServer.lastSmsCode("13800000001"));
        assertEquals("验证码错误", clickForToast(reset, R.id.submit));
        // The seed password must be unchanged after the refusal.
        assertEquals("123456", password("13800000001"));
        fillCode(reset, "13800000001");
        assertEquals("密码已重置，请用新密码登录", clickForToast(reset, R.id.submit));
        assertTrue(reset.isFinishing());
        assertEquals("newpass1", password("13800000001"));
    }

    @Test
    public void theDriverChangesThePasswordFromTheSettings() {
        Activity edit = clickToScreen(settings(), R.id.xiugaimima, EditpassActivity.class);
        // The screen fills in the logged-in driver's mobile on its own.
        assertEquals("13800000001", ((EditText) edit.findViewById(R.id.mobile)).getText().toString());
        fillCode(edit, "13800000001");
        type(edit, R.id.user_pass, "12345");
        type(edit, R.id.confirm_password, "12345");
        assertEquals("密码不能少于6位", clickForToast(edit, R.id.submit));
        // A fresh code is requested before the second attempt.
        fillCode(edit, "13800000001");
        type(edit, R.id.user_pass, "changed1");
        type(edit, R.id.confirm_password, "changed1");
        assertEquals("密码修改成功", clickForToast(edit, R.id.submit));
        assertTrue(edit.isFinishing());
        assertEquals("changed1", password("13800000001"));
    }

    @Test
    public void logOutFromTheSettingsEndsTheLoginHereAndAtTheBackend() {
        Activity settings = settings();
        String token = Store.get().userByMobile("13800000001").get("token").getAsString();
        // A non-empty token shows the driver is logged in at the backend before logout.
        assertFalse(token.isEmpty());
        settings.findViewById(R.id.tuichudenglu).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Logout proceeds only after the dialog's positive button is clicked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the intent, since a lambda may only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.waitUntil(() -> (next[0] = AppDriver.nextStarted()) != null));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The backend token must be cleared too, not only the app's own login.
        assertEquals("", Store.get().userByMobile("13800000001").get("token").getAsString());
        assertEquals(LoginActivity.class, AppDriver.restart().getClass());
    }
}
