/*
 * Exercises the parking operator's screens: registering a lot with the map picker, editing it,
 * setting its bookable spaces, listing its orders, and the settings with logout. The hub is
 * started straight from an explicit intent after a login, not reached through the login screen's
 * own navigation. The Geocoder shadow registered in @Config makes reverse geocoding answer without
 * a network and always return one fixed address, so the picked address is predictable. Two
 * accounts are used: one that has no lot yet and one that already has one. The helpers click a
 * view and then start the recorded intent, fill fields, or wait for a toast or a visible text.
 */
package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.melranex.imkakajishi.ui.MyBankCardActivity;
import com.melranex.imkakajishi.ui.ParkMainActivity;
import com.melranex.imkakajishi.ui.WebViewActivity;
import com.melranex.imkakajishi.utils.PreferencesManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parking-lot operator: the lot on the map, its bookable spaces, its orders, the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParkTest.DeviceGeocoder.class)
public class ParkTest {

    /** The device's geocoder: every point lies on Beijing's Financial Street. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Reports a geocoder as present, so the code under test goes on to call getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores max and returns one Address whatever the point, echoing only the latitude and
         * longitude, so any camera position yields the same address line.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("北京市");
            a.setLocality("北京市");
            a.setSubLocality("西城区");
            a.setFeatureName("金融街19号");
            a.setAddressLine(0, "北京市西城区金融街19号");
            a.setLatitude(lat);
            a.setLongitude(lng);
            return Collections.singletonList(a);
        }
    }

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
        AppDriver.reset("com.melranex.imkakajishi.ui.ParkMainActivity");
    }

    /** A parking operator logged in through the login screen; the hub opened from the manifest. */
    private static Activity openHub(String mobile) {
        AppDriver.logInForOlderScreens(mobile);
        // The login only sets up the session; the hub is opened by class here.
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ParkMainActivity.class));
    }

    /** Taps a view and returns the screen it opens. */
    private static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Intent next = AppDriver.nextStarted();
        // The message points a failure at the tap that started no screen.
        assertTrue("nothing opened", next != null);
        return AppDriver.start(next);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toastAfter(Activity screen, int id) {
        // Old toasts are cleared first, so a toast left over from an earlier step cannot pass for
        // this click's reply, which may only come after an asynchronous server call.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        assertTrue(AppDriver.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean shows(Activity screen, String text) {
        // Matches a whole visible text exactly and keeps polling, because the screens fill in from
        // server replies.
        return AppDriver.waitUntil(() -> AppDriver.visibleTexts(screen).contains(text));
    }

    @Test
    public void aNewOperatorRegistersTheLotOnTheMapAndEditsIt() {
        Activity hub = openHub("13800000007");
        Activity spaces = tap(hub, R.id.park_chewei);
        // With no lot on record, the spaces screen closes itself at once and leaves a toast
        // behind.
        assertTrue(AppDriver.waitUntil(spaces::isFinishing));
        assertEquals("请先设置停车场信息", ShadowToast.getTextOfLatestToast());

        Activity index = tap(hub, R.id.park_manage);
        assertTrue(shows(index, "请先设置停车场信息"));
        Activity add = tap(index, R.id.addbtn);
        type(add, R.id.name, "金融街南停车场");
        type(add, R.id.dianhua, "010-60000009");
        type(add, R.id.shuliang, "50");
        type(add, R.id.danjia, "8");
        add.findViewById(R.id.leixing).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Submitting with every field filled but no location is refused.
        assertEquals("请选择位置", toastAfter(add, R.id.wancheng));

        add.findViewById(R.id.dizhi).performClick();
        Intent pick = AppDriver.nextStarted();
        Activity position = AppDriver.start(pick);
        ((MapView) position.findViewById(R.id.map)).getMap()
                .moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9120, 116.3600), 16));
        assertTrue(AppDriver.waitUntil(() -> ((ListView) position.findViewById(R.id.listView2)).getCount() > 0));
        position.findViewById(R.id.top_bar_send_btn).performClick();
        // Robolectric does not return results between activities by itself, so the picker's result
        // intent is handed to the add screen under the same request intent that opened the picker.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(position).getResultIntent());
        assertEquals("北京市西城区金融街19号", ((EditText) add.findViewById(R.id.dizhi)).getText().toString());
        assertEquals("停车场已添加", toastAfter(add, R.id.wancheng));
        // Saving succeeds and closes the add screen.
        assertTrue(add.isFinishing());

        // The management screen is reopened so that it fetches the saved lot again from the
        // server.
        index = tap(hub, R.id.park_manage);
        assertTrue(shows(index, "金融街南停车场"));
        // The unit price typed as 8 comes back as 8.0, and billing choice 1 shows as hourly
        // billing.
        assertTrue(AppDriver.visibleTexts(index).containsAll(List.of("地址：北京市西城区金融街19号",
                "车位：50 个", "单价：8.0 元", "计费：计时收费方式（按小时计费）")));
        Activity edit = tap(index, R.id.editbtn);
        type(edit, R.id.name, "金融街南停车场二号");
        assertEquals("停车场已修改", toastAfter(edit, R.id.wancheng));
        assertTrue(shows(tap(hub, R.id.park_manage), "金融街南停车场二号"));
    }

    @Test
    public void spaceCountsMustBePositive() {
        Activity hub = openHub("13800000006");
        Activity index = tap(hub, R.id.park_manage);
        assertTrue(shows(index, "金融街停车场"));
        Activity edit = tap(index, R.id.editbtn);
        // A count of 0 is rejected with the same toast as an empty field, and the edit screen
        // stays open.
        type(edit, R.id.shuliang, "0");
        assertEquals("请填写车位数量", toastAfter(edit, R.id.wancheng));
        assertFalse(edit.isFinishing());

        Activity spaces = tap(hub, R.id.park_chewei);
        // The test waits until the server's value has filled the field, so that loading it cannot
        // undo the clearing that follows.
        assertTrue(AppDriver.waitUntil(() -> ((EditText) spaces.findViewById(R.id.keyuyuecheweishu)).length() > 0));
        type(spaces, R.id.keyuyuecheweishu, "");
        assertEquals("请填写车位数量", toastAfter(spaces, R.id.tijiaoshuju));
        assertFalse(spaces.isFinishing());
    }

    @Test
    public void theOperatorSetsTheBookableSpaces() {
        Activity hub = openHub("13800000006");
        Activity spaces = tap(hub, R.id.park_chewei);
        Switch open = spaces.findViewById(R.id.switch5);
        // The existing lot starts with 120 bookable spaces and booking switched on.
        assertTrue(shows(spaces, "120"));
        assertTrue(open.isChecked());
        type(spaces, R.id.keyuyuecheweishu, "80");
        open.setChecked(false);
        assertEquals("车位设置已保存", toastAfter(spaces, R.id.tijiaoshuju));
        assertTrue(spaces.isFinishing());

        // A freshly opened screen shows the saved 80 and the switch off, so both values reached
        // the server and were not only kept on the screen.
        Activity again = tap(hub, R.id.park_chewei);
        assertTrue(shows(again, "80"));
        assertFalse(((Switch) again.findViewById(R.id.switch5)).isChecked());
    }

    @Test
    public void theOperatorSeesTheLotsOrdersAndOpensOne() {
        Activity hub = openHub("13800000006");
        assertTrue(shows(hub, "京B67890"));
        assertTrue(AppDriver.visibleTexts(hub).containsAll(List.of("京A12345", "待付款", "待评价",
                "编号：TC00000002", "费用：￥30.00元")));
        ((ListView) hub.findViewById(R.id.pull_refresh_list)).performItemClick(null, 1, 0);
        Intent page = AppDriver.nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/orderid/2"));

        Activity all = tap(hub, R.id.park_orders);
        assertTrue(shows(all, "京A12345"));
        ((ListView) all.findViewById(R.id.pull_refresh_list)).performItemClick(null, 2, 0);
        assertTrue(AppDriver.nextStarted().getStringExtra("url").endsWith("/orderid/1"));
    }

    @Test
    public void theSettingsOpenTheBankCardsCheckTheVersionAndLogOut() {
        Activity hub = openHub("13800000006");
        Activity settings = tap(hub, R.id.park_shezhi);
        settings.findViewById(R.id.action_1).performClick();
        assertEquals(MyBankCardActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertEquals("已经是最新版本了", toastAfter(settings, R.id.action_2));

        settings.findViewById(R.id.action_5).performClick();
        // Logout asks for confirmation first; the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the queued finishes and the session clearing run before the checks.
        AppDriver.idle();
        assertTrue(settings.isFinishing());
        assertTrue(hub.isFinishing());
        assertNull(MelranexApplication.getdUserInfo());
        // After logout both screens are finishing, the in-memory user is null and the stored login
        // user id is back to 0.
        assertEquals(0, PreferencesManager.getInstance(settings).getLoginUserid());
    }
}
