/*
 * Handles a tap on a system notification through the push library's popup activity. On create it
 * brings MainActivity to the front and finishes itself with a fade. When the notification's open
 * callback arrives, it copies selected extras into an AliPushMessage and passes the message to
 * NotificationUtils.notification if the message has a type.
 */
package com.melranex.imkakajishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.melranex.imkakajishi.model.AliPushMessage;
import com.melranex.imkakajishi.utils.NotificationUtils;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {
    static final String TAG = "PopupPushActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT moves an existing MainActivity in the task to the front instead of
        // stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        this.finish();
        // The fade pair replaces the default animation for the finish above, so the switch to
        // MainActivity fades.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     * @function 处理通知回调
     */
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap){
        Log.e(TAG, "Receive notification, title: " + title
                + ", summary: " + summary + ", extraMap: " + extraMap);
        AliPushMessage aliPushMessage = new AliPushMessage();
        // Only the seven keys below are copied; any other extra in the map is ignored.
        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
            if( entry.getKey().equals("bizType") ) {
                aliPushMessage.setBizTpye(entry.getValue());
            }
            if( entry.getKey().equals("type") ) {
                aliPushMessage.setType(entry.getValue());
            }
            if( entry.getKey().equals("data") ) {
                aliPushMessage.setData(entry.getValue());
            }
            if( entry.getKey().equals("title") ) {
                aliPushMessage.setTitle(entry.getValue());
            }
            if( entry.getKey().equals("content") ) {
                aliPushMessage.setContent(entry.getValue());
            }
            if( entry.getKey().equals("chat_to_username") ) {
                aliPushMessage.setChat_to_username(entry.getValue());
            }
            if( entry.getKey().equals("chat_to_userid") ) {
                // The chat_to_userid extra must be a decimal int string, since Integer.parseInt
                // converts it.
                aliPushMessage.setChat_to_userid(Integer.parseInt(entry.getValue()));
            }
        }
        // A message whose type is empty is dropped and nothing is shown.
        if( !aliPushMessage.getType().equals("")  ) {
            NotificationUtils.notification(this, aliPushMessage);
        }
    }
}
