package com.melranex.imkakajishi;

import static com.melranex.imkakajishi.TechHubTest.next;
import static com.melranex.imkakajishi.TechHubTest.shows;
import static com.melranex.imkakajishi.TechHubTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.melranex.imkakajishi.ui.EditAvatarActivity;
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
import org.robolectric.shadows.ShadowToast;

/** Face sign-in, health report, avatar, certification and the technician's profile (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class TechProfileTest {

    static final int DRIVER = 28;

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
        TechBackend.reset();
        TechDriver.grantCameraAndStorage();
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    @Test
    public void theDailyFaceSignInIsRecorded() {
        AppDriver.logInAsDriver();
        Activity face = TechDriver.open(FaceLivenessExpActivity.class);
        assertTrue(toast("人脸识别签到成功"));
        assertTrue(face.isFinishing());
        assertTrue(TechBackend.user(DRIVER).get("_facesign_time").getAsString().startsWith(TechBackend.today()));
    }

    @Test
    public void aHealthReportNeedsTheHealthCodeAndIsSentWithBothPictures() throws Exception {
        AppDriver.logInAsDriver();
        Activity report = TechDriver.open(HealthReportActivity.class);
        report.findViewById(R.id.submit).performClick();
        assertEquals("请上传健康码", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.jiankangma).performClick();
        TechDriver.pickPicture(report, TechDriver.picture("code.png"));
        assertTrue(AppDriver.waitUntil(() -> TechBackend.uploads() == 1));
        report.findViewById(R.id.hesuanbaogao).performClick();
        TechDriver.pickPicture(report, TechDriver.picture("test.png"));
        assertTrue(AppDriver.waitUntil(() -> TechBackend.uploads() == 2));
        AppDriver.idle();
        report.findViewById(R.id.submit).performClick();
        assertTrue(toast("健康信息已提交"));
        JsonObject saved = TechBackend.rows("health_reports").get(0);
        assertEquals(DRIVER, saved.get("_user_id").getAsInt());
        assertTrue(saved.get("jiankangma").getAsString().contains("/uploads/1_"));
        assertTrue(saved.get("hesuanbaogao").getAsString().contains("/uploads/2_"));
    }

    @Test
    public void theAvatarIsReplacedWithAPickedPicture() throws Exception {
        AppDriver.logInAsDriver();
        Activity edit = TechDriver.open(EditAvatarActivity.class);
        edit.findViewById(R.id.submit).performClick();
        assertEquals("头像尚未修改，无法提交更新", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.avatar).performClick();
        TechDriver.pickPicture(edit, TechDriver.picture("me.png"));
        edit.findViewById(R.id.submit).performClick();
        assertTrue(toast("头像修改成功"));
        String avatar = TechBackend.user(DRIVER).get("avatar").getAsString();
        assertTrue(avatar.startsWith("https://data.rideapp.example/uploads/"));
        assertTrue(AppDriver.waitUntil(() -> avatar.equals(MelranexApplication.getUserInfo().getAvatar())));
    }
}
