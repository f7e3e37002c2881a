/*
 * Singleton wrapper over the private SharedPreferences file kakadriver, storing login user ID,
 * last username, display flags, notice version and an ID pair from setBaiduId. Each setter opens
 * an editor and calls apply, so the value is readable in memory at once but reaches disk
 * asynchronously.
 */
package com.melranex.imkakajishi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    private final SharedPreferences mPrefer;
    public static final String PREFER_NAME = "kakadriver";

    private static PreferencesManager instance;

    /**
     * Created lazily on the first call under the class lock; the Context of that first call is the
     * one kept, and later arguments are ignored.
     */
    public static synchronized PreferencesManager getInstance(Context mContext){
        if (instance==null) instance = new PreferencesManager(mContext);
        return instance;
    }

    private PreferencesManager(Context context){
        mPrefer = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
    }

    public void setLoginUserid(int userid){
        SharedPreferences.Editor editor = mPrefer.edit();
        editor.putInt("userid", userid);
        editor.apply();
    }

    public int getLoginUserid(){
        // Returns 0 when no user ID has been stored.
        return mPrefer.getInt("userid", 0);
    }

    public void setShowXieyi(boolean is_show_xieyi){
        SharedPreferences.Editor editor = mPrefer.edit();
        editor.putBoolean("is_show_xieyi", is_show_xieyi);
        editor.apply();
    }

    public boolean getShowXieyi(){
        return mPrefer.getBoolean("is_show_xieyi", false);
    }

    public void setIsShowGuideView(boolean is_show_guide_view){
        SharedPreferences.Editor editor = mPrefer.edit();
        editor.putBoolean("is_show_guide_view", is_show_guide_view);
        editor.apply();
    }

    public void setLastLoginUserName(String username){
        SharedPreferences.Editor editor = mPrefer.edit();
        editor.putString("user_name", username);
        editor.apply();
    }

    public String getLastLoginUserName(){
        return mPrefer.getString("user_name", "");
    }

    public void setNoticeVersion(String version){
        SharedPreferences.Editor editor = mPrefer.edit();
        editor.putString("notice_version", version);
        editor.apply();
    }

    public String getNoticeVersion(){
        return mPrefer.getString("notice_version", "");
    }

    /**
     * Both IDs go into one editor, so a single apply commits them together.
     */
    public void setBaiduId(String userId, String channelId){
        SharedPreferences.Editor editor = mPrefer.edit();
        editor.putString("baidu_user_id", userId);
        editor.putString("baidu_channel_id", channelId);
        editor.apply();
    }

}
