package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.melranex.imkakajishi.ui.LoginActivity;
import com.melranex.imkakajishi.ui.MainActivity;

import backend.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the toast the click leads to. */
    private static String clickForToast(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordLoginOpensTheHubAndTheNextStartGoesStraightThere() {
        assertEquals(MainActivity.class, AppDriver.logInAsDriver().getClass());
        AppDriver.reset();
        assertEquals(MainActivity.class, AppDriver.startApp().getClass());
    }

    @Test
    public void smsCodeLoginOpensTheHub() {
        Activity login = AppDriver.startApp();
        login.findViewById(R.id.login_type).performClick();
        assertTrue(login.findViewById(R.id.mobile).isShown());
        type(login, R.id.mobile, "13800000001");
        assertEquals("验证码已发送", clickForToast(login, R.id.getcode));
        type(login, R.id.code, StandInServer.lastSmsCode("13800000001"));
        login.findViewById(R.id.submit).performClick();
        assertTrue(AppDriver.waitUntil(() -> login.isFinishing()));
        assertEquals(MainActivity.class, AppDriver.follow(AppDriver.start(AppDriver.nextStarted())).getClass());
    }

    @Test
    public void loginRefusesWrongPasswordsCodesAndEmptyFields() {
        Activity login = AppDriver.startApp();
        type(login, R.id.username, "");
        assertEquals("请填写用户名", clickForToast(login, R.id.email_sign_in_button));
        type(login, R.id.username, "13800000001");
        type(login, R.id.password, "12345");
        assertEquals("请填写密码", clickForToast(login, R.id.email_sign_in_button));
        type(login, R.id.password, "654321");
        assertEquals("用户名或密码错误", clickForToast(login, R.id.email_sign_in_button));

        login.findViewById(R.id.login_type).performClick();
        type(login, R.id.mobile, "13912345678");
        assertEquals("该手机号尚未注册", clickForToast(login, R.id.getcode));
        type(login, R.id.mobile, "13800000001");
        type(login, R.id.code, "");
        assertEquals("请填写验证码", clickForToast(login, R.id.submit));
        clickForToast(login, R.id.getcode);
        String code = StandInServer.lastSmsCode("13800000001");
        type(login, R.id.code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", clickForToast(login, R.id.submit));
        assertNull(AppDriver.nextStarted());
        assertTrue(login instanceof LoginActivity && !login.isFinishing());
    }
}
