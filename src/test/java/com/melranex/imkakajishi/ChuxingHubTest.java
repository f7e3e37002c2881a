/*
 * Exercises the older driver hub, ChuxingMainActivity, against the backend StandInServer runs for
 * the whole class. The hub routes each login by the account's state to an audit-state screen, a
 * join page or its own tabs; each test picks a differently seeded account by its number. Helpers
 * start screens through AppDriver, take screens the app started from its queue with started(), and
 * poll texts, toasts and dialogs with AppDriver.waitUntil. Other tests cover the order hall on the
 * middle tab, the mine and more tabs, and the update check that runs when the hub opens.
 */
package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.utils.PreferencesManager;


import backend.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older driver hub: audit state, its three tabs, the update check. */
@RunWith(RobolectricTestRunner.class)
public class ChuxingHubTest {

    /**
     * Screens are named by class name with this prefix rather than by class literal.
     */
    static final String UI = "com.melranex.imkakajishi.ui.";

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
        // Runs after every test, even one that failed midway, so no hub, its other named screen or
        // download state reaches the next test.
        AppDriver.reset(UI + "ChuxingMainActivity", UI + "ShenqingtixianActivity",
                "com.melranex.imkakajishi.utils.DownLoadUtils", "com.melranex.imkakajishi.utils.DownloadApk");
    }

    /** Starts a screen; AppDriver.reset destroys it, so that its timers (polls, countdowns) stop. */
    static Activity open(Intent intent) {
        return AppDriver.start(intent);
    }

    /**
     * Logs in and opens the older driver hub as Android starts it from the manifest (its router has
     * no host). The older screens read the older user record, which the login keeps.
     */
    static Activity openHub(String mobile) {
        // Location, storage and phone-state permissions are granted before the hub starts, so it
        // finds them already held.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AppDriver.logInForOlderScreens(mobile);
        // Started with no extras, just as a launch from the manifest would.
        return open(new Intent().setClassName(app, UI + "ChuxingMainActivity"));
    }

    /** Selects a tab of the hub (0 我的, 1 卡卡出行, 2 更多). */
    static void tab(Activity hub, int index) {
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(index).select();
        // Idles after selecting so the tab's content is in place before the test reads it.
        AppDriver.idle();
    }

    /** Waits for the next screen the app starts. */
    static Intent started() {
        // A one-element array, because the lambda cannot assign a local variable; it keeps the
        // intent from the last poll.
        Intent[] next = new Intent[1];
        // Each poll takes one intent off AppDriver.nextStarted; null means nothing new has been
        // started yet.
        assertTrue("nothing started", AppDriver.waitUntil(() -> (next[0] = AppDriver.nextStarted()) != null));
        return next[0];
    }

    /** Waits for the app to start the named screen (screens the hub behind opens meanwhile are passed over). */
    static Intent started(String name) {
        Intent[] next = new Intent[1];
        // Intents for other screens, and those without a component, are taken off the queue and
        // dropped while polling. Matching on "." + name means "WebViewActivity" matches
        // "ui.WebViewActivity" but not a class named "MyWebViewActivity".
        assertTrue(name + " not started", AppDriver.waitUntil(() -> (next[0] = AppDriver.nextStarted()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().endsWith("." + name)));
        return next[0];
    }

    static void toast(String text) {
        // Only the latest toast is compared, so the expected toast must still be the newest one
        // when a poll runs; the message adds the last toast seen to help diagnosis.
        assertTrue("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(),
                AppDriver.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitText(Activity a, int id, String text) {
        // Matches by contains, so a label that carries more around the expected text still passes.
        assertTrue(id + " never showed " + text + ": " + text(a, id), AppDriver.waitUntil(() -> text(a, id).contains(text)));
    }

    static AlertDialog shownUpdateDialog() {
        // Scans every dialog shown so far and returns the first update dialog still showing, or
        // null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null title into "null", so dialogs without a title are
            // skipped instead of failing.
            if (d instanceof AlertDialog && d.isShowing() && "软件更新".equals(String.valueOf(shadowOf(d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    static void installedVersion(String versionName) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the version Robolectric reports for this app, which the update check compares with
        // the version the backend offers.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    static AlertDialog updateDialog() {
        // Looks the dialog up again, since the lambda's result is not kept.
        assertTrue("no update offered", AppDriver.waitUntil(() -> shownUpdateDialog() != null));
        return shownUpdateDialog();
    }

    @Test
    public void aDriverUnderReviewSeesHisAuditStateAndCanSwitchAccount() {
        Activity hub = openHub("13800000004");
        // The hub opens the audit-state screen and finishes itself.
        Activity state = AppDriver.start(started("ChuxingShowMessageActivity"));
        assertTrue(hub.isFinishing());
        assertEquals("资料审核中", text(state, R.id.titleview));
        assertTrue(text(state, R.id.messageview).contains("您的资料已经提交"));
        // No action button in this state, unlike the disabled account in the next test.
        assertEquals(View.GONE, state.findViewById(R.id.actionbtn).getVisibility());

        // Switching account starts the login screen, clears the in-memory user and sets the stored
        // login id to 0.
        state.findViewById(R.id.qiehuanzhanghao).performClick();
        assertEquals(UI + "LoginActivity", started().getComponent().getClassName());
        assertNull(MelranexApplication.getUserInfo());
        assertEquals(0, PreferencesManager.getInstance(state).getLoginUserid());
    }

    @Test
    public void aDisabledDriverIsSentToTheAppealPage() {
        openHub("13800000008");
        Activity state = AppDriver.start(started("ChuxingShowMessageActivity"));
        assertTrue(text(state, R.id.titleview).contains("禁用"));
        // The action button of the disabled state opens a web page whose url ends with this
        // account's user id.
        state.findViewById(R.id.actionbtn).performClick();
        Intent page = started("WebViewActivity");
        assertTrue(page.getStringExtra("url").endsWith("/Portal/Chuxing/shensuzhanghao/userid/35"));
    }

    @Test
    public void anAccountWithoutDriverPapersIsSentToTheJoinPage() {
        // An account without driver papers goes straight to the join web page, and the hub
        // finishes.
        Activity hub = openHub("13800000002");
        Intent page = started("WebViewActivity");
        assertEquals("加盟卡卡司机", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/Portal/Chuxing/joindriver/userid/29"));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void theOrderHallGoesToWorkListsTheNearestOrderAndGrabsIt() {
        // A last known GPS position with the current time is set before the hub opens, so one is
        // already there when the hub starts.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.915);
        here.setLongitude(116.404);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity hub = openHub("13800000003");
        waitText(hub, R.id.jinrijiedan, "今日接单:0");
        waitText(hub, R.id.chuchebtn, "出车");
        // Lets pending work settle so the button is tapped in its settled start state.
        AppDriver.settle();

        hub.findViewById(R.id.chuchebtn).performClick();
        waitText(hub, R.id.chuchebtn, "听单中");
        assertEquals(View.VISIBLE, hub.findViewById(R.id.shouchebtn).getVisibility());
        ListView list = hub.findViewById(R.id.listView);
        // Exactly one order listed, and the list itself shown.
        assertTrue("no order listed", AppDriver.waitUntil(() -> list.getAdapter().getCount() == 1 && list.isShown()));

        // getView builds a row for position 0 directly from the adapter; performItemClick then
        // runs the list's item listener with it.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("天安门东", ((TextView) row.findViewById(R.id.saddress)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent grab = started("ChuxingJiedanActivity");
        // This screen reads the order from the "orderid" extra, unlike the newer screens'
        // "order_id".
        assertEquals(102, grab.getIntExtra("orderid", 0));
        Activity jiedan = open(grab);
        waitText(jiedan, R.id.saddress, "天安门东");
        jiedan.findViewById(R.id.jiedan).performClick();
        // Grabbing opens the order-info screen for the same order.
        assertEquals(102, started("ChuxingOrderInfoActivity").getIntExtra("orderid", 0));

        // with an order under way the driver can't go off work
        hub.findViewById(R.id.shouchebtn).performClick();
        toast("您有未完成的订单，无法收车");
        // The button keeps its listening label, so the hub stayed at work.
        assertEquals("听单中", text(hub, R.id.chuchebtn));

        // back from another screen, the hub still corrects the driver's fixes along the trace
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(hub);
        // Pausing and resuming reproduces a return from another screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(hub);
        Location there = new Location(LocationManager.GPS_PROVIDER);
        there.setLatitude(39.925);
        there.setLongitude(116.404);
        there.setTime(System.currentTimeMillis());
        // A new fix 0.01 degrees north; the hub must update the application-wide location to that
        // latitude with getIstrace() equal to 1.
        shadowOf(lm).simulateLocation(there);
        assertTrue(AppDriver.waitUntil(() -> MelranexApplication.getmChuxingLocation().getLat() == 39.925
                && MelranexApplication.getmChuxingLocation().getIstrace() == 1));
    }

    @Test
    public void theMineTabShowsTheDriverAndSavesTheServicesHeTakes() {
        Activity hub = openHub("13800000001");
        tab(hub, 0);
        // The name shown carries a bracketed number after it.
        waitText(hub, R.id.xingming, "张师傅（00028）");
        assertEquals("四星司机", text(hub, R.id.pingfendengji));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.qianbaobox).getVisibility());

        // Every click starts one screen; each started(name) takes its intent off the queue so the
        // next click's screen is found.
        hub.findViewById(R.id.gerenshezhi).performClick();
        started("ShezhiActivity");
        hub.findViewById(R.id.guanlifuwu).performClick();
        Intent services = started("GuanliFuwuActivity");
        // The services screen is started from the returned intent twice, so the second start shows
        // only what the first one saved.
        Activity guanli = AppDriver.start(services);
        CheckBox pinche = guanli.findViewById(R.id.pinche);
        // Waits until the box is loaded checked, before unchecking it.
        assertTrue(AppDriver.waitUntil(pinche::isChecked));
        pinche.setChecked(false);
        guanli.findViewById(R.id.submit).performClick();
        // The toast confirms the save, and the screen finishes after it.
        toast("接单设置已保存");
        assertTrue(guanli.isFinishing());

        Activity again = AppDriver.start(services);
        CheckBox kuaiche = again.findViewById(R.id.kuaiche);
        // On the second start kuaiche is still checked while pinche stays unchecked, so only the
        // changed box was saved.
        assertTrue(AppDriver.waitUntil(kuaiche::isChecked));
        assertFalse(((CheckBox) again.findViewById(R.id.pinche)).isChecked());
    }

    @Test
    public void theMoreTabListsTheEntriesAndOpensThem() {
        Activity hub = openHub("13800000001");
        tab(hub, 2);
        RecyclerView entries = hub.findViewById(R.id.recyclerView);
        // Twelve entries are expected in the more tab.
        assertTrue(AppDriver.waitUntil(() -> entries.getAdapter().getItemCount() == 12));
        // Without an explicit measure and layout, the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition(11) would return null.
        entries.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        entries.layout(0, 0, 1000, 3000);
        assertTrue(AppDriver.visibleTexts(hub).contains("服务中心"));
        // Position 11 is the last of the twelve entries.
        entries.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent page = started("WebViewActivity");
        assertEquals("https://data.rideservice.example/User/Chuxing/servicecenter", page.getStringExtra("url"));
    }

    @Test
    public void theHubOffersANewerVersionAndDownloadsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the system downloads package so the app finds the download manager present;
        // the next test leaves it out.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        shadowOf(app.getPackageManager()).installPackage(downloads);
        // Installed as 3.1.0, so the dialog offers the newer 3.2.0.
        installedVersion("3.1.0");
        openHub("13800000001");
        AlertDialog update = updateDialog();
        assertTrue(shadowOf(update).getMessage().toString().contains("发现新版本：3.2.0"));

        // Idling after the click runs the posted work that queues the download.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The id of the single queued request is read from the query cursor and used to fetch the
        // request from the shadow.
        Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals("http://downloads.example/apk/driver-3.2.0.apk", shadowOf(request).getUri().toString());

        // the download manager finishes: the installer opens the package
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries that id; the app then starts a view intent with the
        // package-archive type.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void withTheDownloadManagerOffTheUpdateOpensItsSettings() {
        // No downloads package is installed here, so the update opens that package's settings page
        // instead and queues nothing.
        installedVersion("3.1.0");
        openHub("13800000001");
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = started();
        assertEquals("package:com.android.providers.downloads", settings.getDataString());
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
    }

    @Test
    public void theCurrentVersionIsNotOfferedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Installed version equals the offered one, so no dialog is expected.
        installedVersion("3.2.0");
        Activity hub = openHub("13800000001");
        waitText(hub, R.id.jinrijiedan, "今日接单");
        // The wait's result is not used; it only lets three seconds pass while the app runs,
        // giving a late dialog time to appear before the check.
        long end = System.currentTimeMillis() + 3000;
        AppDriver.waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(shownUpdateDialog());
    }
}
