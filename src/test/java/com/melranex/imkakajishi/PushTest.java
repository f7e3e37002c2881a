package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import backend.MessageStore;
import backend.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes: a tapped push opens its screen on its channel, the Baidu binding, the push token at the backend. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Package prefix of the app's screens; check strips it so the expected screens read as short
     * class names.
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
    public void tearDown() {
        AppDriver.reset("com.umeng.message.PushAgent");
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The push service opens its popup screen for a tapped push, with the push's extras. */
    static void tapPush(String type, String data, String title, String... keysAndValues) {
        // keysAndValues is read in pairs, key then value, so it must have an even length.
        Bundle ext = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            ext.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A null type leaves the key out altogether, which is how the test sends a push that has
        // no type.
        if (type != null) {
            ext.putString("type", type);
        }
        ext.putString("data", data);
        ext.putString("title", title);
        // Content is built from the title; for example, a title of 新订单 gives 新订单，请查看.
        ext.putString("content", title + "，请查看");
        Intent intent = new Intent().setClassName(app(), UI + "PopupPushActivity")
                .putExtra("title", title).putExtra("summary", title).putExtra("extMap", ext);
        Activity popup = AppDriver.start(intent);
        // For every push, the popup screen finishes itself and hands on to MainActivity, whether
        // or not a notification gets posted.
        assertTrue(popup.isFinishing());
        assertEquals(UI + "MainActivity", AppDriver.nextStarted().getComponent().getClassName());
    }

    /** The raw sound a notification sound URI names. */
    static String raw(Uri sound) {
        // The sound URI's last path segment is a resource id in decimal, which is parsed and
        // resolved to its raw resource's entry name.
        return app().getResources().getResourceEntryName(Integer.parseInt(sound.getLastPathSegment()));
    }

    static Intent target(Notification n) {
        // The saved intent inside the PendingIntent shows which screen a tap on the notification
        // would open, without tapping it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    static void check(int id, String channel, String screen, String channelSound) {
        // The notification id comes from the push: 101 for order data 101, 29 for a chat whose
        // partner has user id 29, and 10002 for the link push.
        Notification n = shadowOf(notifications()).getNotification(id);
        assertEquals(channel, n.getChannelId());
        assertEquals(screen, target(n).getComponent().getClassName().substring(UI.length()));
        NotificationChannel c = notifications().getNotificationChannel(channel);
        // The channel name is used as the assertion message, so a sound mismatch names its
        // channel; a channel with no sound is compared as null.
        assertEquals(channel, channelSound, c.getSound() == null ? null : raw(c.getSound()));
    }

    @Test
    public void eachPushTypeOpensItsScreenOnItsChannelWithItsSound() {
        // A logged-in driver is needed, since only link pushes are posted when nobody is logged
        // in.
        AppDriver.logInAsDriver();
        tapPush("NEW_ORDER", "101", "新订单");
        tapPush("ASSIGN_ORDER", "102", "派单");
        tapPush("ORDER", "103", "订单状态");
        tapPush("MESSAGE", "3", "系统通知");
        tapPush("CHAT", "", "新的聊天消息", "chat_to_username", "13800000002", "chat_to_userid", "29");
        tapPush("URL", "https://data.rideservice.example/User/Chuxing/notice", "公告");
        tapPush("ACCOUNT", "5", "提现到账");
        tapPush("RECEIVE_ORDER_PAY", "6", "乘客已付款");
        tapPush("PROMOTION", "7", "订单奖励");
        tapPush("PROMOTION", "8", "活动");
        tapPush(null, "9", "无类型");

        check(101, "NEW_ORDER", "ChayueOrderListsActivity", "new_order");
        check(102, "ASSIGN_ORDER", "ChuxingOrderInfoActivity", "new_order");
        // The assign push carries its data 102 through to the order screen as the int extra
        // order_id.
        assertEquals(102, target(shadowOf(notifications()).getNotification(102)).getIntExtra("order_id", 0));
        check(103, "ORDER", "ChuxingOrderInfoActivity", "order");
        check(3, "MESSAGE", "MessageActivity", "chat");
        check(29, "CHAT", "ImChatActivity", "chat");
        check(10002, "URL", "WebViewActivity", "chat");
        assertEquals("https://data.rideservice.example/User/Chuxing/notice",
                target(shadowOf(notifications()).getNotification(10002)).getStringExtra("url"));
        check(5, "ACCOUNT", "ChuxingQianbaoActivity", "chat");
        check(6, "RECEIVE_ORDER_PAY", "ChuxingQianbaoActivity", "receive_order_pay");
        // other types: an order's title goes to the order square, anything else to the hub
        check(7, "NEW_ORDER", "ChayueOrderListsActivity", "new_order");
        check(8, "MESSAGE", "MainActivity", "chat");
        // a push without a type raises nothing
        assertNull(shadowOf(notifications()).getNotification(9));
        // the sounds the code names by number below Android 8
        assertEquals("assign_order", raw(Uri.parse("/2131689472")));
        assertEquals("receive_order_pay_notify", raw(Uri.parse("/2131689499")));
        // Order updates use default importance, while messages use high importance.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications().getNotificationChannel("ORDER").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications().getNotificationChannel("MESSAGE").getImportance());

        // tapping the chat push opens the chat with its partner
        Activity chat = AppDriver.start(target(shadowOf(notifications()).getNotification(29)));
        // The chat's title is set only after the partner's details load, so the test polls for it.
        assertTrue(AppDriver.waitUntil(() -> "李女士".equals(String.valueOf(((AppCompatActivity) chat).getSupportActionBar().getTitle()))));
        assertFalse(chat.isFinishing());

        // tapping the message push opens my messages
        Activity messages = AppDriver.start(target(shadowOf(notifications()).getNotification(3)));
        RecyclerView list = messages.findViewById(R.id.rv_list);
        // The messages screen shows the same three messages that the server holds for this driver.
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 3));
    }

    @Test
    public void withNobodyLoggedInOnlyLinkPushesAreShown() {
        tapPush("NEW_ORDER", "101", "新订单");
        tapPush("MESSAGE", "3", "系统通知");
        tapPush("URL", "https://data.rideservice.example/User/Chuxing/notice", "公告");
        assertNull(shadowOf(notifications()).getNotification(101));
        assertNull(shadowOf(notifications()).getNotification(3));
        // With nobody logged in, only the link push, id 10002, is posted; the order and message
        // pushes are dropped.
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals(UI + "WebViewActivity", target(shadowOf(notifications()).getNotification(10002)).getComponent().getClassName());
    }

    @Test
    public void theBaiduBindingIsKeptAndATappedBaiduPushOpensTheStartScreen() {
        // Naming the receiver class sends the broadcast to that receiver only; the method extra
        // selects which callback it runs.
        Intent bind = new Intent().setClassName(app(), "com.melranex.imkakajishi.receiver.BaiduPushReceiver")
                .putExtra("method", "onBind").putExtra("error_code", 0)
                .putExtra("user_id", "bd-user-1").putExtra("channel_id", "bd-channel-1");
        app().sendBroadcast(bind);
        AppDriver.idle();
        // A successful bind, error_code 0, stores a bind flag in one preferences file and the
        // channel id in another.
        assertTrue(app().getSharedPreferences("push_bind", Context.MODE_PRIVATE).getBoolean("bind_flag", false));
        assertEquals("bd-channel-1", app().getSharedPreferences("kakadriver", Context.MODE_PRIVATE).getString("baidu_channel_id", null));
        // Binding opens no screen.
        assertNull(AppDriver.nextStarted());

        // The bind intent is copied and only its method is changed, so the click carries the same
        // ids along with a title and JSON custom content.
        app().sendBroadcast(new Intent(bind).putExtra("method", "onNotificationClicked")
                .putExtra("title", "新订单").putExtra("custom_content", "{\"msg_type\":1}"));
        AppDriver.idle();
        Intent start = AppDriver.nextStarted();
        assertEquals(UI + "SplashAcitvity", start.getComponent().getClassName());
        // With nobody logged in, following the start screen's chain of screens ends at the login
        // screen.
        assertEquals("com.melranex.imkakajishi.ui.LoginActivity", AppDriver.follow(AppDriver.start(start)).getClass().getName());
    }

    @Test
    public void thePushTokenReachesTheBackendAtLogIn() {
        AppDriver.logInAsDriver();
        // The token is the one the push agent keeps in its preferences, and the backend's copy of
        // it is compared against this value.
        String token = app().getSharedPreferences("push_agent", Context.MODE_PRIVATE).getString("device_token", null);
        // The upload happens in the background after login, so the test polls the backend's user
        // record until it holds the same token.
        assertTrue(AppDriver.waitUntil(() -> MessageStore.user("13800000001").has("_device_token")
                && token.equals(MessageStore.user("13800000001").get("_device_token").getAsString())));
        // The upload also tags the user's client as driver.
        assertEquals("driver", MessageStore.user("13800000001").get("_client").getAsString());
    }
}
