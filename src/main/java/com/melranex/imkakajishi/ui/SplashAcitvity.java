/*
 * Picks the first screen from the stored login. A positive user id is looked up among the users
 * saved in the local database. A found user becomes the application's current user and the main
 * screen opens; anything else opens login.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;

import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.model.User;
import com.melranex.imkakajishi.utils.PreferencesManager;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * The start router: with a stored login the saved user is restored and the hub opens, otherwise the
 * login screen.
 */
public class SplashAcitvity extends BaseNewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int userid = PreferencesManager.getInstance(this).getLoginUserid();
        User user = null;
        if (userid > 0) {
            List<User> users = FinalDb.create(this, "kakadriver", false).findAll(User.class);
            // Every row is scanned, and the last one with the matching id wins.
            for (User u : users) {
                if (u.getUserid() == userid) {
                    user = u;
                }
            }
        }
        Intent intent;
        if (user != null) {
            MelranexApplication.setUserInfo(user);
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing removes the splash, so back from the next screen does not return here.
        finish();
    }
}
