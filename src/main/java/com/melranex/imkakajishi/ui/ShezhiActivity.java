/*
 * Builds a settings screen whose rows each act when tapped. Some open the password, recharge or
 * web pages, one runs the update library's check, and others jump to system notification or
 * overlay settings, clear the cache or log out. All wiring happens once in onCreate, so the
 * cache-size label and the recharge box's visibility are set when the screen opens. The label is
 * refreshed again only after a clear. Logout goes through a network call whose response clears the
 * session and restarts the app at the login screen.
 */
package com.melranex.imkakajishi.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.utils.CleanMessageUtil;
import com.melranex.imkakajishi.utils.PreferencesManager;
import com.melranex.imkakajishi.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Settings screen. Each row opens another screen, hands off to a system settings page, clears the
 * cache or logs out, and the cache-size label is filled in here.
 */
public class ShezhiActivity extends BaseNewActivity {

    /**
     * Cache-size label. It is set in onCreate and again after each clear, and it is hidden
     * whenever the size cannot be computed.
     */
    private TextView huancundaxiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("设置");

        setContentView(R.layout.activity_gerenshezhi);

        RelativeLayout xiugaimima = findViewById(R.id.xiugaimima);
        RelativeLayout jiancegengxin = findViewById(R.id.jiancegengxin);
        RelativeLayout tongzhishezhi = findViewById(R.id.tongzhishezhi);
        RelativeLayout xuanfuchuang = findViewById(R.id.xuanfuchuang);
        RelativeLayout qinglihuancun = findViewById(R.id.qinglihuancun);
        huancundaxiao = findViewById(R.id.huancundaxiao);

        // Each navigation row starts its screen with a fade in and out in place of the default
        // transition, and this screen stays on the back stack beneath it.
        xiugaimima.setOnClickListener((view) -> {
            Intent intent = new Intent(this, EditpassActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        /**
         * @核查更新
         */
        jiancegengxin.setOnClickListener(view -> AppUpdateUtils.getInstance().addAppUpdateInfoListener(new AppUpdateInfoListener() {
            @Override
            public void isLatestVersion(boolean isLatest) {
                // Only the already-latest case is handled here. When an update exists, presenting
                // it is left to the update library's checkUpdate flow.
                if (isLatest) {
                    showToast("已经是最新版本了");
                }
            }
        }).checkUpdate());

        /**
         * @服务协议条款
         */
        RelativeLayout falvtiaokuanyuyinsizhengce = findViewById(R.id.falvtiaokuanyuyinsizhengce);
        // The agreement and privacy rows reuse WebViewActivity, passing the page title and address
        // as the title and url extras. Only the privacy page also passes canShare as false.
        falvtiaokuanyuyinsizhengce.setOnClickListener((view) -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "服务协议");
            intent.putExtra("url", "https://data.example/portal/page/index/id/4.html");
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        /**
         * @隐私政策
         */
        RelativeLayout yinsizhence = findViewById(R.id.yinsizhence);
        yinsizhence.setOnClickListener((view) -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", "https://data.example/portal/page/index/id/21.html");
            intent.putExtra("canShare",false);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        /**
         * @注销账号
         */
        RelativeLayout zhuxiaozhanghao = findViewById(R.id.zhuxiaozhanghao);
        zhuxiaozhanghao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account cancellation is a web page too, but unlike the other rows it opens with
                // the default transition.
                Intent intent = new Intent(ShezhiActivity.this, WebViewActivity.class);
                intent.putExtra("title", "账号注销");
                intent.putExtra("url", "https://data.example/user/chuxing/cancel_account");
                startActivity(intent);
            }
        });

        /**
         * @退出登录
         */
        RelativeLayout tuichudenglu = findViewById(R.id.tuichudenglu);
        // Logout asks for confirmation first. Only the positive button sends the request, and
        // cancelling just closes the dialog.
        tuichudenglu.setOnClickListener(view -> new AlertDialog.Builder(this)
                .setMessage("确定退出当前账号？")
                .setPositiveButton("确定", (dialog, which) -> NetworkController.Logout(this, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error nothing is cleared, so the user stays logged in on
                        // this screen.
                        ToastUtil.error(ShezhiActivity.this, getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Clears the in-memory user and resets the stored login id to 0. It then
                        // starts the login screen with NEW_TASK and CLEAR_TASK, which removes
                        // every existing activity in the task so back cannot return to a logged-in
                        // screen.
                        MelranexApplication.setUserInfo(null);
                        PreferencesManager.getInstance(ShezhiActivity.this).setLoginUserid(0);
                        Intent intent = new Intent(ShezhiActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }))
                .setNegativeButton("取消", null)
                .show());

        /**
         * @清理缓存
         */
        qinglihuancun.setOnClickListener(view -> {
            // Clears first and then measures, so the label shows what is left after clearing. If
            // measuring throws, the label is hidden instead of keeping an old size.
            CleanMessageUtil.clearAllCache(getApplicationContext());
            ToastUtil.success(this,"清理成功");
            try {
                String totalCacheSize = CleanMessageUtil.getTotalCacheSize(getApplicationContext());
                huancundaxiao.setText(totalCacheSize);
                huancundaxiao.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                huancundaxiao.setVisibility(View.GONE);
            }
        });

        LinearLayout chongzhi_box = findViewById(R.id.chongzhi_box);
        // Whether the recharge box shows depends on the current user id equalling 28. It is
        // decided only when the screen is created.
        if (MelranexApplication.getInstance().getUserid() == 28) {
            chongzhi_box.setVisibility(View.VISIBLE);
        } else {
            chongzhi_box.setVisibility(View.GONE);
        }

        RelativeLayout chongzhi = findViewById(R.id.chongzhi);
        chongzhi.setOnClickListener((view) -> {
            Intent intent = new Intent(this, ChongzhiActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });


        // Uses the same measure-or-hide logic as after clearing, run once when the screen opens.
        try {//显示当前缓存大小
            String totalCacheSize = CleanMessageUtil.getTotalCacheSize(getApplicationContext());
            huancundaxiao.setText(totalCacheSize);
            huancundaxiao.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            huancundaxiao.setVisibility(View.GONE);
        }

        //前往设置
        tongzhishezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    // From Android 8.0 the public notification-settings action takes the
                    // package-name extra. Older versions get the raw action string with
                    // app_package and app_uid extras, which is why each branch builds a different
                    // intent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0及以上
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
                    } else {
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("app_package", getPackageName());
                        intent.putExtra("app_uid", getApplicationInfo().uid);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the notification page cannot be started, for example because no activity
                    // handles the intent, this falls back to the app's general details page in
                    // system settings.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            }
        });
        xuanfuchuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // On Android 6.0 and above this opens the system page where the user allows this
                // package to draw over other apps. Any exception raised while starting it is shown
                // as a toast with its message.
                try {
                    //android 6.0 以上需要动态申请权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                    }
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 0);

                } catch (Exception e) {
                    showToast(e.getMessage());
                }

            }
        });
    }
}
