/*
 * Robolectric tests that drive the technician's screens (face sign-in, health report, avatar,
 * venue and ID certification, phone binding and profile edits) against a server that StandInServer
 * starts once for the class. Before each test, TechBackend's data is reset and camera and storage
 * permissions are granted. After each test, AppDriver is reset. Each test logs in, taps through a
 * screen, and answers Android's picture and crop requests through Robolectric shadows. It then
 * checks the toast and what TechBackend stored. tapDialogButton and albumAnswers are static
 * helpers that other tests in the package can call.
 */
package com.melranex.imkakajishi;

import static com.melranex.imkakajishi.TechHubTest.next;
import static com.melranex.imkakajishi.TechHubTest.shows;
import static com.melranex.imkakajishi.TechHubTest.tapShown;
import static com.melranex.imkakajishi.TechHubTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.melranex.imkakajishi.TechHubTest.chooseItem;
import static com.melranex.imkakajishi.TechHubTest.confirm;
import static com.melranex.imkakajishi.TechHubTest.tapRow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonObject;
import com.melranex.imkakajishi.ui.BangdingshoujiActivity;
import com.melranex.imkakajishi.ui.ChangDiRenZhengActivity;
import com.melranex.imkakajishi.ui.EditAvatarActivity;
import com.melranex.imkakajishi.ui.ModifyInfoForRegActivity;
import com.melranex.imkakajishi.ui.ModifyRenZhengActivity;
import com.melranex.imkakajishi.ui.FaceLivenessExpActivity;
import com.melranex.imkakajishi.ui.HealthReportActivity;

import backend.StandInServer;
import backend.TechBackend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Face sign-in, health report, avatar, certification and the technician's profile. */
@RunWith(RobolectricTestRunner.class)
public class TechProfileTest {

    /**
     * User id that the tests look up in TechBackend after AppDriver.logInAsDriver, and that the
     * health report's _user_id must equal.
     */
    static final int DRIVER = 28;

    @BeforeClass
    public static void up() {
        // The server runs for the whole class, so each test must undo its own effects through the
        // per-test resets below.
        StandInServer.start();
    }

    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Before
    public void seed() {
        // Resetting here is what lets later checks count from zero: health_reports.get(0) is this
        // test's report, and uploads() counts only this test's uploads.
        TechBackend.reset();
        // Granted after the reset, so each test starts with camera and storage already allowed.
        TechDriver.grantCameraAndStorage();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a logged-in session or open screens do not carry into
        // the next test.
        AppDriver.reset();
    }

    @Test
    public void theDailyFaceSignInIsRecorded() {
        AppDriver.logInAsDriver();
        Activity face = TechDriver.open(FaceLivenessExpActivity.class);
        // The test taps nothing on this screen: opening it alone is expected to sign in, show the
        // success toast and finish the activity.
        assertTrue(toast("人脸识别签到成功"));
        assertTrue(face.isFinishing());
        // Only the date prefix of the stored sign-in time is compared with TechBackend.today(), so
        // the time of day does not matter.
        assertTrue(TechBackend.user(DRIVER).get("_facesign_time").getAsString().startsWith(TechBackend.today()));
    }

    @Test
    public void aHealthReportNeedsTheHealthCodeAndIsSentWithBothPictures() throws Exception {
        AppDriver.logInAsDriver();
        Activity report = TechDriver.open(HealthReportActivity.class);
        // Submitting with no pictures must stop at the health-code prompt before anything is sent.
        report.findViewById(R.id.submit).performClick();
        assertEquals("请上传健康码", ShadowToast.getTextOfLatestToast());

        tapShown(report.findViewById(R.id.jiankangma), "健康码");
        TechDriver.pickPicture(report, TechDriver.picture("code.png"));
        // The slot counts as filled once its tag is set, so the test waits for that before it
        // picks the second picture.
        assertTrue(AppDriver.waitUntil(() -> report.findViewById(R.id.jiankangma).getTag() != null));
        tapShown(report.findViewById(R.id.hesuanbaogao), "核酸报告");
        TechDriver.pickPicture(report, TechDriver.picture("test.png"));
        assertTrue(AppDriver.waitUntil(() -> report.findViewById(R.id.hesuanbaogao).getTag() != null));
        report.findViewById(R.id.submit).performClick();
        assertTrue(toast("健康信息已提交"));
        JsonObject saved = TechBackend.rows("health_reports").get(0);
        assertEquals(DRIVER, saved.get("_user_id").getAsInt());
        // Upload names carry a running number since the reset: the health code, picked first, is
        // 1_ and the second picture is 2_. Swapping the pick order would swap these checks.
        assertTrue(saved.get("jiankangma").getAsString().contains("/uploads/1_"));
        assertTrue(saved.get("hesuanbaogao").getAsString().contains("/uploads/2_"));
    }

