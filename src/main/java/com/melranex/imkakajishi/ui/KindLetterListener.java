/*
 * Turns each letter touched on the slide bar into its position in the shared index list and
 * selects that group in the activity's kind list.
 */
package com.melranex.imkakajishi.ui;

import com.melranex.imkakajishi.ui.view.SlideBar;
import com.melranex.imkakajishi.utils.LogUtil;

import java.util.ArrayList;

class KindLetterListener implements SlideBar.OnTouchLetterChangeListenner{

	final SelectKindActivity activity;
	final ArrayList indexs;
	
	KindLetterListener(SelectKindActivity activity, ArrayList indexs)
	{
		this.activity = activity;
		this.indexs = indexs;
	}
	
	@Override
	public void onTouchLetterChange(boolean isTouched, String s) {
		LogUtil.d("TAG", s);
		// indexOf matches with equals and gives -1 when the letter is not in indexs.
		int section = indexs.indexOf(s);
		this.activity.getKindList().setSelectedGroup(section);
	}

}
