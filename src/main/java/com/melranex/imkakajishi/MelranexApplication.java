/*
 * Application subclass that keeps process-wide driver state in static fields and starts the shared
 * services at launch. onCreate first restores the logged-in driver from the local FinalDb store
 * using the saved login id. It then sets up push registration, the X5 web core, the image loader,
 * system params and update checking. The push token arrives asynchronously, and the DoUpdate
 * methods send it to the server only once a token and a user id both exist. Fixes from the AMap
 * client land in sLocation, which the coordinate getters read with empty-string fallbacks.
 */
package com.melranex.imkakajishi;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.melranex.imkakajishi.controller.NetworkController;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingConfig;
import com.melranex.imkakajishi.model.ChuxingLocation;
import com.melranex.imkakajishi.model.DUserInfo;
import com.melranex.imkakajishi.model.Location;
import com.melranex.imkakajishi.model.User;
import com.melranex.imkakajishi.model.Version;
import com.melranex.imkakajishi.model.WeixinCode;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.network.TaskResult;
import com.melranex.imkakajishi.utils.AppUtils;
import com.melranex.imkakajishi.utils.LogUtil;
import com.melranex.imkakajishi.utils.PreferencesManager;
import com.melranex.imkakajishi.utils.SystemParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

public class MelranexApplication extends Application {

    /**
     * Sent after push registration succeeds and device_token has been set.
     */
    public static final String UPDATE_STATUS_ACTION = "com.melranex.imkakajishi.action.UPDATE_STATUS";
    /**
     * Set in onCreate; the static screen and density getters dereference it, so they need onCreate
     * to have run.
     */
    private static MelranexApplication instance = null;
    /**
     * Driver record restored from the local database at startup; getUserid prefers its id over
     * userInfo's.
     */
    private static DUserInfo dUserInfo;
    /**
     * Last trip location passed to setmChuxingLocation, which is the only writer.
     */
    private static ChuxingLocation mChuxingLocation;

    public static WeixinCode weixincode;
    // The logged-in driver of the newest screens, and the ride settings the hub loads for them
    private static User userInfo;
    public static ChuxingConfig UserChuxingConfig;
    /**
     * Captured once at startup, while getScreenWidth reads the live metrics, so the two can differ
     * after a rotation.
     */
    public static int screenWidth;
    /**
     * Latest successful fix from requestLocated; null until the first fix arrives.
     */
    public static Location sLocation;
    public static String city;
    public static String currentUserNick;

    @SuppressLint("StaticFieldLeak")
    private static PushAgent mPushAgent;
    // 技师端的定位，结果存入 sLocation
    private static AMapLocationClient locationClient;
    // umeng token
    private static String device_token = null;

