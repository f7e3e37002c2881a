package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.melranex.imkakajishi.ui.AppSplashActivity;
import com.melranex.imkakajishi.ui.LoginActivity;

import backend.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void up() {
        StandInServer.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Test
    public void withNobodyLoggedInTheStartEndsOnTheLoginForm() {
        Activity screen = AppDriver.follow(Robolectric.buildActivity(AppSplashActivity.class).setup().get());
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.username).isShown());
        assertTrue(screen.findViewById(R.id.password).isShown());
        // GONE rather than INVISIBLE means the mobile-login control also takes no room in the
        // form.
        assertEquals(View.GONE, screen.findViewById(R.id.mobile_login).getVisibility());
    }
}
