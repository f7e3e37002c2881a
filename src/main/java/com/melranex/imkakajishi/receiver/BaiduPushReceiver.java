package com.melranex.imkakajishi.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.melranex.imkakajishi.ui.SplashAcitvity;
import com.melranex.imkakajishi.utils.BaiduUtils;
import com.melranex.imkakajishi.utils.PreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push callback receiver. Every callback logs. All but onBind also append to the in-memory log and
 * then start an activity through updateContent when the intent has a target.
 */
public class BaiduPushReceiver extends FrontiaPushMessageReceiver {

    public static final String TAG = BaiduPushReceiver.class.getSimpleName();
    /**
     * Equals the value optInt returns for a missing or non-numeric msg_type, so such payloads take
     * the feed branch.
     */
    private static final int MSG_TYPE_FEED = 0;

    /**
     * 绑定请求的结果回调，成功时记录绑定状态并保存user id和channel id。
     * 
     * @param context 上下文
     * @param errorCode 错误码。0表示成功，非0表示失败。
     * @param appid 应用id
     * @param userId 应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     * */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
        // Only error code 0 marks the device as bound.
        if (errorCode == 0) {//绑定成功
        	BaiduUtils.setBind(context, true);
        }
        // The ids are stored whatever the error code, including on a failed bind.
        PreferencesManager.getInstance(context).setBaiduId(userId, channelId);
    }

    /**
     * 接收透传消息的函数。
     * 
     * @param context 上下文
     * @param message 推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);
        //自定义内容获取方式，mykey对应透传消息推送时自定义内容中设置的键
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Passing null custom content means a pass-through message always targets SplashAcitvity.
        updateContent(context, messageString, null);
    }

    /**
     * 接收通知点击的函数。
     * 
     * @param context 上下文
     * @param title 推送的通知的标题
     * @param description 推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);
        // Only notification clicks forward custom content, so only they can choose the target by
        // msg_type.
        updateContent(context, notifyString, customContentString);
    }

    /**
     * setTags() 的回调函数。
     * 
     * @param context 上下文
     * @param errorCode 错误码。0表示成功，非0表示失败。
     * @param sucessTags 设置成功的tag
     * @param failTags 设置失败的tag
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
        updateContent(context, responseString, null);
    }
    
    /**
     * delTags() 的回调函数。
     * 
     * @param context 上下文
     * @param errorCode 错误码。0表示成功，非0表示失败。
     * @param sucessTags 成功删除的tag
     * @param failTags 删除失败的tag
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
        updateContent(context, responseString, null);
    }

    /**
     * listTags() 的回调函数。
     * 
     * @param context 上下文
     * @param errorCode 错误码。0表示成功，非0表示失败。
     * @param tags 当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);

        updateContent(context, responseString, null);
    }

    /**
     * 解绑的回调函数，成功时清除绑定状态。
     * 
     * @param context 上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId 分配给云推送的请求id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);
        // Only a successful unbind clears the bound flag.
        if (errorCode == 0){
        	BaiduUtils.setBind(context, false);
        }
        updateContent(context, responseString, null);
    }

    /**
     * Appends a timestamped line to the shared static log cache, then launches an activity from
     * the application context.
     */
    private void updateContent(Context context, String content,
            String customContentString) {
        Log.d(TAG, "updateContent");
        //缓存log信息
        String logText = "" + BaiduUtils.logStringCache;
        // A separator goes in only when the cache already holds text, so the first entry has no
        // leading newline.
        if (!logText.equals("")) {
            logText += "\n";
        }
        // Time of day only, no date; for example "14-05-09: onUnbind errorCode=0 requestId = r1".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        logText += sDateFormat.format(new Date()) + ": ";
        logText += content;
        BaiduUtils.logStringCache = logText;
        Log.d(TAG, "logText:" + logText);
        
        
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                // A missing msg_type reads as 0, the feed type, which leaves the intent without a
                // target class.
                int msg_type = customJson.optInt("msg_type");
                switch (msg_type) {
                    case MSG_TYPE_FEED:
                        break;
                    default:
                        intent.setClass(context.getApplicationContext(), 
                                SplashAcitvity.class);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            intent.setClass(context.getApplicationContext(), 
                    SplashAcitvity.class);
        }
        // 在通知界面进行跳转
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.getComponent() != null) {
            context.getApplicationContext().startActivity(intent);
        }
    }
}
