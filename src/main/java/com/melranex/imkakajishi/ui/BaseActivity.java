/*
 * The helpers keep no state of their own, so subclasses may use them in any order. The one
 * exception is initTopBar, which must follow setContentView because it looks the back view up in
 * the current layout. The wait dialog is shown and dismissed through the library's static calls,
 * so one dismiss closes whatever was shown.
 */
package com.melranex.imkakajishi.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.kongzue.dialog.v3.WaitDialog;
import com.melranex.imkakajishi.R;

/**
 * Base of the older screens: the back button of the top bar, toasts, a wait dialog, hiding the
 * soft keyboard.
 */
public class BaseActivity extends Activity {

    // 顶部栏的返回键
    public void initTopBar() {
        View back = findViewById(R.id.top_bar_back_btn);
        // A layout without the back button is allowed; the call then does nothing.
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    public void showProgressDialog(String message) {
        WaitDialog.show(this, message);
    }

    public void dismissProgressDialog() {
        WaitDialog.dismiss();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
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
