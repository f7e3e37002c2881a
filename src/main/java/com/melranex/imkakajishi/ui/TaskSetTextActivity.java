/*
 * Asks the user for a piece of text and hands it back to the calling activity as the string extra
 * "data" with RESULT_OK. The action bar is hidden and the text field is looked up again each time
 * the screen starts.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melranex.imkakajishi.R;

public class TaskSetTextActivity extends BaseActivity implements View.OnClickListener{

	private EditText edittext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settext);
		initTopBar();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initView();
	}
	
	private void initView() {
		getActionBar().hide();
		edittext=(EditText)findViewById(R.id.edittext);
	}


	@Override
	public void onClick(View view) {
		view.getId();
	}

	public void save(View view) {
	    String content=edittext.getText().toString();
	    // Any non-empty text passes, even spaces alone. An empty field keeps the screen open and
	    // shows a toast asking for the description.
	    if(!content.equals("")){
	    	Intent data = new Intent().putExtra("data", content);
			setResult(RESULT_OK, data);
			finish();
	    }else{
	    	showToast("请输入问题描述内容！");
	    }
		
	}
}
