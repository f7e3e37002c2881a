/*
 * Edits an identity card number and returns it to the caller under the "idcard" key. The field is
 * prefilled from the incoming extra of the same name. The top-bar button rejects an empty field
 * with a toast. Otherwise it opens a confirmation dialog whose accept button sets RESULT_OK with
 * the entered text, hides the soft keyboard, dismisses the dialog and finishes.
 */
package com.melranex.imkakajishi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.ui.view.CustomDialog;

public class ModifyIdCardActivity extends BaseNewActivity {

    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_idcard);

        String pName = getIntent().getStringExtra("idcard");

        mEditText = (EditText) findViewById(R.id.idcard);

        // Null or empty input leaves the field as the layout defines it.
        if(pName!=null&&!pName.equals("")){
            mEditText.setText(pName);
        }

        initTopBar("身份证");

        // Any tap on the field wipes its content, so editing always starts from an empty field
        // rather than from the prefilled number.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });

        findViewById(R.id.top_bar_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a completely empty field is rejected; no format or length check is made
                // before the confirmation dialog opens.
                if(mEditText.getText().toString().equals("")){
                    showToast("请输入你的身份证号码");
                }else {
                    final CustomDialog mCustomDialog = new CustomDialog(ModifyIdCardActivity.this, 5);
                    mCustomDialog.setMessage("身份证号码只能设置一次，设置后将不能修改，确定设置？");
                    mCustomDialog.setButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v1) {
                            Intent intent = new Intent();
                            intent.putExtra("idcard",mEditText.getText().toString());
                            setResult(Activity.RESULT_OK,intent);
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //强制隐藏键盘
                            // The dialog is dismissed before finish so it closes while its
                            // activity still exists.
                            mCustomDialog.dismiss();
                            ModifyIdCardActivity.this.finish();;
                        }

                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v2) {
                            mCustomDialog.dismiss();
                        }
                    });
                    mCustomDialog.show();
                }

            }
        });
    }
}
