/*
 * Edits a name and returns it under the "nickname" key. The field is prefilled from the incoming
 * extra of the same name. The top-bar button always opens the confirmation dialog; only after the
 * user accepts does Sure check the text. An empty field is therefore caught inside the dialog flow
 * rather than before the dialog opens.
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

public class ModifyNameActivity extends BaseNewActivity {

    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);

        String pName = getIntent().getStringExtra("nickname");

        mEditText = (EditText) findViewById(R.id.name);

        if(pName!=null&&!pName.equals("")){
            mEditText.setText(pName);
        }

        initTopBar("姓名");

        // A tap on the field clears it, so any edit starts from a blank field.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });

        findViewById(R.id.top_bar_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog mCustomDialog = new CustomDialog(ModifyNameActivity.this, 5);
                mCustomDialog.setMessage("姓名只能设置一次，设置后将不能修改，确定设置？");
                mCustomDialog.setButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v1) {
                        Sure();
                        // Sure finishes the activity only when the text is non-empty;
                        // isFinishing() is then true and the dialog is dismissed. An empty field
                        // leaves the dialog open beside the toast, so the user can cancel and type
                        // a name.
                        if (isFinishing()) {
                            mCustomDialog.dismiss();
                        }
                    }

                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        mCustomDialog.dismiss();
                    }
                });
                mCustomDialog.show();
            }
        });
    }

    /**
     * Validates and returns the name: empty text only shows a toast and leaves the activity open.
     * Otherwise it sets RESULT_OK with the text, hides the keyboard and finishes, which the
     * dialog's accept handler detects through isFinishing().
     */
    private void Sure(){
        if(mEditText.getText().toString().equals("")){
            showToast("请输入你的昵称");
        }else {
            Intent intent = new Intent();
            intent.putExtra("nickname",mEditText.getText().toString());
            setResult(Activity.RESULT_OK,intent);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //强制隐藏键盘
            ModifyNameActivity.this.finish();;
        }
    }


}