    @Test
    public void theAvatarIsReplacedWithAPickedPicture() throws Exception {
        AppDriver.logInAsDriver();
        Activity edit = TechDriver.open(EditAvatarActivity.class);
        edit.findViewById(R.id.submit).performClick();
        // Submitting before any new picture is chosen is refused.
        assertEquals("头像尚未修改，无法提交更新", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.avatar).performClick();
        TechDriver.pickPicture(edit, TechDriver.picture("me.png"));
        edit.findViewById(R.id.submit).performClick();
        assertTrue(toast("头像修改成功"));
        String avatar = TechBackend.user(DRIVER).get("avatar").getAsString();
        // The stored avatar must be an uploaded file's address, not the local picture.
        assertTrue(avatar.startsWith("https://data.rideapp.example/uploads/"));
        // The app's cached user info is updated after the upload returns, so the test polls rather
        // than reading it at once.
        assertTrue(AppDriver.waitUntil(() -> avatar.equals(MelranexApplication.getUserInfo().getAvatar())));
    }

    /** Taps the button with this text in the dialog on top. */
    static void tapDialogButton(String text) {
        // Idling first lets the dialog from the previous tap be shown, so getLatestDialog returns
        // it. Idling after the click lets the button's handler finish before the caller asserts.
        AppDriver.idle();
        View found = MessagesTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        found.performClick();
        AppDriver.idle();
    }

    /** Picks a picture for a screen that asked Android for one (the album). */
    static void albumAnswers(Activity screen, String name) throws Exception {
        // Takes the next activity the screen started for a result. The assertion fails if it was
        // anything but a GET_CONTENT request, such as the camera.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // Delivers RESULT_OK with a file Uri of the named test picture, as the album would, into
        // the screen's own result handling.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(TechDriver.picture(name))));
    }

    @Test
    public void theVenueIsCertifiedWithFourPicturesFromTheCertificationCentre() throws Exception {
        Activity hub = TechDriver.logInAsTechnician();
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(3).select();
        // Idling after selecting tab 3 lets its content be laid out before action_3 is clicked.
        AppDriver.idle();
        hub.findViewById(R.id.action_3).performClick();
        Activity centre = next();
        centre.findViewById(R.id.renzheng_4).performClick();
        Activity venue = next();
        // The form loads its state from the server, so the test waits until the content box is
        // shown before tapping.
        assertTrue(AppDriver.waitUntil(() -> venue.findViewById(R.id.neirongbox).isShown()));
        venue.findViewById(R.id.tijiaoanniu).performClick();
        // With no pictures chosen, submit is refused and asks for four pictures.
        assertEquals("按照审核要求，请上传4张场地图片", ShadowToast.getTextOfLatestToast());
        int[] slots = {R.id.publish_img_1, R.id.publish_img_2, R.id.publish_img_3, R.id.publish_img_4};
        for (int i = 0; i < 4; i++) {
            tapShown(venue.findViewById(slots[i]), "添加图片");
            // Item 1 of the chooser is the one that leads to the album, as albumAnswers'
            // GET_CONTENT check confirms.
            chooseItem(1);
            albumAnswers(venue, "venue" + i + ".png");
        }
        Set<Bitmap> shown = new HashSet<>();
        for (int slot : slots) {
            Drawable d = ((ImageView) venue.findViewById(slot)).getDrawable();
            // HashSet.add returns false on a repeated bitmap, so this passes only if the four
            // slots each show their own picture.
            assertTrue(d instanceof BitmapDrawable && shown.add(((BitmapDrawable) d).getBitmap()));
        }
        tapShown(venue.findViewById(slots[1]), "添加图片");
        chooseItem(1);
        // Slot 2 is picked again, so five pictures have been chosen in all.
        albumAnswers(venue, "venue1again.png");
        venue.findViewById(R.id.tijiaoanniu).performClick();
        assertTrue(toast("场地认证资料已提交，请等待审核"));
        JsonObject p = TechBackend.profile(TechDriver.TECH);
        assertEquals(2, p.get("changdi_status").getAsInt());
        // Five pictures were picked but only four uploaded: only the picture each slot holds at
        // submit time is sent, and the one replaced in slot 2 is not.
        assertEquals(4, TechBackend.uploads());
        // The app names each picture by the time it was picked: slot 2 now holds the one picked last.
        String slot2 = p.get("changdi2").getAsString(), slot4 = p.get("changdi4").getAsString();
        // Only the part of each name from the first underscore onward is compared, as strings. The
        // prefix before it plays no part in the check.
        assertTrue(slot2.substring(slot2.indexOf('_')).compareTo(slot4.substring(slot4.indexOf('_'))) > 0);

        Activity again = TechDriver.open(ChangDiRenZhengActivity.class);
        // Reopening the certification screen after submitting shows its R.id.shenehzhong view
        // instead of the form.
        assertTrue(AppDriver.waitUntil(() -> again.findViewById(R.id.shenehzhong).isShown()));
    }

