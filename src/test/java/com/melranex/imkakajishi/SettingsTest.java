/*
 * Checks the rows of the settings screen: web pages with their titles and URLs, the system
 * settings pages for this app, clearing the cache, and checking for an update. Each test reaches
 * the settings screen through AccountTest.settings() against StandInServer, which runs for the
 * whole class. After each test both AppDriver and Store are reset, so edits such as the app
 * version set by the update test do not carry over into the next test.
 */
package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.melranex.imkakajishi.ui.WebViewActivity;

import backend.HubStore;
import backend.StandInServer;
import backend.Store;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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
        Store.reset();
    }

    @Test
    public void theAgreementPrivacyAndCancellationPagesOpenInTheWebScreen() {
        Activity settings = AccountTest.settings();
        // Each row pairs a settings row id with the title and URL the web screen must show for it.
        Object[][] rows = {
                {R.id.falvtiaokuanyuyinsizhengce, "服务协议", "https://data.example/portal/page/index/id/4.html"},
                {R.id.yinsizhence, "隐私政策", "https://data.example/portal/page/index/id/21.html"},
                {R.id.zhuxiaozhanghao, "账号注销", "https://data.example/user/chuxing/cancel_account"}};
        for (Object[] row : rows) {
            settings.findViewById((Integer) row[0]).performClick();
            // The started intent is read at once, without waiting: the test relies on each click
            // starting its screen before performClick returns.
            Activity web = AppDriver.start(AppDriver.nextStarted());
            assertEquals(WebViewActivity.class, web.getClass());
            assertEquals(row[1], ((AppCompatActivity) web).getSupportActionBar().getTitle());
            assertEquals(row[2], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void theNotificationAndOverlayRowsOpenTheSystemPagesOfThisApp() {
        Activity settings = AccountTest.settings();
        settings.findViewById(R.id.tongzhishezhi).performClick();
        Intent notify = AppDriver.nextStarted();
        // The notification row opens the system notification settings with this package as an
        // extra; the overlay row passes it as a package: data URI.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notify.getAction());
        assertEquals(settings.getPackageName(), notify.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        settings.findViewById(R.id.xuanfuchuang).performClick();
        Intent overlay = AppDriver.nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + settings.getPackageName(), overlay.getDataString());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheSizeLeft() throws Exception {
        Activity login = AppDriver.startApp();
        File cached = new File(login.getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes 3 × 1024 = 3072 bytes into the cache directory before settings opens, so the
            // size row shows 3.00KB.
            out.write(new byte[3 * 1024]);
        }
        Activity settings = AccountTest.settings();
        TextView size = settings.findViewById(R.id.huancundaxiao);
        assertEquals("3.00KB", size.getText().toString());
        settings.findViewById(R.id.qinglihuancun).performClick();
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // Clearing deletes the file and the row updates at once to 0K.
        assertEquals("0K", size.getText().toString());
    }

    @Test
    public void checkingForAnUpdateOffersOnlyANewerVersionAndDownloadsIt() {
        Activity settings = AccountTest.settings();
        settings.findViewById(R.id.jiancegengxin).performClick();
        assertTrue(AppDriver.waitUntil(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast())));
        // With the version the store was seeded with, the check answers with a toast and no dialog
        // is shown.
        assertNull(ChuxingHubTest.shownUpdateDialog());

        // Raising the served version and its URL makes the same check offer the update.
        HubStore.appVersion().addProperty("version", "3.5.1");
        HubStore.appVersion().addProperty("url", "http://downloads.example/apk/driver-3.5.1.apk");
        settings.findViewById(R.id.jiancegengxin).performClick();
        AlertDialog offer = ChuxingHubTest.updateDialog();
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("发现新版本：3.5.1"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        DownloadManager dm = (DownloadManager) settings.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Accepting the offer queues exactly one DownloadManager request, whose URI is the served
        // URL.
        assertEquals(1, shadowOf(dm).getRequestCount());
        Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals("http://downloads.example/apk/driver-3.5.1.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
    }
}
