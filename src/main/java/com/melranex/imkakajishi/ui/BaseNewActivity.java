/*
 * The up arrow enabled by initTopBar arrives in onOptionsItemSelected as android.R.id.home, which
 * finishes the screen; every other menu item goes to the superclass. The one piece of state is the
 * permission flag, which subclasses read and clear.
 */
package com.melranex.imkakajishi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.kongzue.dialog.v3.WaitDialog;
import com.melranex.imkakajishi.utils.TTSController;

/**
 * Base of the newest screens: the title bar, toasts, a wait dialog, speech, hiding the soft keyboard.
 */
public class BaseNewActivity extends AppCompatActivity {

    // 是否还需要检查权限，拒绝后打开设置页时置为false
    protected boolean IsNeedCheckPermission = true;

    // 标题栏：标题和返回键
    public void initTopBar(String title) {
        ActionBar bar = getSupportActionBar();
        // Null when the theme has no action bar; then neither the title nor the up arrow is shown.
        if (bar != null) {
            bar.setTitle(title);
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the item as handled, so the superclass does not act on it as
            // well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showProgressDialog(String message) {
        WaitDialog.show(this, message);
    }

    protected void dismissProgressDialog() {
        WaitDialog.dismiss();
    }

    // 语音播报
    public void PlayText(String text) {
        TTSController tts = TTSController.getInstance(getApplicationContext());
        // init is called before speaking on each call, so a screen needs no setup of its own
        // before PlayText.
        tts.init();
        tts.startSpeaking(text);
    }

    // 打开本应用的系统设置页
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI names this app, so the details page that opens is the one for this app.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is needed only for its window token; a null view or a missing service leaves
        // the keyboard as it is.
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
