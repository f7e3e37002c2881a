package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.melranex.imkakajishi.ui.KakaMainActivity;

import backend.StandInServer;
import backend.TechBackend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
