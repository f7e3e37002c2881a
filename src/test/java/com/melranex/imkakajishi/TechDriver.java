package com.melranex.imkakajishi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.melranex.imkakajishi.ui.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

/** Logs in the seeded technician (刘师傅, userid 32, 13800000005), whose login keeps the older user record. */
public final class TechDriver {

    public static final int TECH = 32;
    public static final String MOBILE = "13800000005";

    private TechDriver() {
    }

    /** Logs the technician in through the login screen, then opens the hub as GuideFragment does for a technician account. */
    public static Activity logInAsTechnician() {
        AppDriver.logInForOlderScreens(MOBILE);
        Intent hub = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        return AppDriver.follow(AppDriver.start(hub));
    }

    /** Starts a screen from its intent, as Android would. */
    public static Activity open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return AppDriver.start(intent);
    }

    /** A small picture in the app's cache, as a camera or gallery would hand over. */
    public static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Answers an image picker the screen started (the picker's own screen asks Android's chooser for
     * a picture): the person picks the given picture, and the picker's answer goes back to the screen.
     */
    public static void pickPicture(Activity screen, File picture) {
        Intent pickerIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = AppDriver.start(pickerIntent);
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(screen).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Grants the permissions the screens ask for before they take pictures. */
    public static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