    @Test
    public void aPhoneNumberIsBoundWithTheCodeSentToIt() {
        AppDriver.logInForOlderScreens(TechDriver.MOBILE);
        Activity bind = TechDriver.open(BangdingshoujiActivity.class);
        ((EditText) bind.findViewById(R.id.register_phone_edt)).setText("13900000032");
        bind.findViewById(R.id.register_send_code_btn).performClick();
        // The send-code tap reaches the server asynchronously, so the test waits until a code is
        // recorded for the number.
        assertTrue(AppDriver.waitUntil(() -> StandInServer.lastSmsCode("13900000032") != null));
        ((EditText) bind.findViewById(R.id.register_verify_code_edt)).setText("000000".equals(StandInServer.lastSmsCode("13900000032")) ? "111111" : "000000");
        bind.findViewById(R.id.wanchengbangding).performClick();
        // Binding asks for confirmation first; without confirm() no request is made and no toast
        // appears.
        confirm();
        assertTrue(toast("验证码错误"));
        ((EditText) bind.findViewById(R.id.register_verify_code_edt)).setText(StandInServer.lastSmsCode("13900000032"));
        bind.findViewById(R.id.wanchengbangding).performClick();
        confirm();
        assertTrue(toast("手机号绑定成功"));
        assertEquals("13900000032", TechBackend.user(TechDriver.TECH).get("mobile").getAsString());
        // The app's cached user info (getdUserInfo) must also carry the new number, not just the
        // backend.
        assertEquals("13900000032", MelranexApplication.getdUserInfo().getMobile());
    }

    @Test
    public void anUploadedCertificationPictureIsReplacedOrDeleted() throws Exception {
        AppDriver.logInForOlderScreens(TechDriver.MOBILE);
        JsonObject p = TechBackend.profile(TechDriver.TECH);
        byte[] png = Files.readAllBytes(TechDriver.picture("old.png").toPath());
        // The two pictures are uploaded and written into the profile before the screen opens, so
        // it loads them when it starts.
        p.addProperty("changdi1", TechBackend.upload("old1.png", png));
        p.addProperty("changdi2", TechBackend.upload("old2.png", png));
        Activity papers = TechDriver.open(ModifyRenZhengActivity.class);
        assertTrue(AppDriver.waitUntil(() -> papers.findViewById(R.id.changdi_img_2).isShown()));

        papers.findViewById(R.id.changdi_img_2).performClick();
        // Item 2 of the picture's menu deletes it. The backend field then becomes empty and the
        // image is hidden.
        chooseItem(2);
        assertTrue(AppDriver.waitUntil(() -> TechBackend.profile(TechDriver.TECH).get("changdi2").getAsString().isEmpty()));
        assertFalse(papers.findViewById(R.id.changdi_img_2).isShown());

        // The old value is saved before the replacement so the wait below can notice the change.
        String old = p.get("changdi1").getAsString();
        papers.findViewById(R.id.changdi_img_1).performClick();
        chooseItem(1);
        albumAnswers(papers, "new1.png");
        // The replacement uploads in the background, so the test polls until changdi1 no longer
        // holds the old upload.
        assertTrue(AppDriver.waitUntil(() -> !old.equals(TechBackend.profile(TechDriver.TECH).get("changdi1").getAsString())));
    }

