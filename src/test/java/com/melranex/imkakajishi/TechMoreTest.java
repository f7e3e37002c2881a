package com.melranex.imkakajishi;

import static com.melranex.imkakajishi.TechHubTest.chooseItem;
import static com.melranex.imkakajishi.TechHubTest.confirm;
import static com.melranex.imkakajishi.TechHubTest.next;
import static com.melranex.imkakajishi.TechHubTest.pullToRefresh;
import static com.melranex.imkakajishi.TechHubTest.row;
import static com.melranex.imkakajishi.TechHubTest.shows;
import static com.melranex.imkakajishi.TechHubTest.tapRow;
import static com.melranex.imkakajishi.TechHubTest.tapShown;
import static com.melranex.imkakajishi.TechHubTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melranex.imkakajishi.model.Image;
import com.melranex.imkakajishi.ui.BeiwangluListActivity;
import com.melranex.imkakajishi.ui.GengduoActivity;
import com.melranex.imkakajishi.ui.ImageViewerActivity;
import com.melranex.imkakajishi.ui.JiandianzhuangActivity;
import com.melranex.imkakajishi.ui.MyDongtaiActivity;
import com.melranex.imkakajishi.ui.MyMessageInfoActivity;
import com.melranex.imkakajishi.ui.OrderListActivity;
import com.melranex.imkakajishi.ui.SelectAgeActivity;
import com.melranex.imkakajishi.ui.ShanghuPositionActivity;
import com.melranex.imkakajishi.ui.StoreDetailActivity;
import com.melranex.imkakajishi.ui.StoreListActivity;
import com.melranex.imkakajishi.ui.UseFenXiangCodeActivity;

