// Stand-in for the DialogV3 library's input dialog: an android.app.AlertDialog holding an EditText.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;

public class InputDialog extends BaseDialog {

    private OnInputDialogButtonClickListener onOkButtonClickListener;
    private EditText editText;

    public static InputDialog show(Context context, String title, String message, String okButton, String cancelButton) {
        final InputDialog inputDialog = new InputDialog();
        inputDialog.editText = new EditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(inputDialog.editText)
                .setPositiveButton(okButton, null);
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, null);
        }
        AlertDialog alertDialog = builder.create();
        inputDialog.dialog = alertDialog;
        alertDialog.show();
        // Setting the positive button's listener after show() replaces AlertDialog's automatic
        // dismiss. A listener that returns true therefore keeps the dialog open, as in the
        // library.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnInputDialogButtonClickListener listener = inputDialog.onOkButtonClickListener;
                String inputStr = inputDialog.editText.getText().toString();
                if (listener == null || !listener.onClick(inputDialog, v, inputStr)) {
                    inputDialog.doDismiss();
                }
            }
        });
        return inputDialog;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener onOkButtonClickListener) {
        this.onOkButtonClickListener = onOkButtonClickListener;
        return this;
    }

    public InputDialog setHintText(String hintText) {
        editText.setHint(hintText);
        return this;
    }

    public InputDialog setInputInfo(InputInfo inputInfo) {
        if (inputInfo.getInputType() != -1) {
            editText.setInputType(inputInfo.getInputType());
        }
        if (inputInfo.getMAX_LENGTH() > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputInfo.getMAX_LENGTH())});
        }
        editText.setSingleLine(!inputInfo.isMultipleLines());
        return this;
    }
}
