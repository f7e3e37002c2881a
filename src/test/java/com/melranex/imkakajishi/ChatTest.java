/*
 * Drives the driver app's chat screen against the backend that StandInServer runs for the whole
 * class, with a second MIMCUser acting as the passenger's own client. A test logs the driver in
 * through AppDriver and may bring the passenger online and have her send first. It then opens
 * ImChatActivity by class name and checks the rows of its RecyclerView, the chat notification and
 * the records MessageStore keeps. Packets reaching the passenger collect in passengerGot, which
 * the test polls through AppDriver.waitUntil. tearDown logs both clients out and resets shared
 * state so each test starts alone.
 */
package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melranex.imkakajishi.model.Msg;
import com.melranex.imkakajishi.utils.UserManager;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;

import backend.MessageStore;
import backend.StandInServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat with a passenger: the driver's chat screen and the passenger's app, through the backend's relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The tests expect the logged-in driver's records under DRIVER: passengerSends addresses it
     * and MessageStore.user is read with it.
     */
    static final String DRIVER = "13800000001";
    static final String PASSENGER = "13800000002";

    /** The passenger's phone: her own chat client, logged in with her account. */
    MIMCUser passenger;
    /**
     * Every packet the passenger's handler receives, in arrival order. A copy-on-write list lets
     * the handler append while the test reads its size without locking. JUnit builds a fresh test
     * instance per test method, so the list never carries packets from an earlier test.
     */
    final List<MIMCMessage> passengerGot = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void up() {
        // Started once before the first test and stopped once after the last, so all three tests
        // share one running backend.
        StandInServer.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @After
    public void tearDown() {
        // Null when a test never called passengerOnline, as in the unknown-account test.
        if (passenger != null) {
            passenger.logout();
        }
        // The driver's client lives in the UserManager singleton, so it outlives the test unless
        // it is logged out here.
        if (UserManager.getInstance().getMIMCUser() != null) {
            UserManager.getInstance().getMIMCUser().logout();
        }
        // Runs after both logouts, so the logout above still reaches the user the singleton holds
        // before AppDriver resets that class.
        AppDriver.reset("com.melranex.imkakajishi.utils.UserManager");
        backend.Store.reset();
    }

    void passengerOnline() {
        // A new client is built per test because the previous one was logged out in tearDown.
        passenger = MIMCUser.newInstance(PASSENGER);
        // The fetcher returns a fixed string, and the backend started in up() lets this account
        // log in with it.
        passenger.registerTokenFetcher(() -> "passenger");
        // Only delivered messages are recorded; acks and timeouts are dropped, so a lost send
        // shows up only as a waitUntil that returns false.
        passenger.registerMessageHandler(new MIMCMessageHandler() {
            @Override
            public void handleMessage(List<MIMCMessage> packets) {
                passengerGot.addAll(packets);
            }

            @Override
            public void handleServerAck(MIMCServerAck serverAck) {
            }

            @Override
            public void handleSendMessageTimeout(MIMCMessage message) {
            }
        });
        // Login comes after both registrations, so no message can reach the client before its
        // handler is in place.
        passenger.login();
    }

    /** The passenger's app writes as the driver's does: a Msg with her nickname around the content. */
    void passengerSends(String bizType, String content) {
        // The same JSON shape the driver's app sends: content goes in as UTF-8 payload bytes
        // inside the Msg, and the whole Msg is serialised by Gson and sent as UTF-8 bytes again.
        Msg msg = new Msg();
        msg.setVersion(1);
        msg.setTimestamp(System.currentTimeMillis());
        msg.setFromNickname("李女士");
        msg.setPayload(content.getBytes(StandardCharsets.UTF_8));
        // bizType picks how the chat renders the row: TEXT gives a text row, PIC_FILE an image row
        // whose content is the picture's address.
        passenger.sendMessage(DRIVER, new Gson().toJson(msg).getBytes(StandardCharsets.UTF_8), bizType);
    }

    /** Opens the chat with this account as a tapped chat notification does. */
    static Activity openChat(String account) {
        // The screen is named by class name, and the peer's account travels in the "UserAccount"
        // extra.
        return AppDriver.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.melranex.imkakajishi.ui.ImChatActivity")
                .putExtra("UserAccount", account));
    }

    static String text(RecyclerView rows, int i, int id) {
        // getChildAt counts attached child views, which matches adapter position here only because
        // these short chats lay out every row from the top.
        return ((TextView) rows.getChildAt(i).findViewById(id)).getText().toString();
    }

    static Notification chatNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0; the test expects later chat messages to replace
        // it, so it always shows the latest text.
        return shadowOf(nm).getNotification(0);
    }

    @Test
    public void theDriverAndThePassengerExchangeTextAndPictures() {
        AppDriver.logInAsDriver();
        passengerOnline();
        // Sent before the chat screen exists, so the screen must show a message that arrived
        // before it opened.
        passengerSends("TEXT", "师傅，我在北门");

        Activity chat = openChat(PASSENGER);
        RecyclerView rows = chat.findViewById(R.id.rv_chat);
        // One row: the passenger's text, with her nickname as both the action bar title and the
        // row's account label.
        assertTrue(AppDriver.waitUntil(() -> rows.getChildCount() == 1));
        assertEquals("李女士", ((AppCompatActivity) chat).getSupportActionBar().getTitle().toString());
        assertEquals("李女士", text(rows, 0, R.id.account));
        assertEquals("师傅，我在北门", text(rows, 0, R.id.content_text));
        assertEquals("师傅，我在北门", chatNotification().extras.getString(Notification.EXTRA_TEXT));
        // opening the chat tells the backend, which marks her messages read
        assertEquals(PASSENGER, MessageStore.user(DRIVER).get("_chat_with").getAsString());
        // The first stored chat from the passenger to the driver has _read set to 1 once the chat
        // opens.
        assertEquals(1, MessageStore.chats(PASSENGER, DRIVER).get(0).get("_read").getAsInt());

        EditText input = chat.findViewById(R.id.messagetext);
        View send = chat.findViewById(R.id.send_btn);
        // The send button stays hidden while the input is empty and appears as soon as it holds
        // text.
        assertEquals(View.GONE, send.getVisibility());
        input.setText("好的，马上到");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // Waits for both sides at once: the driver's own row and the passenger's receipt of it.
        assertTrue(AppDriver.waitUntil(() -> rows.getChildCount() == 2 && passengerGot.size() == 1));
        assertEquals("张师傅", text(rows, 1, R.id.account));
        assertEquals("好的，马上到", text(rows, 1, R.id.content_text));
        // The input is emptied after a send.
        assertEquals("", input.getText().toString());
        // The passenger parses the payload back into a Msg, which proves the driver's app wraps
        // text and nickname the same way passengerSends does.
        Msg got = new Gson().fromJson(new String(passengerGot.get(0).getPayload(), StandardCharsets.UTF_8), Msg.class);
        assertEquals("好的，马上到", new String(got.getPayload(), StandardCharsets.UTF_8));
        assertEquals("张师傅", got.getFromNickname());
        // my own message raises no notification
        assertEquals("师傅，我在北门", chatNotification().extras.getString(Notification.EXTRA_TEXT));

        // A PIC_FILE message: the third row shows content_image and hides content_text, and the
        // notification shows a fixed label instead of the address.
        passengerSends("PIC_FILE", "https://data.rideapp.example/uploads/door.png");
        assertTrue(AppDriver.waitUntil(() -> rows.getChildCount() == 3));
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.content_image).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.content_text).getVisibility());
        assertEquals("[图片消息]", chatNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void reopeningTheChatShowsTheEarlierMessagesUntilCleared() {
        AppDriver.logInAsDriver();
        passengerOnline();
        passengerSends("TEXT", "到了吗");
        Activity chat = openChat(PASSENGER);
        RecyclerView rows = chat.findViewById(R.id.rv_chat);
        // Waiting for the first row before sending fixes the order: passenger's message first,
        // driver's reply second.
        assertTrue(AppDriver.waitUntil(() -> rows.getChildCount() == 1));
        ((EditText) chat.findViewById(R.id.messagetext)).setText("两分钟");
        chat.findViewById(R.id.send_btn).performClick();
        assertTrue(AppDriver.waitUntil(() -> rows.getChildCount() == 2));
        // The first screen is finished so the reopened one must rebuild both rows on its own.
        chat.finish();

        Activity again = openChat(PASSENGER);
        RecyclerView history = again.findViewById(R.id.rv_chat);
        assertTrue(AppDriver.waitUntil(() -> history.getChildCount() == 2));
        assertEquals("到了吗", text(history, 0, R.id.content_text));
        assertEquals("两分钟", text(history, 1, R.id.content_text));

        // Clearing goes through the menu item and then the positive button of the confirm dialog;
        // only after that do the rows drop to zero.
        shadowOf(again).clickMenuItem(R.id.action_clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitUntil(() -> history.getChildCount() == 0));
    }

    @Test
    public void aChatWithAnAccountTheBackendDoesNotKnowCloses() {
        AppDriver.logInAsDriver();
        // An account the backend has no record of: the screen finishes itself and shows a toast.
        Activity chat = openChat("13899999999");
        assertTrue(AppDriver.waitUntil(chat::isFinishing));
        assertEquals("聊天用户不存在", ShadowToast.getTextOfLatestToast());
    }
}