    @Test
    public void theTechnicianRenamesHimselfFromTheProfile() {
        AppDriver.logInForOlderScreens(TechDriver.MOBILE);
        Activity profile = TechDriver.open(ModifyInfoForRegActivity.class);
        assertTrue(shows(profile, "刘师傅"));
        profile.findViewById(R.id.name_label).performClick();
        // The editor's intent is kept so its result can later be routed back to the profile screen
        // that started it.
        Intent nameIntent = AppDriver.nextStarted();
        Activity name = AppDriver.start(nameIntent);
        ((EditText) name.findViewById(R.id.name)).setText("");
        name.findViewById(R.id.top_bar_next_btn).performClick();
        tapDialogButton("确认");
        // An empty name is refused only after the confirmation dialog is accepted.
        assertEquals("请输入你的昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.name)).setText("刘建国");
        name.findViewById(R.id.top_bar_next_btn).performClick();
        tapDialogButton("确认");
        // The editor's result code and intent are handed to the profile screen by hand. This runs
        // the screen's result handling, which uploads the name; without it nothing is saved.
        shadowOf(profile).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertTrue(toast("昵称上传成功"));
        assertEquals("刘建国", TechBackend.user(TechDriver.TECH).get("nickname").getAsString());
        assertTrue(shows(profile, "刘建国"));
    }

    @Test
    public void aTradeOfTheLastRowsIsSavedOnItsOwn() {
        AppDriver.logInForOlderScreens(TechDriver.MOBILE);
        Activity profile = TechDriver.open(ModifyInfoForRegActivity.class);
        assertTrue(shows(profile, "刘师傅"));
        profile.findViewById(R.id.gongzhong_label).performClick();
        Intent tradeIntent = AppDriver.nextStarted();
        Activity trades = AppDriver.start(tradeIntent);
        tapRow(trades, R.id.gongzhong_list, 3); // 机修 off
        tapRow(trades, R.id.gongzhong_list, 5); // 驾驶陪练 on
        trades.findViewById(R.id.top_bar_next_btn).performClick();
        // No "choose a trade" toast may appear, since one row is still selected after the toggles.
        assertFalse(ShadowToast.showedToast("请选择工种类别"));
        tapDialogButton("确认");
        // As with the name editor, the picker's result is routed back by hand so the profile
        // screen saves the selection.
        shadowOf(profile).receiveResult(tradeIntent, shadowOf(trades).getResultCode(), shadowOf(trades).getResultIntent());
        assertTrue(toast("工作修改成功"));
        // The stored value is the row-5 trade alone, so the row-3 trade just switched off is no
        // longer part of it.
        assertEquals("驾驶陪练", TechBackend.profile(TechDriver.TECH).get("good_at_service").getAsString());
    }

    @Test
    public void bothIdPicturesAreSentWhenTheSecondSlotIsTappedFirst() throws Exception {
        // Setting status 0 before login makes the certification centre open the editable form,
        // which the test waits for below.
        TechBackend.profile(TechDriver.TECH).addProperty("shiming_status", 0);
        Activity hub = TechDriver.logInAsTechnician();
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(3).select();
        AppDriver.idle();
        hub.findViewById(R.id.action_3).performClick();
        next().findViewById(R.id.renzheng_1).performClick();
        Activity form = next();
        assertTrue(AppDriver.waitUntil(() -> form.findViewById(R.id.neirongbox).isShown()));
        ((EditText) form.findViewById(R.id.xingming)).setText("刘建军");
        form.findViewById(R.id.zhengjianleibie).performClick();
        // Item 0 of the ID-type chooser is taken; any valid type works for this flow.
        chooseItem(0);
        ((EditText) form.findViewById(R.id.zhengjianhaoma)).setText("110101198505051234");
        ImageView first = form.findViewById(R.id.zhaopian1), second = form.findViewById(R.id.zhaopian2);
        // The placeholder bitmap is kept by reference. A slot that still holds that same object
        // has not received a picture yet.
        Bitmap blank = ((BitmapDrawable) first.getDrawable()).getBitmap();
        // Tapping the second slot first is the case under test: both pictures must still be stored
        // on submit.
        tapShown(second, "添加图片");
        chooseItem(1);
        albumAnswers(form, "front.png");
        // the first picture may have gone to either slot: the next one goes to the slot still showing the add sign
        tapShown(((BitmapDrawable) first.getDrawable()).getBitmap() == blank ? first : second, "添加图片");
        chooseItem(1);
        albumAnswers(form, "back.png");
        form.findViewById(R.id.tijiaoanniu).performClick();
        assertTrue(toast("实名认证资料已提交，请等待审核"));
        JsonObject p = TechBackend.profile(TechDriver.TECH);
        // Both ID fields must be non-empty, whichever slot each picture ended up in.
        assertFalse(p.get("shenfenzheng1").getAsString().isEmpty());
        assertFalse(p.get("shenfenzheng2").getAsString().isEmpty());
    }

    @Test
    public void theOlderProfileShowsMyPapersAndTakesACroppedAvatar() throws Exception {
        Activity hub = TechDriver.logInAsTechnician();
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(3).select();
        AppDriver.idle();
        hub.findViewById(R.id.userinfoaction).performClick();
        Activity info = next();
        assertTrue(shows(info, "刘建军"));
        // The address is looked up among all visible texts, not in one known view.
        assertTrue(AppDriver.visibleTexts(info).contains("北京市朝阳区十里河汽配城A座12号"));
        info.findViewById(R.id.touxiang).performClick();
        chooseItem(1);
        albumAnswers(info, "face.png");
        // After the album answers, the screen asks for a crop. That request must be the next one
        // started for a result.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A blank 240×240 bitmap is returned in the "data" extra, as a crop result, and it is what
        // the screen uploads.
        Bitmap cropped = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(toast("头像更新成功"));
        // The avatar field must now hold an uploaded file's address.
        assertTrue(TechBackend.user(TechDriver.TECH).get("avatar").getAsString().startsWith("https://data.rideapp.example/uploads/"));
    }
}