import backend.StandInServer;
import backend.TechBackend;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The technician's other screens: merchants, feedback, notes, knowledge base, share code, pictures. */
@RunWith(RobolectricTestRunner.class)
public class TechMoreTest {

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
        // Resetting and logging in before every test lets each test open its screens directly with
        // TechDriver.open.
        TechBackend.reset();
        AppDriver.logInForOlderScreens(TechDriver.MOBILE);
    }

    @After
    public void tearDown() {
        // Called with no screen names, unlike TechHubTest's call.
        AppDriver.reset();
    }

    @Test
    public void nearbyMerchantsAreListedShownOnTheMapAndCanBeCalledTextedAndLocated() {
        Activity more = TechDriver.open(GengduoActivity.class);
        more.findViewById(R.id.btn_wodegerenxinxi).performClick();
        // The cast checks that the opened screen is the store list itself, since onMenuItemClick
        // is called on it below.
        StoreListActivity list = (StoreListActivity) next();
        assertTrue(shows(list, "十里河汽修中心"));
        // Only some seeded merchants are listed, and this one must not be.
        assertFalse(AppDriver.visibleTexts(list).contains("金融街洗车店"));

        // The popup menu is only inflated to obtain the map item for onMenuItemClick and is never
        // shown.
        PopupMenu menu = new PopupMenu(list, list.findViewById(R.id.top_bar_map_btn));
        menu.inflate(R.menu.ditu);
        list.onMenuItemClick(menu.getMenu().findItem(R.id.ditu_action));
        Activity map = next();
        ViewGroup mapView = map.findViewById(R.id.map);
        // The map view first holds one child, the marker. Tapping it adds an info window as child
        // 1, whose name must match.
        assertTrue(AppDriver.waitUntil(() -> mapView.getChildCount() == 1));
        mapView.getChildAt(0).performClick();
        AppDriver.idle();
        View window = mapView.getChildAt(1);
        assertEquals("十里河汽修中心", ((TextView) window.findViewById(R.id.marker_name)).getText().toString());
        // Tapping the info window starts the store detail screen.
        window.performClick();
        assertEquals(StoreDetailActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        // Position 1 counts header rows, like row().
        tapRow(list, R.id.store_list_pull_refresh_list, 1);
        Activity detail = next();
        assertTrue(shows(detail, "十里河汽修中心"));
        tapShown(detail.findViewById(R.id.store_detail_call_btn), "打电话");
        confirm();
        Intent dial = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-60000001", dial.getDataString());
        tapShown(detail.findViewById(R.id.store_detail_send_message_btn), "发短信");
        confirm();
        Intent sms = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto://010-60000001", sms.getDataString());
        tapShown(detail.findViewById(R.id.store_detail_position_btn), "查看位置");
        // Viewing the position needs no confirmation and passes the merchant's latitude as a
        // string extra.
        Intent position = AppDriver.nextStarted();
        assertEquals(ShanghuPositionActivity.class.getName(), position.getComponent().getClassName());
        assertEquals("39.8697", position.getStringExtra("lat"));
        // Starting the intent checks that the merchant map screen builds from these extras.
        AppDriver.start(position);
    }

    @Test
    public void feedbackIsSentAndReadBack() {
        Activity more = TechDriver.open(GengduoActivity.class);
        more.findViewById(R.id.btn_yijianfankui).performClick();
        Activity list = next();
        list.findViewById(R.id.top_bar_publish_btn).performClick();
        Intent writeIntent = AppDriver.nextStarted();
        Activity write = AppDriver.start(writeIntent);
        write.findViewById(R.id.tijiaoanniu).performClick();
        // An empty submit is refused at once.
        assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.edittext)).setText("希望任务大厅能按距离排序");
        write.findViewById(R.id.tijiaoanniu).performClick();
        assertTrue(toast("提交成功，感谢您的反馈"));
        // The write screen finishes itself. Its result is passed back to the list, which must then
        // show the new entry.
        assertTrue(write.isFinishing());
        shadowOf(list).receiveResult(writeIntent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());

        assertTrue(shows(list, "希望任务大厅能按距离排序"));
        tapRow(list, R.id.pull_refresh_list, 1);
        Activity info = next();
        assertTrue(shows(info, "希望任务大厅能按距离排序"));
        // Counts only this technician's feedback rows, so exactly one must have been stored.
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : TechBackend.rows("feedbacks")) {
            if (f.get("_user_id").getAsInt() == TechDriver.TECH) {
                mine.add(f);
            }
        }
        assertEquals(1, mine.size());
    }

    @Test
    public void aNoteIsAddedListedAndRead() {
        Activity notes = TechDriver.open(BeiwangluListActivity.class);
        notes.findViewById(R.id.top_bar_publish_btn).performClick();
        Intent addIntent = AppDriver.nextStarted();
        Activity add = AppDriver.start(addIntent);
        ((EditText) add.findViewById(R.id.edittext)).setText("周五前给王先生回电话");
        add.findViewById(R.id.tijiaoanniu).performClick();
        // The note screen ends with the same success toast as feedback.
        assertTrue(toast("提交成功，感谢您的反馈"));
        // The add screen's result goes back to the notes list, which must then show the new note.
        shadowOf(notes).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(shows(notes, "周五前给王先生回电话"));
        tapRow(notes, R.id.pull_refresh_list, 1);
        Activity note = next();
        assertTrue(shows(note, "周五前给王先生回电话"));
    }

    @Test
    public void theKnowledgeBaseListsArticlesAndOpensOne() {
        Activity more = TechDriver.open(GengduoActivity.class);
        more.findViewById(R.id.btn_woyaojiandianzhuang).performClick();
        Activity list = next();
        // The list is filled by a pull to refresh; the wait asks for more than two adapter rows.
        pullToRefresh(list.findViewById(R.id.pull_refresh_list));
        assertTrue(AppDriver.waitUntil(() -> ((ListView) list.findViewById(R.id.pull_refresh_list)).getAdapter().getCount() > 2));
        // Row 1 counts header rows and must be the face sign-in article.
        assertEquals("如何完成每日人脸签到", ((TextView) row(list, R.id.pull_refresh_list, 1).findViewById(R.id.title)).getText().toString());
        tapRow(list, R.id.pull_refresh_list, 1);
        Activity article = next();
        assertTrue(shows(article, "每天首次上线前，在首页点击“上线”，按提示完成眨眼、张嘴动作即可签到。"));
        // the same article pushed as a message opens the message screen
        Activity message = TechDriver.open(MyMessageInfoActivity.class, "id", article.getIntent().getStringExtra("id"));
        assertTrue(shows(message, "如何完成每日人脸签到"));
    }

    @Test
    public void aShareCodeIsRedeemedOnceAndNeverMyOwn() {
        Activity share = TechDriver.open(UseFenXiangCodeActivity.class);
        share.findViewById(R.id.fenxiang).performClick();
        // An empty code is refused at once.
        assertEquals("请输入分享码", ShadowToast.getTextOfLatestToast());
        ((EditText) share.findViewById(R.id.code)).setText("K00032");
        share.findViewById(R.id.fenxiang).performClick();
        assertTrue(toast("不能使用自己的分享码"));
        ((EditText) share.findViewById(R.id.code)).setText("K00028");
        // K00028 must succeed and set the technician's _parent_id to 28.
        share.findViewById(R.id.fenxiang).performClick();
        assertTrue(toast("分享码使用成功，推荐人：张师傅"));
        assertEquals("28", TechBackend.user(TechDriver.TECH).get("_parent_id").getAsString());
        ((EditText) share.findViewById(R.id.code)).setText("K00030");
        // Any further code is refused because one has already been used.
        share.findViewById(R.id.fenxiang).performClick();
        assertTrue(toast("您已使用过分享码"));
    }

    @Test
    public void aPictureIsShownFullScreenAndSaved() throws Exception {
        // The PNG is uploaded first so the viewer loads real bytes from the returned URL, which
        // serves as both the big and the small image.
        String url = TechBackend.upload("engine.png", Files.readAllBytes(TechDriver.picture("engine.png").toPath()));
        Image image = new Image();
        image.setBigImg(url);
        image.setSmallImg(url);
        ArrayList<Image> images = new ArrayList<>();
        images.add(image);
        Activity viewer = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra("intent_position", 0).putExtra("intent_urls", images));
        ImageView picture = viewer.findViewById(R.id.image_item_img);
        // Waits until the bitmap has loaded; the progress bar must then be gone.
        assertTrue(AppDriver.waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable));
        assertEquals(View.GONE, viewer.findViewById(R.id.image_item_progressbar).getVisibility());
        // A long press offers a menu. Item 0 must record exactly one insert into the external
        // images store.
        picture.performLongClick();
        chooseItem(0);
        ShadowContentResolver resolver = shadowOf(viewer.getContentResolver());
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
    }

    @Test
    public void theAgeOfTheGivenBirthDateIsReturned() {
        // The birth date is 30 years and one day ago, so this year's birthday has passed and the
        // age is exactly 30.
        LocalDate birth = LocalDate.now().minusYears(30).minusDays(1);
        Activity age = TechDriver.open(SelectAgeActivity.class, SelectAgeActivity.EXTRA, birth.toString());
        assertTrue(shows(age, "30岁啦~"));
        age.findViewById(R.id.top_bar_complete).performClick();
        assertTrue(age.isFinishing());
        // The age comes back in the result under RESULT_AGE; the -1 default would show if the
        // extra were missing.
        assertEquals(30, shadowOf(age).getResultIntent().getIntExtra(SelectAgeActivity.RESULT_AGE, -1));
    }

    @Test
    public void theRemainingScreensOpen() {
        // The screens open with no extras, one after another, within the same logged-in test.
        for (Class<? extends Activity> screen : new Class[]{GengduoActivity.class, OrderListActivity.class,
                SelectAgeActivity.class, MyDongtaiActivity.class, JiandianzhuangActivity.class}) {
            Activity a = TechDriver.open(screen);
            // The screen's simple name is the assertion message, so a failure names the screen
            // that finished itself or showed no text.
            assertFalse(screen.getSimpleName(), a.isFinishing());
            assertFalse(screen.getSimpleName(), AppDriver.visibleTexts(a).isEmpty());
        }
    }
}
