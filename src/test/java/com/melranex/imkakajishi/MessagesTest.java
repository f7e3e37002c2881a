package com.melranex.imkakajishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import backend.StandInServer;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My notifications: the hub's "个人消息" tile opens them; read, mark read, delete, open one. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void up() {
        // One server serves every test in the class, so it must be up before the first activity
        // sends a request.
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

    /** The view showing exactly this text, or null. */
    static View find(View v, String text) {
        // Only an exact match on the whole text counts, so a substring or text with extra spaces
        // gives no match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The search is depth-first in child order, so when two views show the same text, the one
        // earliest in the tree wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text, as a finger would: the nearest view that takes taps. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        // The text view itself usually takes no taps, so the click goes to the enclosing row or
        // button that holds the listener, as a real touch would.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static Activity openMessages() {
        Activity hub = AppDriver.logInAsDriver();
        RecyclerView tiles = hub.findViewById(R.id.recyclerView);
        // scrolls the hub's tiles until the tile shows
        assertTrue(AppDriver.waitUntil(() -> {
            // Each poll scrolls a further 100 px, because the tile may lie below the fold and find
            // sees only the rows the RecyclerView has attached.
            tiles.scrollBy(0, 100);
            return find(tiles, "个人消息") != null;
        }));
        tap(tiles, "个人消息");
        // Tapping only records the start request, so the test launches the recorded intent itself.
        Intent next = AppDriver.nextStarted();
        assertEquals("com.melranex.imkakajishi.ui.MessageActivity", next.getComponent().getClassName());
        return AppDriver.start(next);
    }

    static SwipeMenuRecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rv_list);
    }

    /** Swipes a row to the left until its menu is open. */
    static void swipeOpen(SwipeMenuRecyclerView list, int row) {
        // The menu opens with an animation, so the main looper's clock is moved 500 ms ahead to
        // let the scroller finish.
        list.smoothOpenRightMenu(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the next frame draws the row at the end of its scroll
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // The draw on an off-screen bitmap the size of the list runs the swipe layout's scroll
        // step, so the open state checked here is the final one.
        assertTrue(((SwipeMenuLayout) list.getChildAt(row)).isRightMenuOpen());
    }

    @Test
    public void theHubTileListsMyMessagesAndTheRowMenusMarkReadAndDelete() throws Exception {
        Activity screen = openMessages();
        SwipeMenuRecyclerView list = list(screen);
        // newest first; unread ones carry the red dot
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 3));
        assertEquals("派单提醒", ((TextView) list.getChildAt(0).findViewById(R.id.type)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.hongdian).getVisibility());
        assertEquals("系统通知", ((TextView) list.getChildAt(2).findViewById(R.id.type)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.hongdian).getVisibility());

        // Opening a message that is already read hands the web screen a url extra built from that
        // message's id.
        tap(list.getChildAt(2), "系统通知");
        Intent web = AppDriver.nextStarted();
        assertEquals("com.melranex.imkakajishi.ui.WebViewActivity", web.getComponent().getClassName());
        assertEquals("https://data.example/user/chuxing/messageinfo/id/1", web.getStringExtra("url"));
        assertTrue(AppDriver.shownPage(AppDriver.start(web)).contains("欢迎加入示范车队，请按时完成每日人脸识别签到。"));

        swipeOpen(list, 0);
        tap(list.getChildAt(0), "标为已读");
        // The row count stays at three after marking a message read, so only the dot changes and
        // the message is not removed.
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 3
                && list.getChildAt(0).findViewById(R.id.hongdian).getVisibility() == View.GONE));

        swipeOpen(list, 1);
        tap(list.getChildAt(1), "删除");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该消息", shadowOf(confirm).getMessage().toString());
        // Nothing is deleted until the dialog's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the middle row leaves the first and last rows in their earlier order.
        assertTrue(AppDriver.waitUntil(() -> list.getChildCount() == 2));
        assertEquals("派单提醒", ((TextView) list.getChildAt(0).findViewById(R.id.type)).getText().toString());
        assertEquals("系统通知", ((TextView) list.getChildAt(1).findViewById(R.id.type)).getText().toString());
    }
}
