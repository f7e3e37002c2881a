package com.melranex.imkakajishi;

import android.app.Activity;

import com.melranex.imkakajishi.ui.AppSplashActivity;

import backend.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the launcher screen with the stand-in backend, follows the
 * start chain to the first screen that waits for the user, prints it and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void up() {
        StandInServer.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Test
    public void start() throws Exception {
        Activity screen = AppDriver.follow(Robolectric.buildActivity(AppSplashActivity.class).setup().get());
        System.out.println("SCREEN: " + screen.getClass().getName());
        for (String text : AppDriver.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        AppDriver.screenshot(screen, "target/start.png");
        System.out.println("PNG: target/start.png");
    }
}
