// Stand-in for the DialogV3 library's bottom menu: an android.app.AlertDialog list with a cancel button.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.List;

public class BottomMenu extends BaseDialog {

    private TextView titleView;

    public static BottomMenu show(Context context, List<CharSequence> menuList, OnMenuItemClickListener listener) {
        String[] items = new String[menuList.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(menuList.get(i));
        }
        return show(context, null, items, listener);
    }

    public static BottomMenu show(Context context, String[] menuTexts, OnMenuItemClickListener listener) {
        return show(context, null, menuTexts, listener);
    }

    public static BottomMenu show(Context context, String title, final String[] menuTexts, final OnMenuItemClickListener listener) {
        BottomMenu bottomMenu = new BottomMenu();
        // A title view of our own, so setTitle still works on the menu once it is shown.
        bottomMenu.titleView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        bottomMenu.titleView.setPadding(padding, padding, padding, padding / 2);
        bottomMenu.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // A centered AlertDialog list, not the library's sheet that rises from the bottom of the
        // screen.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCustomTitle(bottomMenu.titleView)
                .setItems(menuTexts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(menuTexts[which], which);
                        }
                    }
                })
                .setNegativeButton(context.getString(android.R.string.cancel), null)
                .create();
        bottomMenu.dialog = alertDialog;
        bottomMenu.setTitle(title);
        alertDialog.show();
        return bottomMenu;
    }

    public BottomMenu setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public BottomMenu setCancelButtonText(String cancelButtonText) {
        Button cancelButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setText(cancelButtonText);
        }
        return this;
    }
}