    //重写onCreate()方法
    @Override
    public void onCreate() {
        super.onCreate();
        // A saved id above zero means an earlier session logged in; zero or below skips the
        // restore entirely.
        int userid = PreferencesManager.getInstance(getApplicationContext()).getLoginUserid();
        if (userid > 0) {

            // Same database name that DoSaveDUserInfo writes to, so records saved there are found
            // here on the next launch.
            FinalDb db = FinalDb.create(getApplicationContext(), "kakachuxingsiji", false);
            try {
                List<DUserInfo> mDUserInfos = db.findAllByWhere(DUserInfo.class, "userid =" + userid);
                DUserInfo _DUserInfo = null;
                // If several rows carry the id, the last one in the list wins.
                for (int i = 0; i < mDUserInfos.size(); i++) {
                    if (mDUserInfos.get(i).getUserid() == userid) {
                        _DUserInfo = mDUserInfos.get(i);
                    }
                }
                if (_DUserInfo != null && _DUserInfo.getUserid() > 0) {
                    setdUserInfo(_DUserInfo);
                } else {
                    // No usable record, so the saved id is cleared and later launches skip this
                    // lookup.
                    PreferencesManager.getInstance(getApplicationContext()).setLoginUserid(0);
                }

            } catch (Exception e) {
                //读取用户失败时，把登录状态改为未登录状态
                PreferencesManager.getInstance(getApplicationContext()).setLoginUserid(0);
                setdUserInfo(null);
            }
        }

        // Assigned only after the user restore; the static getters below rely on it.
        instance = this;

        //友盟消息通知的初始化
        if (mPushAgent == null) {
            mPushAgent = PushAgent.getInstance(getApplicationContext());
        }

        // 关闭友盟debug模式
        mPushAgent.setDebugMode(false);

        mPushAgent.setNotificationPlaySound(1);    //消息到来时播放声音
        mPushAgent.setNotificationPlayLights(1);
        mPushAgent.setNotificationPlayVibrate(1);
        // 注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // 保存 token 并通知状态更新
                device_token = deviceToken;
                // From this point device_token is non-null, so the token upload methods no longer
                // return early on that check.
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        // Passed to initX5Environment; both completion hooks do nothing.
        final QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {

            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // Reports web core download and install progress to the log only.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("app", "onDownloadFinish is " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("app", "onInstallFinish is " + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("app", "onDownloadProgress:" + i);
            }
        });
        QbSdk.initX5Environment(getApplicationContext(), cb);
        
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        SystemParams.init(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 设置页的检查更新：读取司机端版本接口
        AppUpdateUtils.init(this, new UpdateConfig().setBaseUrl("https://api.driverapp.example/Api/Index/getdriverversion").setModelClass(new Version()));

    }

    //获取用户实体
    public static DUserInfo getdUserInfo() {
        return dUserInfo;
    }

    //设置用户实体
    public static void setdUserInfo(DUserInfo dUserInfo) {
        MelranexApplication.dUserInfo = dUserInfo;
    }

    public static User getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(User user) {
        userInfo = user;
    }

    // 登录令牌，未登录时为空
    public String getToken() {
        // Returns "" rather than null when no User is set or its token is null, so callers can
        // concatenate without checks.
        return userInfo == null || userInfo.getToken() == null ? "" : userInfo.getToken();
    }

    public static int getScreenWidth() {
        // Reads the current metrics on each call and requires instance to have been set by
        // onCreate.
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeigth() {
        return instance.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity() {
        return instance.getResources().getDisplayMetrics().density;
    }

    public static String getLatitude() {
        // Empty string until the first successful fix has been stored.
        return sLocation == null ? "" : sLocation.lat;
    }

    public static String getLongitude() {
        return sLocation == null ? "" : sLocation.lng;
    }

    public static String getAddress() {
        return sLocation == null ? "" : sLocation.name;
    }

    // 开始定位
    public void activate() {
        // Starts location with the application itself as the context.
        requestLocated(this);
    }

    // 开始定位，每次定位结果存入 sLocation
    public static void requestLocated(Context context) {
        // Client and listener are created once; later calls only restart it, so repeated calls do
        // not stack listeners.
        if (locationClient == null) {
            // Uses the application context, so the long-lived static client does not hold on to an
            // Activity passed in.
            locationClient = new AMapLocationClient(context.getApplicationContext());
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // Failed or missing fixes are dropped, so sLocation keeps the previous good
                    // value.
                    if (amapLocation == null || amapLocation.getErrorCode() != 0) {
                        return;
                    }
                    // A new object is built and swapped in, so readers holding the old sLocation
                    // never see it half updated.
                    Location location = new Location();
                    location.lat = String.valueOf(amapLocation.getLatitude());
                    location.lng = String.valueOf(amapLocation.getLongitude());
                    location.name = amapLocation.getAddress();
                    location.city = amapLocation.getCity();
                    location.province = amapLocation.getProvince();
                    sLocation = location;
                    city = amapLocation.getCity();
                }
            });
        }
        locationClient.startLocation();
    }

    // 停止定位
    public static void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    //把友盟推送token和设备信息发给服务器
    public void DoUpdateDeviceToken() {
        // Runs only after push registration produced a token and some user id is known from either
        // user record.
        if (device_token == null || getUserid() <= 0) {
            return;
        }
        String versionCode = "";
        try {
            // If the package lookup fails, the empty string is sent as the version code.
            versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Exception e) {
            LogUtil.e("DoUpdateDeviceToken", e.toString());
        }
        // The result is only logged; nothing retries on error.
        NetworkController.DoUpdateDeviceToken(getApplicationContext(), null, device_token, versionCode, AppUtils.getAppVersionName(this), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.e("DoUpdateDeviceToken==>", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.i("DoUpdateDeviceToken==>", response);
            }
        });
    }

    //取回旧版用户实体，存入本地库 kakachuxingsiji，下次启动时由 onCreate 恢复
    public void DoSaveDUserInfo(int userid) {
        // Asynchronous: dUserInfo changes only when the callback brings a result, and a null
        // result leaves both memory and database unchanged.
        NetworkController.getJishiInfoIndex(getApplicationContext(), taskResult -> {
            if (taskResult != null && taskResult.retObj != null) {
                DUserInfo _DUserInfo = (DUserInfo) taskResult.retObj;
                // Each call saves a row; onCreate's loop then takes the last row matching the id.
                FinalDb.create(getApplicationContext(), "kakachuxingsiji", false).save(_DUserInfo);
                setdUserInfo(_DUserInfo);
            }
        }, String.valueOf(userid));
    }

    //根据device_token更新用户的友盟推送token
    public void DoUpdateUserUmengToken() {
        // Stricter than DoUpdateDeviceToken: it needs a non-empty token and the DUserInfo record
        // itself, not the User fallback.
        if (device_token == null || device_token.equals("") || getdUserInfo() == null || getdUserInfo().getUserid() <= 0) {
            return;
        }
        NetworkController.UpdateUseToken(getApplicationContext(), getdUserInfo().getUserid(), device_token, new ITaskFinishListener() {
            @Override
            public void onTaskFinished(TaskResult taskResult) {
                if (taskResult != null && taskResult.retObj != null) {
                    BaseResponse _BaseResponse = (BaseResponse) taskResult.retObj;
                    // Only success is logged; a false code or a null result is ignored silently.
                    if (_BaseResponse.getCode()) {
                        Log.i("更新device_token成功", _BaseResponse.getMsg() + "////////" + "device_token=" + device_token);
                    }
                }
            }

        });
    }

    //application的实例
    public static MelranexApplication getInstance() {
        if (instance == null) {
            instance = new MelranexApplication();
        }
        return instance;
    }

    //获取用户登录userid
    public int getUserid() {
        // Example: with dUserInfo null and a User whose id is 42 this returns 42; with neither set
        // it returns 0, which the DoUpdate methods treat as logged out.
        int userid = 0;
        if (getdUserInfo() != null && getdUserInfo().getUserid() > 0) {
            userid = getdUserInfo().getUserid();
        } else if (userInfo != null) {
            userid = userInfo.getUserid();
        }
        return userid;

    }

    //获取行程位置
    public static ChuxingLocation getmChuxingLocation() {
        return mChuxingLocation;
    }

    //设置行程位置
    public void setmChuxingLocation(ChuxingLocation _mChuxingLocation) {
        // Stored before the upload check, so the field updates even when no user is logged in and
        // nothing is sent.
        mChuxingLocation = _mChuxingLocation;
        DoUpdateUserLocation(_mChuxingLocation);
    }

    //更新用户位置
    public void DoUpdateUserLocation(ChuxingLocation _mChuxingLocation) {
        // Same logged-out rule as elsewhere: an id of zero or below skips the upload.
        if (getUserid() <= 0) {
            return;
        }
        NetworkController.UpdateUserLocation(getApplicationContext(), _mChuxingLocation, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.e("DoUpdateUserLocation==>", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtil.i("DoUpdateUserLocation==>", response);
            }
        });
    }
}
