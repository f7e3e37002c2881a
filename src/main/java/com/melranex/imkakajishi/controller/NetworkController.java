/*
 * Turns each call of the driver app into an HTTP form post and hands the server's reply to a
 * callback supplied by the caller, so no method here blocks or returns a value. The newer calls
 * build name/value pairs and go through doPost, or through doFilePost when they upload a file.
 * Both read the application's current token at send time, put it in the form and in the
 * Authorization header, log the URL and a filtered copy of the fields, and let OkHttpUtils deliver
 * the raw reply string. The older calls go through HttpUtil.doPost with a parser chosen per
 * endpoint: ResponseParser fills a fresh response wrapper, DataParser returns only the typed data,
 * and the model-specific parser classes are used as they are. The class has no fields, so the
 * token held by the application object is the only state the newer calls share.
 */
package com.melranex.imkakajishi.controller;

import android.content.Context;

import com.melranex.imkakajishi.MelranexApplication;
import com.google.gson.reflect.TypeToken;
import com.melranex.imkakajishi.model.BankCard;
import com.melranex.imkakajishi.model.BankCardResponse;
import com.melranex.imkakajishi.model.BaseDataResponse;
import com.melranex.imkakajishi.model.BaseResponse;
import com.melranex.imkakajishi.model.ChuxingLocation;
import com.melranex.imkakajishi.model.DriverCheckStatus;
import com.melranex.imkakajishi.model.MyMessage;
import com.melranex.imkakajishi.model.NULLResult;
import com.melranex.imkakajishi.model.OrderAddress;
import com.melranex.imkakajishi.model.OrderMessage;
import com.melranex.imkakajishi.model.OrderMessageResponse;
import com.melranex.imkakajishi.model.PlanStartRegion;
import com.melranex.imkakajishi.model.Qianbao;
import com.melranex.imkakajishi.model.RenZheng;
import com.melranex.imkakajishi.model.RenZhengResponse;
import com.melranex.imkakajishi.model.StorePosition;
import com.melranex.imkakajishi.model.SystemMessage;
import com.melranex.imkakajishi.model.SystemMessageResponse;
import com.melranex.imkakajishi.model.Wallet;
import com.melranex.imkakajishi.model.dUserInfoLogin;
import com.melranex.imkakajishi.network.HttpUtil;
import com.melranex.imkakajishi.network.ITaskFinishListener;
import com.melranex.imkakajishi.parser.BaseParser;
import com.melranex.imkakajishi.parser.CarTypeListParser;
import com.melranex.imkakajishi.parser.ChuxingIndexOrderInfoParser;
import com.melranex.imkakajishi.parser.ChuxingOrderInfoParser;
import com.melranex.imkakajishi.parser.ChuxingOrderListParser;
import com.melranex.imkakajishi.parser.ChuxingOrderStatusInfoParser;
import com.melranex.imkakajishi.parser.DUserInfoParser;
import com.melranex.imkakajishi.parser.DriverIndexDataInfoParser;
import com.melranex.imkakajishi.parser.DriverInfoParser;
import com.melranex.imkakajishi.parser.JishiJianyaoxinxiParser;
import com.melranex.imkakajishi.parser.MyMessageInfoParser;
import com.melranex.imkakajishi.parser.MyMessageListParser;
import com.melranex.imkakajishi.parser.MyYijianfankuiInfoParser;
import com.melranex.imkakajishi.parser.NearbyParser;
import com.melranex.imkakajishi.parser.NewBaojiaInfoParser;
import com.melranex.imkakajishi.parser.NewCommentListParser;
import com.melranex.imkakajishi.parser.NewOrderInfoParser;
import com.melranex.imkakajishi.parser.OrderJinduListParser;
import com.melranex.imkakajishi.parser.OrdersListParser;
import com.melranex.imkakajishi.parser.PaihangListParser;
import com.melranex.imkakajishi.parser.ParkListParser;
import com.melranex.imkakajishi.parser.ParkOrderListParser;
import com.melranex.imkakajishi.parser.ParkOrdersListParser;
import com.melranex.imkakajishi.parser.ParkSpaceInfoParser;
import com.melranex.imkakajishi.parser.RenzhengStatusInfoParser;
import com.melranex.imkakajishi.parser.ShangjiaListParser;
import com.melranex.imkakajishi.parser.StorePositionInfoParser;
import com.melranex.imkakajishi.parser.UsermoneyInfoParser;
import com.melranex.imkakajishi.parser.WalletInfoParser;
import com.melranex.imkakajishi.parser.YijianfankuiListParser;
import com.melranex.imkakajishi.utils.AppUtils;
import com.melranex.imkakajishi.utils.JsonUtils;
import com.melranex.imkakajishi.utils.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers for the app's HTTP API. Each public method packs its arguments into name/value
 * pairs and passes them to doPost or doFilePost. Those two add the token and send the request. No
 * method returns data; every result reaches the given StringCallback, except for the older
 * screens' methods at the end, which post through HttpUtil and answer an ITaskFinishListener.
 */
public class NetworkController {

    /**
     * Sends one form post and returns at once; the reply or the error reaches stringCallback
     * later. The pairs are first merged into an insertion-ordered map, and that map, not the list,
     * is what becomes the form body, so the list only matters for the order and the final value of
     * each name.
     */
    private static void doPost(String requestUrl, List<NameValuePair> pairs, StringCallback stringCallback) {
        PostFormBuilder builder;
        // headerParam holds the form fields later handed to params(), not HTTP headers.
        // LinkedHashMap keeps the order in which pairs were added, so fields reach both the form
        // and the log in the order each caller built them.
        Map<String, String> headerParam = new LinkedHashMap<>();
        // A null list is replaced so the token can still be appended. Every doPost caller in this
        // class passes a list, while both doFilePost callers pass null and rely on the same check
        // there.
        if (pairs == null) {
            pairs = new ArrayList<>();
        }
        // The token pair is appended to the caller's own list, not a copy, so a list reused for a
        // second call would hold two token pairs; the map below keeps one of them. Because it is
        // added last, it also replaces any pair named token that a caller put in earlier.
        pairs.add(new BasicNameValuePair("token", MelranexApplication.getInstance().getToken()));
        // Copies every pair into the map in list order. A repeated name keeps only its last value:
        // pairs page=1 then page=2 send just page=2, and the field stays where page first
        // appeared.
        for (NameValuePair valuePair : pairs) {
            headerParam.put(valuePair.getName(), valuePair.getValue());
        }

        // 日志中不输出令牌和密码
        Map<String, String> logParam = new LinkedHashMap<>(headerParam);
        // The removals work on a copy, so the request still sends token, user_pass and
        // confirm_password; only the logged JSON leaves them out. Other fields such as mobile and
        // code are still passed to the log.
        logParam.remove("token");
        logParam.remove("user_pass");
        logParam.remove("confirm_password");
        // Both log calls run before the request is built, so the URL and fields are handed to
        // LogUtil even when the post later fails.
        LogUtil.d("doPostUrl=>", requestUrl);
        LogUtil.d("doPostPairs=>", JsonUtils.toJson(logParam));
        // 创建OkHttpClient请求对象

        builder = OkHttpUtils
                .post()
                .addHeader("Authorization", MelranexApplication.getInstance().getToken())
                //为requestCall绑定ID信息
                .id(100)
                .params(headerParam)
                .url(requestUrl);

        // build() gathers the URL, the Authorization header, the id and the fields into a
        // RequestCall, and execute with a callback runs it asynchronously. The header holds the
        // bare token with no scheme prefix, the same value that also travels as the token field.
        // Every request here uses id 100, so a callback cannot tell calls apart by id, only by
        // which callback object was passed.
        RequestCall requestCall = builder.build();
        requestCall.execute(stringCallback);
    }

    /**
     * Same flow as doPost but multipart: the fields plus token become form parts and each fileMap
     * entry becomes a file part. fileMap must be non-null, because keySet() would throw
     * NullPointerException before anything is logged or sent. Its two callers each pass a single
     * entry named file and no pairs.
     */
    private static void doFilePost(String requestUrl, List<NameValuePair> pairs, Map<String, File> fileMap, StringCallback stringCallback) {
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(requestUrl);
        Map<String, String> headerParam = new LinkedHashMap<>();
        if (pairs == null) {
            pairs = new ArrayList<>();
        }
        pairs.add(new BasicNameValuePair("token", MelranexApplication.getInstance().getToken()));
        for (NameValuePair valuePair : pairs) {
            headerParam.put(valuePair.getName(), valuePair.getValue());
        }
        // Walks the map in insertion order and adds one part per entry, named by its key, with the
        // file's own name as the filename. For example key file mapped to a path ending in
        // photo.jpg gives part file with filename photo.jpg.
        Set<String> set = fileMap.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // The value is looked up twice. requireNonNull guards the getName() call, so a null
            // value stops the whole post with NullPointerException before execute runs and before
            // any callback is invoked.
            builder.addFile(key, Objects.requireNonNull(fileMap.get(key)).getName(), fileMap.get(key));
        }

        // 日志中不输出令牌
        Map<String, String> logParam = new LinkedHashMap<>(headerParam);
        // Unlike doPost, only token is removed from the logged copy. Neither caller of doFilePost
        // passes password fields, and the file parts themselves never reach the log.
        logParam.remove("token");
        LogUtil.d("doPostUrl=>", requestUrl);
        LogUtil.d("doPostPairs=>", JsonUtils.toJson(logParam));
        // 创建OkHttpClient请求对象
        //为requestCall绑定ID信息
        builder
                .addHeader("Authorization", MelranexApplication.getInstance().getToken())
                .id(100)
                .params(headerParam);
        // The header, id and fields are set after the files, but on the same builder, so the
        // finished request carries the file parts and the form fields together; execute then runs
        // it with the same fixed id 100 as doPost.
        RequestCall requestCall = builder.build();
        requestCall.execute(stringCallback);
    }

    /**
     * Uploads one local file as the multipart part named file, with the token as the only form
     * field. file_path is wrapped in a File without checking that it exists or can be read, and
     * the reply goes to stringCallback unparsed.
     */
    public static void UploadFile(Context context, String file_path, StringCallback stringCallback) {
        Map<String, File> fileMap = new LinkedHashMap<>();
        File image = new File(file_path);
        fileMap.put("file", image);
        doFilePost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "app", "uploadfile"),
                null,
                fileMap,
                stringCallback
        );
    }

    /**
     * Sends the code and both password entries to the user module's editpassword action. No mobile
     * is sent, so the account is identified only by the token that doPost adds, and the two
     * password entries are not compared with each other here.
     */
    public static void Editpasword(Context context, String code, String user_pass, String confirm_password, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("user_pass", user_pass));
        pairs.add(new BasicNameValuePair("confirm_password", confirm_password));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "editpassword"),
                pairs,
                stringCallback
        );
    }

    /**
     * Resets a driver password by mobile and code. String.valueOf(mobile) leaves a string
     * unchanged but turns a null mobile into the text null rather than an empty value. Unlike
     * Editpasword, the mobile travels with the request.
     */
    public static void Getpasword(Context context, String mobile, String code, String user_pass, String confirm_password, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("user_pass", user_pass));
        pairs.add(new BasicNameValuePair("confirm_password", confirm_password));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "getpasswordfordriver"),
                pairs,
                stringCallback
        );
    }

    /**
     * Password login against the driverlogin action. The token pair is still appended with
     * whatever the application holds at that moment, and user_pass is kept out of the log by the
     * filter in doPost.
     */
    public static void UserLogin(Context context, String mobile, String user_pass, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("user_pass", user_pass));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "driverlogin"),
                pairs,
                stringCallback
        );
    }

    /**
     * Login with mobile and a verification code instead of a password, against drivermobilelogin.
     * No password field is sent, so nothing here is filtered from the log except the token.
     */
    public static void MobileLogin(Context context, String mobile, String code, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("code", code));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "drivermobilelogin"),
                pairs,
                stringCallback
        );
    }

    /**
     * Registers a driver account. mobile, code and user_pass pass through String.valueOf, so a
     * null becomes the text null, while confirm_password and spreadId are sent as they are.
     * spreadId goes under the field name parent_id.
     */
    public static void Register(Context context, String mobile, String code, String user_pass, String confirm_password, String spreadId, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
        pairs.add(new BasicNameValuePair("code", String.valueOf(code)));
        pairs.add(new BasicNameValuePair("user_pass", String.valueOf(user_pass)));
        pairs.add(new BasicNameValuePair("confirm_password", confirm_password));
        pairs.add(new BasicNameValuePair("parent_id", spreadId));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "driverregister"),
                pairs,
                stringCallback
        );
    }

    /**
     * Same shape as UploadFile but aimed at the user module's editavatar action; the image travels
     * as the part named file and the token is the only form field.
     */
    public static void EditAvatar(Context context, String fileStr, StringCallback stringCallback) {
        Map<String, File> fileMap = new LinkedHashMap<>();
        File image = new File(fileStr);
        fileMap.put("file", image);
        doFilePost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "editavatar"),
                null,
                fileMap,
                stringCallback
        );
    }

    /**
     * Submits the identity step of driver registration. The six image arguments are strings, not
     * files, and go out as ordinary form fields with no upload. jigou_id and chedui_id are ints
     * converted with String.valueOf, so 0 is sent as "0" rather than being left out.
     */
    public static void RegisterAuth(Context context, String xingming, String avatar, String shenfenzhengimage1, String shenfenzhengimage2, String jiazhaoimage1, String zigezhengimage, final int jigou_id, int chedui_id, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("xingming", xingming));
        pairs.add(new BasicNameValuePair("avatar", avatar));
        pairs.add(new BasicNameValuePair("shenfenzhengimage1", shenfenzhengimage1));
        pairs.add(new BasicNameValuePair("shenfenzhengimage2", shenfenzhengimage2));
        pairs.add(new BasicNameValuePair("jiazhaoimage1", jiazhaoimage1));
        pairs.add(new BasicNameValuePair("zigezhengimage", zigezhengimage));
        pairs.add(new BasicNameValuePair("jigou_id", String.valueOf(jigou_id)));
        pairs.add(new BasicNameValuePair("chedui_id", String.valueOf(chedui_id)));

        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "driverregisterauth"),
                pairs,
                stringCallback
        );
    }

    /**
     * Submits vehicle details to driverregistervehicle. All six values are strings passed through
     * unchanged, so zuoweishu is not checked to be a number here and the image fields are plain
     * text, not file parts.
     */
    public static void RegisterVehicle(Context context, String chepaihao, String cheliangyanse, String zuoweishu, String zhaopian, String xingshizheng1, String yunshuzheng, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("chepaihao", chepaihao));
        pairs.add(new BasicNameValuePair("cheliangyanse", cheliangyanse));
        pairs.add(new BasicNameValuePair("zuoweishu", zuoweishu));
        pairs.add(new BasicNameValuePair("zhaopian", zhaopian));
        pairs.add(new BasicNameValuePair("xingshizheng1", xingshizheng1));
        pairs.add(new BasicNameValuePair("yunshuzheng", yunshuzheng));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "driverregistervehicle"),
                pairs,
                stringCallback
        );
    }

    /**
     * Fetches the registration data for the current token; the empty list means the token is the
     * only field doPost sends.
     */
    public static void getAuthInfo(Context context, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "getauthinfo"),
                pairs,
                stringCallback
        );
    }

    /**
     * fleetId is sent under the name jigou_id, the same field name RegisterAuth uses for its
     * jigou_id argument, and is converted from int to decimal text.
     */
    public static void getFleetLists(Context context, int fleetId, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("jigou_id", String.valueOf(fleetId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "getfleetlists"),
                pairs,
                stringCallback
        );
    }

    //获取车辆品牌列表
    public static void getVehicleBrands(Context context, StringCallback stringCallback) {
        // Only the token is sent. The companion getVehicleModels takes a brand id as a string and
        // sends it as parent_id.
        List<NameValuePair> pairs = new ArrayList<>();
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "app", "getvehiclebrands"),
                pairs,
                stringCallback
        );
    }

    //获取车辆品牌下的型号列表
    public static void getVehicleModels(Context context, String vehicleBrandId, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // The brand id is passed through unchanged as a string under parent_id, a field name that
        // Register and getRegionLists also use for their own values.
        pairs.add(new BasicNameValuePair("parent_id", vehicleBrandId));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "app", "getvehiclemodels"),
                pairs,
                stringCallback
        );
    }

    //获取地区列表
    public static void getRegionLists(Context context, int parentId, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // parentId is converted to decimal text, for example 0 becomes "0", so each request asks
        // for exactly one level whose parent the caller chooses.
        pairs.add(new BasicNameValuePair("parent_id", String.valueOf(parentId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "app", "getregionlists"),
                pairs,
                stringCallback
        );
    }

    //获取用户系统消息
    public static void getMessageLists(Context context, int page, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // page is sent as decimal text. This method keeps no page counter, so the caller tracks
        // which page comes next and when to stop.
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "mymessagelists"),
                pairs,
                stringCallback
        );
    }

    //删除系统消息
    public static void DeleteMessage(Context context, int id, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Deletes one message by id for the token's user. A same-named overload further down also
        // takes a userid and answers an ITaskFinishListener through the member module.
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "deletemessage"),
                pairs,
                stringCallback
        );
    }

    //将系统消息标记已读
    public static void ReadMessage(Context context, int id, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Marks one message read by id. Its namesake further down takes a userid and posts to the
        // member module instead of the user module.
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "readmessage"),
                pairs,
                stringCallback
        );
    }

    //退出登录
    public static void Logout(Context context, StringCallback stringCallback) {
        // Only the token is sent. This method leaves the token held by the application object as
        // it is, whatever the reply says.
        List<NameValuePair> pairs = new ArrayList<>();
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "logout"),
                pairs,
                stringCallback
        );
    }

    //获取系统未读消息数量
    public static void getMessageCount(Context context, StringCallback stringCallback) {
        // Token-only request; the count is not read here, the raw reply string goes to the
        // callback.
        List<NameValuePair> pairs = new ArrayList<>();
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "getuserunreadmessagecount"),
                pairs,
                stringCallback
        );
    }

    //获取注册验证码
    public static void getCodeReg(Context context, String mobile, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Requests a registration code from the app module's getregcode action. String.valueOf
        // leaves a non-null mobile as it is and turns null into the text null; getCode below asks
        // the getdrivercode action instead.
        pairs.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "app", "getregcode"),
                pairs,
                stringCallback
        );
    }

    //获取短信验证码
    public static void getCode(Context context, String mobile, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Same form as getCodeReg, one mobile field converted with String.valueOf, but posted to
        // the getdrivercode action.
        pairs.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "app", "getdrivercode"),
                pairs,
                stringCallback
        );
    }

    //上传阿里推送 deviceId 和 阿里推送 deviceToken
    public static void DoUpdateDeviceToken(Context context, String aliDeviceId, String deviceToken, String appversioncode, String appversionname, StringCallback stringCallback) {
        // appversioncode and appversionname are passed through unchanged as strings; the other
        // device details are gathered here from AppUtils with the given context.
        List<NameValuePair> pairs = new ArrayList<>();
        // Null push ids are replaced by empty strings, so both fields are always present in the
        // form with a non-null value.
        pairs.add(new BasicNameValuePair("ali_device_id", aliDeviceId == null ? "" : aliDeviceId));
        pairs.add(new BasicNameValuePair("device_token", deviceToken == null ? "" : deviceToken));
        // platform and client are fixed values, so every call of this method reports android and
        // driver regardless of its arguments.
        pairs.add(new BasicNameValuePair("platform", "android"));
        pairs.add(new BasicNameValuePair("appversioncode", appversioncode));
        pairs.add(new BasicNameValuePair("appversionname", appversionname));
        pairs.add(new BasicNameValuePair("client", "driver"));

        // imei is always sent empty, and the field named imsi carries the value of
        // AppUtils.getAndroidId; the model and mac fields also come from AppUtils.
        pairs.add(new BasicNameValuePair("imei", ""));
        pairs.add(new BasicNameValuePair("imsi", AppUtils.getAndroidId(context)));
        pairs.add(new BasicNameValuePair("mobilemodel", AppUtils.getMobileModel(context)));
        pairs.add(new BasicNameValuePair("mac", AppUtils.getMacAddress(context)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "app", "updatedevicetoken"),
                pairs,
                stringCallback
        );
    }

    //获取用户信息Userinfo
    public static void GetUserinfo(Context context, StringCallback stringCallback) {
        // Token-only request to the user module's getuserinfo action.
        List<NameValuePair> pairs = new ArrayList<>();
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "getuserinfo"),
                pairs,
                stringCallback
        );
    }

    //检查司机状态
    public static void CheckDriverStatus(Context context, StringCallback stringCallback) {
        // Token-only check in the chuxing module. Its namesake further down takes a userid and
        // parses the reply into DriverCheckStatus through HttpUtil.
        List<NameValuePair> pairs = new ArrayList<>();
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "CheckDriverStatus"),
                pairs,
                stringCallback
        );
    }

    //获取司机未完成的订单
    public static void getUnfinishedOrderForDriver(Context context, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Calls the V2 action with the token only. The older overload posts a userid to the siji
        // module and returns the data as raw text.
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "getUnfinishedOrderForDriverV2"),
                pairs,
                stringCallback
        );
    }

    //更新司机当前位置
    public static void UpdateUserLocation(Context context, ChuxingLocation location, StringCallback stringCallback) {
        // location must be non-null, since every field is read from it. Numeric getters go through
        // String.valueOf, so a latitude of 31.2 is sent as 31.2 and an istrace of 1 as 1; the
        // string getters are passed as they are.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("istrace", String.valueOf(location.getIstrace())));
        pairs.add(new BasicNameValuePair("province", location.getProvince()));
        pairs.add(new BasicNameValuePair("city", location.getCity()));
        pairs.add(new BasicNameValuePair("district", location.getDistrict()));
        pairs.add(new BasicNameValuePair("address", location.getAddress()));
        pairs.add(new BasicNameValuePair("lat", String.valueOf(location.getLat())));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(location.getLng())));
        pairs.add(new BasicNameValuePair("accuracy", String.valueOf(location.getAccuracy())));
        pairs.add(new BasicNameValuePair("altitude", String.valueOf(location.getAltitude())));
        pairs.add(new BasicNameValuePair("bearing", String.valueOf(location.getBearing())));
        pairs.add(new BasicNameValuePair("speed", String.valueOf(location.getSpeed())));
        pairs.add(new BasicNameValuePair("gpsaccuracystatus", String.valueOf(location.getGpsaccuracystatus())));
        // appversion joins a fixed Android_D_ prefix to the app's version name, so version name
        // 3.4.1 gives Android_D_3.4.1.
        pairs.add(new BasicNameValuePair("appversion", "Android_D_" + AppUtils.getAppVersionName(context)));
        // This is the only request sent to the location host, using a v1/trace/location path
        // instead of the api/module/action layout; it still goes through doPost, so it carries the
        // token field and header too.
        String requestUrl = String.format("https://location.rideapp.example/api/%s/%s/%s", "v1", "trace", "location");
        doPost(
                requestUrl,
                pairs,
                stringCallback
        );
    }

    //获取费用账户
    public static void YuzhiAccount(Context context, StringCallback stringCallback) {
        // Token-only request for the account behind the current token.
        List<NameValuePair> pairs = new ArrayList<>();
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "getmyaccount"),
                pairs,
                stringCallback
        );
    }

    //打车业务
    //更改司机在线状态
    public static void ChangeDriverOnlineStatus(Context context, ChuxingLocation location, StringCallback stringCallback) {
        // Sends only the current coordinates with the token; the request names no target state, so
        // which way the status changes is decided by the server.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("lat", String.valueOf(location.getLat())));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(location.getLng())));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "ChangeDriverOnlineStatus"),
                pairs,
                stringCallback
        );
    }

    //更新司机在线状态
    public static void UpdateOnlineStatus(Context context, int is_foreground, ChuxingLocation location, StringCallback stringCallback) {
        // is_foreground is converted to decimal text and sent together with the current
        // coordinates; location must be non-null.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("is_foreground", String.valueOf(is_foreground)));
        pairs.add(new BasicNameValuePair("lat", String.valueOf(location.getLat())));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(location.getLng())));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "updateOnlineStatus"),
                pairs,
                stringCallback
        );
    }

    //获取司机订单列表
    public static void getChuxingOrderList(Context context, int page, int status, StringCallback stringCallback) {
        // page and status are ints sent as text to the V3 list action. The older overload sends
        // userid and page to the siji module's getorderlist instead.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("status", String.valueOf(status)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "getDriverOrderListsV3"),
                pairs,
                stringCallback
        );
    }

    //获取司机当前订单
    public static void getCurrentOrderInfo(Context context, int orderId, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // order_id is the field name the newer API uses; the older overload of this method sends
        // orderid.
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "getCurrentDriverOrderInfo"),
                pairs,
                stringCallback
        );
    }

    //获取司机行程信息
    public static void getDriverXingchengInfo(Context context, String type, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // type is a free string passed unchanged to the driver module's get_xingcheng_info action.
        pairs.add(new BasicNameValuePair("type", type));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "get_xingcheng_info"),
                pairs,
                stringCallback
        );
    }

    //根据订单ID 获取拼车订单信息
    public static void getCarpoolingOneOrderInfo(Context context, int orderId, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // Same single order_id field as getCurrentOrderInfo, but aimed at the driver module's
        // get_order_biz_type_2 action.
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "get_order_biz_type_2"),
                pairs,
                stringCallback
        );
    }
    //改变拼车订单为已完成
    public static void ChangeCarpoolingOrderToFinished(Context context, int orderId, ChuxingLocation location, StringCallback stringCallback) {
        // The drop-off point comes from location: getAddress goes to endaddress and getName to
        // eaddress, so the two similar field names carry different values. ChangeOrderToFinished
        // and ChangeCarpoolingOrderEndAddress build the same e-prefixed set.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("eprovince", location.getProvince()));
        pairs.add(new BasicNameValuePair("ecity", location.getCity()));
        pairs.add(new BasicNameValuePair("edistrict", location.getDistrict()));
        pairs.add(new BasicNameValuePair("endaddress", location.getAddress()));
        pairs.add(new BasicNameValuePair("eaddress", location.getName()));
        pairs.add(new BasicNameValuePair("elat", String.valueOf(location.getLat())));
        pairs.add(new BasicNameValuePair("elng", String.valueOf(location.getLng())));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "ChangeOrderToFinished"),
                pairs,
                stringCallback
        );
    }
    //修改拼车订单的终点坐标
    public static void ChangeCarpoolingOrderEndAddress(Context context, int orderId, ChuxingLocation location, StringCallback stringCallback) {
        // Same eight fields as ChangeCarpoolingOrderToFinished, posted to the
        // ChangeCarpoolingOrderEndAddress action in the driver module.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("eprovince", location.getProvince()));
        pairs.add(new BasicNameValuePair("ecity", location.getCity()));
        pairs.add(new BasicNameValuePair("edistrict", location.getDistrict()));
        pairs.add(new BasicNameValuePair("endaddress", location.getAddress()));
        pairs.add(new BasicNameValuePair("eaddress", location.getName()));
        pairs.add(new BasicNameValuePair("elat", String.valueOf(location.getLat())));
        pairs.add(new BasicNameValuePair("elng", String.valueOf(location.getLng())));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "ChangeCarpoolingOrderEndAddress"),
                pairs,
                stringCallback
        );
    }
    //修改拼车订单的起点坐标
    public static void ChangeCarpoolingOrderStartAddress(Context context, int orderId, ChuxingLocation location, StringCallback stringCallback) {
        // Start-point counterpart of the end-address call: the same location getters feed
        // s-prefixed fields, with getAddress under startaddress and getName under saddress.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("sprovince", location.getProvince()));
        pairs.add(new BasicNameValuePair("scity", location.getCity()));
        pairs.add(new BasicNameValuePair("sdistrict", location.getDistrict()));
        pairs.add(new BasicNameValuePair("startaddress", location.getAddress()));
        pairs.add(new BasicNameValuePair("saddress", location.getName()));
        pairs.add(new BasicNameValuePair("slat", String.valueOf(location.getLat())));
        pairs.add(new BasicNameValuePair("slng", String.valueOf(location.getLng())));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "ChangeCarpoolingOrderStartAddress"),
                pairs,
                stringCallback
        );
    }
    //获取订单状态
    public static void getOrderStatus(Context context, int orderId, StringCallback stringCallback) {
        // Single order_id field to the chuxing module. The older overload reads its reply with
        // ChuxingOrderStatusInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "getOrderStatus"),
                pairs,
                stringCallback
        );
    }

    //修改订单行驶距离与历时
    public static void updateOrderDt(Context context, int order_id, float distance, int duration, StringCallback stringCallback) {
        // distance is a float and duration an int. String.valueOf on a float always keeps a
        // decimal point, so 1200 becomes "1200.0" and 1.5 stays "1.5", while duration 300 goes out
        // as "300". The path uses capitalised Api and Order segments.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("distance", String.valueOf(distance)));
        pairs.add(new BasicNameValuePair("duration", String.valueOf(duration)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "Api", "Order", "update_dt"),
                pairs,
                stringCallback
        );
    }
    //提交订单轨迹信息
    public static void updateOrderPaths(int order_id, String origin, String destination, String strategy, String paths, StringCallback stringCallback ) {
        // Takes no Context. origin, destination, strategy and paths are strings passed unchanged,
        // so any encoding of the route into paths is done by the caller before this call.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("origin", origin));
        pairs.add(new BasicNameValuePair("destination", destination));
        pairs.add(new BasicNameValuePair("strategy", strategy));
        pairs.add(new BasicNameValuePair("paths", paths));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "Api", "Order", "update_paths"),
                pairs,
                stringCallback
        );
    }
    //获取司机结算列表
    public static void OrderSettlementList(Context context, int page, StringCallback stringCallback) {
        // page is sent as decimal text; the settlement list comes back in the raw reply.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "OrderSettlementList"),
                pairs,
                stringCallback
        );
    }

    //忽略订单
    public static void ChuxingHuluedingdan(Context context, int orderId, StringCallback stringCallback) {
        // Posts order_id to the chuxing module. The overload with a String orderid and an int
        // userid goes through sijiOrderAction to the siji module instead.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "ChuxingHuluedingdan"),
                pairs,
                stringCallback
        );
    }

    //通知付款
    public static void OrderNotifyToPay(int orderId, StringCallback stringCallback) {
        // Takes no Context; sends the order id alone to notify_to_pay.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "notify_to_pay"),
                pairs,
                stringCallback
        );
    }

    //司机取消通知付款
    public static void CancelNeedPay(Context context, int orderId, StringCallback stringCallback) {
        // Counterpart of OrderNotifyToPay, sending the same single field to cancel_need_pay.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "cancel_need_pay"),
                pairs,
                stringCallback
        );
    }
    //抢单
    public static void VieOrder(Context context, int order_id, float lichengfeiyong, StringCallback stringCallback) {
        // lichengfeiyong is sent as amount, and as a float it always carries a decimal point, so
        // 25 becomes "25.0". The overload with a String orderid posts to siji vieorder without any
        // amount.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("amount", String.valueOf(lichengfeiyong)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "VieOrder"),
                pairs,
                stringCallback
        );
    }

    //获取接单状态
    public static void getJiedanStauts(Context context, int orderId, StringCallback stringCallback) {
        // Single order_id field to getJiedanStauts in the chuxing module.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "getJiedanStauts"),
                pairs,
                stringCallback
        );
    }
    //提交投诉
    public static void ChuxingTijiaoTousu(Context context, int orderId, String content, StringCallback stringCallback) {
        // content.trim() strips leading and trailing whitespace, so "  late " goes out as "late".
        // A null content throws NullPointerException here, before anything is logged or sent.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("content", content.trim()));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "ordertousu"),
                pairs,
                stringCallback
        );
    }
    //获取相关配置
    public static void getChuxingConfig(Context context, StringCallback stringCallback) {
        // Token-only request for the driver's chuxing configuration.
        List<NameValuePair> pairs = new ArrayList<>();
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "chuxingconfigfordriver"),
                pairs,
                stringCallback
        );
    }

    //取消订单
    public static void ChuxingCancelOrderDriver(Context context, StringCallback stringCallback, int orderId, String cancelReason) {
        // Takes the callback before the order id and reason, unlike most methods; cancelReason is
        // sent unchanged as cancelreason.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("cancelreason", cancelReason));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "ChuxingCancelOrderDriver"),
                pairs,
                stringCallback
        );
    }

    //确认派单
    public static void ConfirmAssignOrder(Context context, int orderId, float amount, StringCallback stringCallback) {
        // amount is a float formatted with a decimal point, for example 30 becomes "30.0", and is
        // sent with the order id.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("amount", String.valueOf(amount)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "ConfirmAssignOrder"),
                pairs,
                stringCallback
        );
    }
    /**
     * Posts the order id and reason to CancelAssignOrder, the counterpart of ConfirmAssignOrder;
     * like ChuxingCancelOrderDriver it takes the callback before the order arguments.
     */
    public static void CancelAssignOrder(Context context, StringCallback stringCallback, int orderId, String cancelReason) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("cancelreason", cancelReason));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "CancelAssignOrder"),
                pairs,
                stringCallback
        );
    }

    //拼车单次订单取消
    public static void ChuxingCancelPincheOneOrder(Context context, StringCallback stringCallback, int orderId, String cancelReason) {
        // Same fields and argument order as ChuxingCancelOrderDriver, but posted to the driver
        // module's CancelOrder action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("cancelreason", cancelReason));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "CancelOrder"),
                pairs,
                stringCallback
        );
    }
    //联系用户
    public static void TeltoUser(Context context, int orderId, int user_id, StringCallback stringCallback) {
        // Sends the order id and the user id, both ints converted to decimal text.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "TeltoUser"),
                pairs,
                stringCallback
        );
    }
    //司机到达上车地点
    public static void ChangeOrderToArrivals(Context context, int orderId, ChuxingLocation location, StringCallback stringCallback) {
        // The pickup point comes from location: getAddress goes to startaddress and getName to
        // saddress, the same s-prefixed set that ChangeOrderToStart sends.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("sprovince", location.getProvince()));
        pairs.add(new BasicNameValuePair("scity", location.getCity()));
        pairs.add(new BasicNameValuePair("sdistrict", location.getDistrict()));
        pairs.add(new BasicNameValuePair("startaddress", location.getAddress()));
        pairs.add(new BasicNameValuePair("saddress", location.getName()));
        pairs.add(new BasicNameValuePair("slat", String.valueOf(location.getLat())));
        pairs.add(new BasicNameValuePair("slng", String.valueOf(location.getLng())));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "ChangeOrderToArrivals"),
                pairs,
                stringCallback
        );
    }
    //订单服务开始
    public static void ChangeOrderToStart(Context context, int orderId, ChuxingLocation location, StringCallback stringCallback) {
        // Same eight fields as ChangeOrderToArrivals; only the action differs. The older overload
        // sends just orderid with no location.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("sprovince", location.getProvince()));
        pairs.add(new BasicNameValuePair("scity", location.getCity()));
        pairs.add(new BasicNameValuePair("sdistrict", location.getDistrict()));
        pairs.add(new BasicNameValuePair("startaddress", location.getAddress()));
        pairs.add(new BasicNameValuePair("saddress", location.getName()));
        pairs.add(new BasicNameValuePair("slat", String.valueOf(location.getLat())));
        pairs.add(new BasicNameValuePair("slng", String.valueOf(location.getLng())));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "ChangeOrderToStart"),
                pairs,
                stringCallback
        );
    }
    //改变订单状态为已完成
    public static void ChangeOrderToFinished(Context context, int orderId, ChuxingLocation location, StringCallback stringCallback) {
        // Same e-prefixed fields as the carpooling finish call, posted to the chuxing module's
        // ChangeOrderToFinished action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("eprovince", location.getProvince()));
        pairs.add(new BasicNameValuePair("ecity", location.getCity()));
        pairs.add(new BasicNameValuePair("edistrict", location.getDistrict()));
        pairs.add(new BasicNameValuePair("endaddress", location.getAddress()));
        pairs.add(new BasicNameValuePair("eaddress", location.getName()));
        pairs.add(new BasicNameValuePair("elat", String.valueOf(location.getLat())));
        pairs.add(new BasicNameValuePair("elng", String.valueOf(location.getLng())));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "ChangeOrderToFinished"),
                pairs,
                stringCallback
        );
    }
    //确认费用
    public static void DriverConfirmFee(Context context, int orderId, float tingchefei, float shuisheng, float guolufei, float qitafei, StringCallback stringCallback) {
        // Argument and field names differ: shuisheng is sent as xichefee, and all fee fields end
        // in fee here, while DriverConfirmFee2 uses fei endings and orderid. Each float keeps a
        // decimal point, so 0 goes out as "0.0".
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("tingchefee", String.valueOf(tingchefei)));
        pairs.add(new BasicNameValuePair("xichefee", String.valueOf(shuisheng)));
        pairs.add(new BasicNameValuePair("guolufee", String.valueOf(guolufei)));
        pairs.add(new BasicNameValuePair("qitafee", String.valueOf(qitafei)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "DriverConfirmFee"),
                pairs,
                stringCallback
        );
    }
    //现金支付
    public static void Xianjinzhifu(Context context, int orderId, StringCallback stringCallback) {
        // Single order_id field to the chuxing module's Xianjinzhifu action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "Xianjinzhifu"),
                pairs,
                stringCallback
        );
    }

    //获取推单信息
    public static void getPushOrderInfo(Context context, ChuxingLocation location, int orderId, StringCallback stringCallback) {
        // Coordinates come first in the form, then order_id; location must be non-null since both
        // coordinates are read from it.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("lat", String.valueOf(location.getLat())));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(location.getLng())));
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "getPushOrderInfo"),
                pairs,
                stringCallback
        );
    }

    //获取派单信息
    public static void getAssignOrderInfo(Context context, ChuxingLocation location, int orderId, StringCallback stringCallback) {
        // Same three fields as getPushOrderInfo, posted to getAssignOrderInfo.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("lat", String.valueOf(location.getLat())));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(location.getLng())));
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "getAssignOrderInfo"),
                pairs,
                stringCallback
        );
    }
    //获取待接订单
    public static void getPendingOrder(Context context, ChuxingLocation location, StringCallback stringCallback) {
        // Only the coordinates and token are sent; location must be non-null.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("lat", String.valueOf(location.getLat())));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(location.getLng())));

        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "getPendingOrder"),
                pairs,
                stringCallback
        );
    }

    //获取支付信息
    public static void getChuxingOrderPayInfo(Context context, int orderId, int payment_id, StringCallback stringCallback) {
        // Sends order_id and payment_id, both ints as text, to the getJiesuanPayInfo action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        pairs.add(new BasicNameValuePair("payment_id", String.valueOf(payment_id)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "getJiesuanPayInfo"),
                pairs,
                stringCallback
        );
    }

    //充值
    public static void recharge(Context context, int payment_id, float amount, StringCallback stringCallback) {
        // amount is a float with a decimal point, for example 50 becomes "50.0", and is added
        // before payment_id, so it also comes first in the form and the log.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("amount", String.valueOf(amount)));
        pairs.add(new BasicNameValuePair("payment_id", String.valueOf(payment_id)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "recharge"),
                pairs,
                stringCallback
        );
    }

    //付款提醒
    public static void OrderFukuantixing(Context context, int orderId, StringCallback stringCallback) {
        // Single order_id field to OrderFukuantixing.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "OrderFukuantixing"),
                pairs,
                stringCallback
        );
    }

    //获取提现账户信息
    public static void getWithdrawalInfo(Context context, StringCallback stringCallback) {
        // Token-only request to the user module's getwithdrawalinfo action.
        List<NameValuePair> pairs = new ArrayList<>();
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "getwithdrawalinfo"),
                pairs,
                stringCallback
        );
    }

    //添加收款账户
    public static void AddBankAccount(Context context, String mobile, String code, String xingming, String shenfenzheng, String openid, StringCallback stringCallback) {
        // mobile, code and xingming go through String.valueOf, so a null becomes the text null,
        // while shenfenzheng and openid are passed as they are.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", String.valueOf(mobile)));
        pairs.add(new BasicNameValuePair("code", String.valueOf(code)));
        pairs.add(new BasicNameValuePair("xingming", String.valueOf(xingming)));
        pairs.add(new BasicNameValuePair("shenfenzheng", shenfenzheng));
        pairs.add(new BasicNameValuePair("openid", openid));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "addbankaccount"),
                pairs,
                stringCallback
        );
    }

    //提交提现申请
    public static void DoSubmitWithdrawal(Context context, String amount, int account_id, StringCallback stringCallback) {
        // amount is a string sent unchanged, so its format is entirely set by the caller;
        // account_id is an int converted to text.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("amount", amount));
        pairs.add(new BasicNameValuePair("account_id", String.valueOf(account_id)));

        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "dosubmitwithdrawal"),
                pairs,
                stringCallback
        );
    }

    //人脸识别
    public static void FaceSign(Context context, String img, StringCallback stringCallback) {
        // img goes as an ordinary form field, not a multipart file, so whatever text the caller
        // passes is sent as it is.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("img", img));

        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "user", "facecheck"),
                pairs,
                stringCallback
        );
    }

    //添加订单
    public static void AddOrder(Context context, OrderAddress startAddress, OrderAddress endAddress, String mobile, String amount, String orderTime, int passengerCount, StringCallback stringCallback) {
        // Builds the order from two OrderAddress values. For each end, getName goes to saddress or
        // eaddress and getAddress to startaddress or endaddress, the same split the location-based
        // calls use. amount and orderTime are strings sent unchanged; passengerCount is an int.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("amount", amount));
        pairs.add(new BasicNameValuePair("order_time", orderTime));
        pairs.add(new BasicNameValuePair("sprovince", startAddress.getProvince()));
        pairs.add(new BasicNameValuePair("scity", startAddress.getCity()));
        pairs.add(new BasicNameValuePair("sdistrict", startAddress.getDistrict()));
        pairs.add(new BasicNameValuePair("saddress", startAddress.getName()));
        pairs.add(new BasicNameValuePair("startaddress", startAddress.getAddress()));
        pairs.add(new BasicNameValuePair("slat", String.valueOf(startAddress.getLat())));
        pairs.add(new BasicNameValuePair("slng", String.valueOf(startAddress.getLng())));
        pairs.add(new BasicNameValuePair("eprovince", endAddress.getProvince()));
        pairs.add(new BasicNameValuePair("ecity", endAddress.getCity()));
        pairs.add(new BasicNameValuePair("edistrict", endAddress.getDistrict()));
        pairs.add(new BasicNameValuePair("eaddress", endAddress.getName()));
        pairs.add(new BasicNameValuePair("endaddress", endAddress.getAddress()));
        pairs.add(new BasicNameValuePair("elat", String.valueOf(endAddress.getLat())));
        pairs.add(new BasicNameValuePair("elng", String.valueOf(endAddress.getLng())));
        pairs.add(new BasicNameValuePair("passenger_count", String.valueOf(passengerCount)));

        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "create_order"),
                pairs,
                stringCallback
        );
    }

    //获取城市
    public static void getCity(Context context, StringCallback stringCallback) {
        // Token-only request to the app module's regions action.
        List<NameValuePair> pairs = new ArrayList<>();
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "app", "regions"),
                pairs,
                stringCallback
        );
    }

    //获取司机二维码
    public static void getDriverQrcode(Context context, StringCallback stringCallback) {
        // Token-only request to the driver module's get_driver_qrcode action.
        List<NameValuePair> pairs = new ArrayList<>();
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "get_driver_qrcode"),
                pairs,
                stringCallback
        );
    }

    //获取司机核销历史
    public static void getVerifyOrderLists(Context context, String keyword, int page, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // keyword is sent under the field name mobile, followed by the page number as text.
        pairs.add(new BasicNameValuePair("mobile", keyword));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "get_verify_order_lists"),
                pairs,
                stringCallback
        );
    }

    //获取地址列表
    public static void getOrderAddressLists(Context context, int page, StringCallback stringCallback) {
        List<NameValuePair> pairs = new ArrayList<>();
        // page is sent as decimal text to get_order_end_address_lists.
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "get_order_end_address_lists"),
                pairs,
                stringCallback
        );
    }


    //按终点地址核销订单
    public static void VerifyOrderByAddress(Context context, OrderAddress address, StringCallback stringCallback) {
        // These fields carry no s or e prefix: getName goes to name and getAddress to address,
        // with the coordinates converted by String.valueOf.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("province", address.getProvince()));
        pairs.add(new BasicNameValuePair("city", address.getCity()));
        pairs.add(new BasicNameValuePair("district", address.getDistrict()));
        pairs.add(new BasicNameValuePair("name", address.getName()));
        pairs.add(new BasicNameValuePair("address", address.getAddress()));
        pairs.add(new BasicNameValuePair("lat", String.valueOf(address.getLat())));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(address.getLng())));

        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "verify_end_address"),
                pairs,
                stringCallback
        );
    }

    //获取用户核销状态
    public static void getUserVerifyStatus(Context context, int orderId, StringCallback stringCallback) {
        // Single order_id field to get_user_verify_status.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "get_user_verify_status"),
                pairs,
                stringCallback
        );
    }

    //更新IM登录状态
    public static void updateChatLogin(Context context, String im_username, StringCallback stringCallback) {
        // im_username is passed through unchanged to the im module's updateChatLogin action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("im_username", im_username));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "im", "updateChatLogin"),
                pairs,
                stringCallback
        );
    }

    //获取用户IM信息
    public static void getUserChatInfo(Context context, String im_username, StringCallback stringCallback) {
        // Same single field as updateChatLogin, posted to getUserChatInfo.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("im_username", im_username));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "im", "getUserChatInfo"),
                pairs,
                stringCallback
        );
    }

    //消息已读
    public static void read_message(Context context, String ToUserAccount, StringCallback stringCallback) {
        // The field name ToUserAccount keeps its capital letters, and the value is sent unchanged.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("ToUserAccount", ToUserAccount));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "im", "read_message"),
                pairs,
                stringCallback
        );
    }

    //更改司机接单类型
    public static void update_driver_setting_biz_type(Context context, int type1, int type2, StringCallback stringCallback) {
        // type1 and type2 go out as receive_order_push_status_1 and receive_order_push_status_2.
        // Both are always sent, so each call states both settings together.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("receive_order_push_status_1", String.valueOf(type1)));
        pairs.add(new BasicNameValuePair("receive_order_push_status_2", String.valueOf(type2)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "update_driver_setting_biz_type"),
                pairs,
                stringCallback
        );
    }

    //接单前检测
    public static void ReceiveOrderCheck(Context context, double lat, double lng, StringCallback stringCallback) {
        // lat and lng are doubles; String.valueOf writes them in full, for example 31.230416 stays
        // 31.230416.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(lng)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "reveive_order_check"),
                pairs,
                stringCallback
        );
    }

    //清除订单支付用户
    public static void ClearOrderPayUser(Context context, int order_id, StringCallback stringCallback) {
        // Single order_id field to the driver module's clear_order_pay_user action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "clear_order_pay_user"),
                pairs,
                stringCallback
        );
    }

    //获取预约发车地点
    public static void getPlanStartRegions(Context context, String keyword, StringCallback stringCallback) {
        // keyword is passed unchanged to get_plan_start_regions.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("keyword", keyword));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "get_plan_start_regions"),
                pairs,
                stringCallback
        );
    }

    //获取路线列表
    public static void getPlanLines(Context context, PlanStartRegion region, StringCallback stringCallback) {
        // Copies seven fields from a PlanStartRegion and renames them: start_lat and start_lng
        // become lat and lng, and sprovince, scity, sdistrict become province, city, district.
        // Posts to get_plan_lines2.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("lat", String.valueOf(region.getStart_lat())));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(region.getStart_lng())));
        pairs.add(new BasicNameValuePair("province", region.getSprovince()));
        pairs.add(new BasicNameValuePair("city", region.getScity()));
        pairs.add(new BasicNameValuePair("district", region.getSdistrict()));
        pairs.add(new BasicNameValuePair("start_region", region.getStart_region()));
        pairs.add(new BasicNameValuePair("start_name", region.getStart_name()));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "get_plan_lines2"),
                pairs,
                stringCallback
        );
    }

    //获取行程计划列表
    public static void getPlanLists(Context context, StringCallback stringCallback) {
        // Token-only request to get_plan_lists.
        List<NameValuePair> pairs = new ArrayList<>();
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "get_plan_lists"),
                pairs,
                stringCallback
        );
    }

    //获取线路的发车时间
    public static void getPlanTimes(Context context, int line_id, StringCallback stringCallback) {
        // line_id is converted to decimal text for plan_times.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("line_id", String.valueOf(line_id)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "plan_times"),
                pairs,
                stringCallback
        );
    }

    //添加一个行程计划
    public static void addPlan(Context context, int line_id, int seat_number, String start_time, int auto_publish, StringCallback stringCallback) {
        // start_time is sent as the given string; line_id, seat_number and auto_publish are ints
        // converted to text.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("line_id", String.valueOf(line_id)));
        pairs.add(new BasicNameValuePair("seat_number", String.valueOf(seat_number)));
        pairs.add(new BasicNameValuePair("start_time", start_time));
        pairs.add(new BasicNameValuePair("auto_publish", String.valueOf(auto_publish)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "add_plan"),
                pairs,
                stringCallback
        );
    }

    //删除一个行程计划
    public static void deletePlan(Context context, int id, StringCallback stringCallback) {
        // Single id field to delete_plan.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "delete_plan"),
                pairs,
                stringCallback
        );
    }

    //调整一个行程座位数
    public static void editSeatNumber(Context context, int id, int seat_number, StringCallback stringCallback) {
        // Sends the plan id and the new seat count, both ints as text.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        pairs.add(new BasicNameValuePair("seat_number", String.valueOf(seat_number)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "edit_plan_seat_number"),
                pairs,
                stringCallback
        );
    }
    //调整订单费用类型
    public static void editOrderFeeType(int order_id, int fee_type, float huluedingdan_chengke_pay, StringCallback stringCallback) {
        // Takes no Context. fee_type is sent as type and huluedingdan_chengke_pay as amount, with
        // float formatting such as 18 becoming "18.0".
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("type", String.valueOf(fee_type)));
        pairs.add(new BasicNameValuePair("amount", String.valueOf(huluedingdan_chengke_pay)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "editOrderFeeType"),
                pairs,
                stringCallback
        );
    }
    //调整线上计费方式
    public static void editOrderJifeifangshi(int order_id, int jifeifangshi, float huluedingdan_chengke_pay, StringCallback stringCallback) {
        // Takes no Context. jifeifangshi keeps its own field name, and the float goes out as
        // amount with a decimal point.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        pairs.add(new BasicNameValuePair("jifeifangshi", String.valueOf(jifeifangshi)));
        pairs.add(new BasicNameValuePair("amount", String.valueOf(huluedingdan_chengke_pay)));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "chuxing", "editOrderJifeifangshi"),
                pairs,
                stringCallback
        );
    }

    //提交健康码与核酸报告
    public static void HealthReport(Context context, String health_code, String account_number, StringCallback stringCallback) {
        // health_code is sent as jiankangma and account_number as hesuanbaogao, so the second
        // argument's name does not match its field.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("jiankangma", health_code));
        pairs.add(new BasicNameValuePair("hesuanbaogao", account_number));
        doPost(
                String.format("https://data.rideapp.example/%s/%s/%s", "api", "driver", "health_report"),
                pairs,
                stringCallback
        );
    }

    // ---------------------------------------------------------------------------------------
    // Requests of the older screens. Each posts its form fields to
    // https://data.rideapp.example/api/<module>/<action> through HttpUtil, and the listener gets
    // TaskResult.retObj = what the given parser makes of the reply (null on failure). Replies have
    // the shape {"success": ..., "message": ..., "data": ...}.
    // ---------------------------------------------------------------------------------------

    private static String oldUrl(String module, String action) {
        // Joins module and action after the fixed api segment; for example member and register
        // give the path api/member/register. No escaping is applied, so both parts are used
        // exactly as given.
        return String.format("https://data.rideapp.example/%s/%s/%s", "api", module, action);
    }

    /** Each path becomes a file part named image0, image1, ... in list order. */
    private static Map<String, File> imageFiles(List<String> paths) {
        // An empty list yields an empty map, and a null list throws NullPointerException at
        // size(). Each File is created without checking that it exists or can be read.
        Map<String, File> files = new LinkedHashMap<>();
        for (int i = 0; i < paths.size(); i++) {
            files.put("image" + i, new File(paths.get(i)));
        }
        return files;
    }

    /**
     * Fills the given wrapper from the reply: success as code, message as msg and, when dataType
     * is given, "data" mapped onto dataType.
     */
    private static class ResponseParser extends BaseParser {
        /**
         * The wrapper to fill. It is changed in place and returned, so each request needs its own
         * instance, which is why every call site builds a new ResponseParser.
         */
        private final BaseResponse response;
        /**
         * Target type for data: null leaves data unset, String.class keeps it as raw text, and any
         * other type goes through JsonUtils.fromJson.
         */
        private final Type dataType;

        ResponseParser(BaseResponse response, Type dataType) {
            this.response = response;
            this.dataType = dataType;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Object parseDataContent(String content) throws JSONException {
            // A reply that is not a JSON object throws JSONException out of this method before any
            // field of the wrapper is set.
            JSONObject obj = new JSONObject(content);
            // optBoolean gives false when success is missing or cannot be read as a boolean, so a
            // malformed reply reads as failure; optString gives an empty message when the key is
            // missing.
            response.setCode(obj.optBoolean("success"));
            response.setMsg(obj.optString("message"));
            // Identity check on the Class object. With String.class, data is read by optString, so
            // an object such as {"id":5} comes back as its JSON text and a missing data key as an
            // empty string.
            if (dataType == String.class) {
                response.setData(obj.optString("data"));
            } else if (dataType != null && !obj.isNull("data")) {
                // isNull is true for both a missing key and a JSON null, and in either case data
                // keeps whatever the fresh wrapper started with. Otherwise the data value is
                // turned back into JSON text and mapped onto dataType.
                response.setData(JsonUtils.fromJson(obj.get("data").toString(), dataType));
            }
            // Returns the same object passed to the constructor, so the receiver can cast the
            // result to the wrapper type the call site chose, such as OrderMessageResponse.
            return response;
        }
    }

    /** A driver's action on an order: posts the order and the driver to api/siji/<action>. */
    private static void sijiOrderAction(String action, String orderid, int userid, ITaskFinishListener listener) {
        // orderid stays a string while userid is an int converted to text. Jieshoupaidan,
        // Jujuepaidan and the old overloads of ChuxingHuluedingdan, VieOrder and
        // ChuxingCancelOrderDriver all send this same pair and differ only in action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        HttpUtil.doPost(oldUrl("siji", action), pairs, responseParser(), listener);
    }

    /**
     * A fresh parser and BaseResponse per request, with no data type, so only success and message
     * are read and any data in the reply is dropped.
     */
    private static ResponseParser responseParser() {
        return new ResponseParser(new BaseResponse(), null);
    }

    /** Maps the reply's "data" onto dataType. */
    private static class DataParser extends BaseParser {
        private final Type dataType;

        DataParser(Type dataType) {
            this.dataType = dataType;
        }

        @Override
        protected Object parseDataContent(String content) throws JSONException {
            // Unlike ResponseParser, success and message are ignored: a reply with success false
            // but a data value still yields that data.
            JSONObject obj = new JSONObject(content);
            // A missing data key and a JSON null both return null, which the receiver gets in
            // place of an object.
            if (obj.isNull("data")) {
                return null;
            }
            // The data value is re-serialised to text so JsonUtils can map it; with a list type
            // such as the one in the getMyMessageList page-size overload, an array becomes that
            // list.
            return JsonUtils.fromJson(obj.get("data").toString(), dataType);
        }
    }

    //--- account, messages, feedback (module member) ---

    //注册验证码
    public static void getVerifyCode(Context context, String mobile, ITaskFinishListener listener) {
        // Posts the mobile to the member module's getregcode action and reads only success and
        // message from the reply.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        HttpUtil.doPost(oldUrl("member", "getregcode"), pairs, responseParser(), listener);
    }

    //注册
    public static void doRegister(Context context, String mobile, String code, String password, String nickname, ITaskFinishListener listener) {
        // Registers through the member module with password and nickname fields. success and
        // message are written into a new dUserInfoLogin, which the constructor's parameter type
        // requires to be a BaseResponse, and its data stays unset because no type is given.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("password", password));
        pairs.add(new BasicNameValuePair("nickname", nickname));
        HttpUtil.doPost(oldUrl("member", "register"), pairs, new ResponseParser(new dUserInfoLogin(), null), listener);
    }

    //找回密码：校验验证码
    public static void forgotGetVerify(Context context, String mobile, String code, ITaskFinishListener listener) {
        // Sends mobile and code to forgotcheckcode and reads only success and message.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("code", code));
        HttpUtil.doPost(oldUrl("member", "forgotcheckcode"), pairs, responseParser(), listener);
    }

    //找回密码：设置新密码
    public static void forgotModifyPwd(Context context, String mobile, String password, String confirm_password, ITaskFinishListener listener) {
        // Only mobile and the two password entries are sent, with no code, to
        // forgotmodifypassword.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("password", password));
        pairs.add(new BasicNameValuePair("confirm_password", confirm_password));
        HttpUtil.doPost(oldUrl("member", "forgotmodifypassword"), pairs, responseParser(), listener);
    }

    //绑定手机验证码
    public static void getYanzhengmaForbangding(Context context, String mobile, ITaskFinishListener listener) {
        // Posts the mobile to the member module's getbindcode action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        HttpUtil.doPost(oldUrl("member", "getbindcode"), pairs, responseParser(), listener);
    }

    //绑定手机号码
    public static void Bandingshoujihaoma(Context context, String mobile, String code, int userid, ITaskFinishListener listener) {
        // userid is an int converted to text and sent after mobile and code.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("code", code));
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        HttpUtil.doPost(oldUrl("member", "bindmobile"), pairs, responseParser(), listener);
    }

    //更新推送设备号
    public static void UpdateUseToken(Context context, String userid, String device_token, ITaskFinishListener listener) {
        // Sends only userid and device_token, with none of the device details that
        // DoUpdateDeviceToken adds.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("device_token", device_token));
        HttpUtil.doPost(oldUrl("member", "updatedevicetoken"), pairs, responseParser(), listener);
    }

    /**
     * Converts userid with String.valueOf and delegates, so both overloads send identical forms;
     * for example 42 is sent as "42".
     */
    public static void UpdateUseToken(Context context, int userid, String device_token, ITaskFinishListener listener) {
        UpdateUseToken(context, String.valueOf(userid), device_token, listener);
    }

    //使用分享码
    public static void UserCode(Context context, ITaskFinishListener listener, String userid, String code) {
        // The listener comes second here and the two string fields follow, sent in the order
        // userid then code.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("code", code));
        HttpUtil.doPost(oldUrl("member", "usecode"), pairs, responseParser(), listener);
    }

    //上传头像
    public static void uploadMyProfile(Context context, String userid, String path, ITaskFinishListener listener) {
        // The avatar goes as a part named avatar rather than file, and the reply is read by
        // BaseParser with NULLResult.class instead of ResponseParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        Map<String, File> files = new LinkedHashMap<>();
        files.put("avatar", new File(path));
        HttpUtil.doPost(oldUrl("member", "uploadavatar"), pairs, files, new BaseParser(NULLResult.class), listener);
    }

    //消息列表
    public static void getMyMessageList(Context context, ITaskFinishListener listener, String userid, int page) {
        // userid and page go to getmessagelist, and the reply is read by MyMessageListParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        HttpUtil.doPost(oldUrl("member", "getmessagelist"), pairs, new MyMessageListParser(), listener);
    }

    /**
     * Converts userid with String.valueOf and delegates to the string overload, so the form is the
     * same.
     */
    public static void getMyMessageList(Context context, ITaskFinishListener listener, int userid, int page) {
        getMyMessageList(context, listener, String.valueOf(userid), page);
    }

    //知识库列表
    public static void getMyMessageList(Context context, ITaskFinishListener listener, String userid, int page, int pagesize) {
        // Adding pagesize also switches the action to getmymessagelist and the parser to
        // DataParser, so the listener receives a bare ArrayList of MyMessage or null, not what
        // MyMessageListParser produces.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        HttpUtil.doPost(oldUrl("member", "getmymessagelist"), pairs,
                new DataParser(new TypeToken<ArrayList<MyMessage>>() {}.getType()), listener);
    }

    //消息详情
    public static void getMyMessageInfo(Context context, ITaskFinishListener listener, String id) {
        // Single id field to getmymessageinfo, read by MyMessageInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", id));
        HttpUtil.doPost(oldUrl("member", "getmymessageinfo"), pairs, new MyMessageInfoParser(), listener);
    }

    //删除消息
    public static void DeleteMessage(Context context, int id, int userid, ITaskFinishListener listener) {
        // Member-module counterpart of the newer DeleteMessage, adding userid as a form field
        // instead of relying on a token.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        HttpUtil.doPost(oldUrl("member", "deletemessage"), pairs, responseParser(), listener);
    }

    //阅读消息
    public static void ReadMessage(Context context, int id, int userid, ITaskFinishListener listener) {
        // Member-module counterpart of the newer ReadMessage, sending id and userid.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        HttpUtil.doPost(oldUrl("member", "readmessage"), pairs, responseParser(), listener);
    }

    //全部消息设为已读
    public static void MessageAllRead(Context context, int userid, ITaskFinishListener listener) {
        // Sends only userid, converted from int, to messageallread.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        HttpUtil.doPost(oldUrl("member", "messageallread"), pairs, responseParser(), listener);
    }

    //未读消息数
    public static void getIndexMessageCount(Context context, ITaskFinishListener listener, String userid) {
        // responseParser() reads no data, so the listener receives only success and message from
        // this reply.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("member", "getunreadmessagecount"), pairs, responseParser(), listener);
    }

    //订单消息列表
    public static void Getordermessagelist(Context context, String userid, int page, int pagesize, ITaskFinishListener listener) {
        // The TypeToken subclass keeps ArrayList of OrderMessage as a full generic type at
        // runtime, which ArrayList.class alone would not, so data is mapped to a list of
        // OrderMessage objects inside an OrderMessageResponse.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        HttpUtil.doPost(oldUrl("member", "getordermessagelist"), pairs,
                new ResponseParser(new OrderMessageResponse(), new TypeToken<ArrayList<OrderMessage>>() {}.getType()), listener);
    }

    //订单消息设为已读
    public static void Readmessage(Context context, String userid, int id, ITaskFinishListener listener) {
        // Differs from ReadMessage in letter case, argument order and action: it sends userid
        // before id to readordermessage.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        HttpUtil.doPost(oldUrl("member", "readordermessage"), pairs, responseParser(), listener);
    }

    //系统消息列表
    public static void Getsystemmessagelist(Context context, String level, String userid, int page, int pagesize, ITaskFinishListener listener) {
        // level is a string sent first, ahead of userid and the paging fields; the list is built
        // with the same TypeToken approach as Getordermessagelist.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("level", level));
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        HttpUtil.doPost(oldUrl("member", "getsystemmessagelist"), pairs,
                new ResponseParser(new SystemMessageResponse(), new TypeToken<ArrayList<SystemMessage>>() {}.getType()), listener);
    }

    //提交意见反馈 / 备忘
    public static void Tijiaofankui(Context context, String userid, String content, String address, String lat, String lng, ITaskFinishListener listener) {
        // lat and lng arrive as strings and are sent unchanged, whereas the newer calls format
        // numeric coordinates themselves.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("content", content));
        pairs.add(new BasicNameValuePair("address", address));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        HttpUtil.doPost(oldUrl("member", "tijiaofankui"), pairs, responseParser(), listener);
    }

    //意见反馈列表
    public static void getYijianlists(Context context, ITaskFinishListener listener, String userid, int page, int pagesize) {
        // Sends userid, page and pagesize and reads the reply with YijianfankuiListParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        HttpUtil.doPost(oldUrl("member", "getfankuilist"), pairs, new YijianfankuiListParser(), listener);
    }

    //意见反馈详情
    public static void getYIjianfankuiInfo(Context context, ITaskFinishListener listener, String id) {
        // Single id field to getfankuiinfo, read by MyYijianfankuiInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", id));
        HttpUtil.doPost(oldUrl("member", "getfankuiinfo"), pairs, new MyYijianfankuiInfoParser(), listener);
    }

    //银行卡列表
    public static void Getbankinfo(Context context, String userid, ITaskFinishListener listener) {
        // Read by an inline BaseParser instead of ResponseParser, so each card is mapped one at a
        // time into a BankCardResponse.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("member", "getbankinfo"), pairs, new BaseParser() {
            @Override
            protected Object parseDataContent(String content) throws JSONException {
                JSONObject obj = new JSONObject(content);
                BankCardResponse response = new BankCardResponse();
                response.setCode(obj.optBoolean("success"));
                response.setMsg(obj.optString("message"));
                ArrayList<BankCard> cards = new ArrayList<>();
                // optJSONArray returns null when data is missing or not an array; the loop is then
                // skipped, so the response always carries a list, possibly empty.
                JSONArray array = obj.optJSONArray("data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // getString on an object element returns that object's JSON text, which
                        // JsonUtils maps onto BankCard, so an array of two objects yields two
                        // cards in reply order.
                        cards.add(JsonUtils.fromJson(array.getString(i), BankCard.class));
                    }
                }
                response.setData(cards);
                return response;
            }
        }, listener);
    }

    //添加银行卡
    public static void AddBankInfo(Context context, int userid, String cardnumber, String kaihuhang, String realname, String bankname, String tel, ITaskFinishListener listener) {
        // userid is an int converted to text; the five card fields are strings sent unchanged.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("cardnumber", cardnumber));
        pairs.add(new BasicNameValuePair("kaihuhang", kaihuhang));
        pairs.add(new BasicNameValuePair("realname", realname));
        pairs.add(new BasicNameValuePair("bankname", bankname));
        pairs.add(new BasicNameValuePair("tel", tel));
        HttpUtil.doPost(oldUrl("member", "addbankinfo"), pairs, responseParser(), listener);
    }

    //删除银行卡
    public static void RemoveBankInfo(Context context, String userid, int id, ITaskFinishListener listener) {
        // Sends userid and the card id; only success and message are read.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("id", String.valueOf(id)));
        HttpUtil.doPost(oldUrl("member", "removebankinfo"), pairs, responseParser(), listener);
    }

    //--- app data (module app) ---

    //当前版本号
    public static void getVisition(Context context, ITaskFinishListener listener) {
        // Passes an empty list, so the request has no fields of its own, and responseParser reads
        // no data from the reply.
        List<NameValuePair> pairs = new ArrayList<>();
        HttpUtil.doPost(oldUrl("app", "getversionname"), pairs, responseParser(), listener);
    }

    //车型（pid 为 0 时取品牌）
    public static void getCarTyoes(Context context, String pid, ITaskFinishListener listener) {
        // pid is a string sent unchanged, and the reply is read by CarTypeListParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("pid", pid));
        HttpUtil.doPost(oldUrl("app", "getcartypes"), pairs, new CarTypeListParser(), listener);
    }

    //--- car-repair technician (module jishi) ---

    //技师信息
    public static void getJishiInfoIndex(Context context, ITaskFinishListener listener, String userid) {
        // Single userid field to the jishi module, read by DUserInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getjishiinfo"), pairs, new DUserInfoParser(), listener);
    }

    //修改技师资料
    public static void upJiShiInfo(Context context, ITaskFinishListener listener, String userid, String nickname, String sex, String idcard, String jointime, String goodatservice, String goodatcars) {
        // All seven fields are strings passed unchanged, so jointime and the two goodat fields are
        // formatted by the caller.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("nickname", nickname));
        pairs.add(new BasicNameValuePair("sex", sex));
        pairs.add(new BasicNameValuePair("idcard", idcard));
        pairs.add(new BasicNameValuePair("jointime", jointime));
        pairs.add(new BasicNameValuePair("goodatservice", goodatservice));
        pairs.add(new BasicNameValuePair("goodatcars", goodatcars));
        HttpUtil.doPost(oldUrl("jishi", "updatejishiinfo"), pairs, responseParser(), listener);
    }

    //技师认证资料摘要
    public static void getjishiRenzhengziliao(Context context, ITaskFinishListener listener, String userid) {
        // Single userid field, read by JishiJianyaoxinxiParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getrenzhengziliao"), pairs, new JishiJianyaoxinxiParser(), listener);
    }

    //上线 / 下线
    public static void Online(Context context, String userid, String onoff, ITaskFinishListener listener) {
        // onoff is a string sent as given alongside userid.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("onoff", onoff));
        HttpUtil.doPost(oldUrl("jishi", "online"), pairs, responseParser(), listener);
    }

    //首页订单
    public static void getIndexOrder(Context context, ITaskFinishListener listener, String userid, int page, String lat, String lng) {
        // This call, getJishiOrder and MyTuijianList send the same four fields and use
        // PaihangListParser; they differ only in action.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        HttpUtil.doPost(oldUrl("jishi", "getindexorder"), pairs, new PaihangListParser(), listener);
    }

    //技师订单
    public static void getJishiOrder(Context context, ITaskFinishListener listener, String userid, int page, String lat, String lng) {
        // Same fields and parser as getIndexOrder, posted to getjishiorder.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        HttpUtil.doPost(oldUrl("jishi", "getjishiorder"), pairs, new PaihangListParser(), listener);
    }

    //任务大厅推荐
    public static void MyTuijianList(Context context, ITaskFinishListener listener, String userid, int page, String lat, String lng) {
        // Same fields and parser as getIndexOrder, posted to tuijianlist.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        HttpUtil.doPost(oldUrl("jishi", "tuijianlist"), pairs, new PaihangListParser(), listener);
    }

    //排行榜
    public static void getPaihangbang(Context context, ITaskFinishListener listener, String userid, int page, String lat, String lng, String haspic, String fitmyfuwu, String juli) {
        // Adds three filter strings, haspic, fitmyfuwu and juli, to the four fields of
        // getIndexOrder, all sent unchanged.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("haspic", haspic));
        pairs.add(new BasicNameValuePair("fitmyfuwu", fitmyfuwu));
        pairs.add(new BasicNameValuePair("juli", juli));
        HttpUtil.doPost(oldUrl("jishi", "getpaihangbang"), pairs, new PaihangListParser(), listener);
    }

    //待报价订单列表
    public static void getOrderslist(Context context, ITaskFinishListener listener, String userid, int page, String lat, String lng, String type) {
        // type is a string sent last, and the reply is read by OrdersListParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("type", type));
        HttpUtil.doPost(oldUrl("jishi", "getorderslist"), pairs, new OrdersListParser(), listener);
    }

    //群订单
    public static void GetGroupOrder(Context context, String group_id, String page, String pagesize, ITaskFinishListener listener) {
        // page and pagesize are strings here, unlike most list calls, and no userid is sent.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("group_id", group_id));
        pairs.add(new BasicNameValuePair("page", page));
        pairs.add(new BasicNameValuePair("pagesize", pagesize));
        HttpUtil.doPost(oldUrl("jishi", "getgrouporder"), pairs, new OrdersListParser(), listener);
    }

    //订单详情
    public static void getOrderInfoForJishi(Context context, ITaskFinishListener listener, String orderid, String userid) {
        // Sends orderid and userid and reads the reply with NewOrderInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getorderinfo"), pairs, new NewOrderInfoParser(), listener);
    }

    //我的订单详情
    public static void getMyOrderInfoForJishi(Context context, ITaskFinishListener listener, String orderid, String userid) {
        // Same fields and parser as getOrderInfoForJishi, posted to getmyorderinfo.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getmyorderinfo"), pairs, new NewOrderInfoParser(), listener);
    }

    //我的订单各状态数量
    public static void getMyOrderCounts(Context context, String userid, ITaskFinishListener listener) {
        // Only userid is sent, and responseParser keeps just success and message.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getmyordercounts"), pairs, responseParser(), listener);
    }

    //订单进度
    public static void getOrderjinduLists(Context context, ITaskFinishListener listener, String orderid, int page, int pagesize) {
        // orderid stays a string; page and pagesize are ints converted to text.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        HttpUtil.doPost(oldUrl("jishi", "getorderjindulists"), pairs, new OrderJinduListParser(), listener);
    }

    //订单留言列表
    public static void getOrderCommentLists(Context context, ITaskFinishListener listener, String orderid, int page) {
        // Sends orderid and page and reads the list with NewCommentListParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        HttpUtil.doPost(oldUrl("jishi", "getordercommentlists"), pairs, new NewCommentListParser(), listener);
    }

    //订单留言
    public static void add_order_comment(Context context, String userid, String orderid, String content, ITaskFinishListener listener) {
        // Sends userid, orderid and content unchanged to addordercomment.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("content", content));
        HttpUtil.doPost(oldUrl("jishi", "addordercomment"), pairs, responseParser(), listener);
    }

    //报价详情
    public static void getOrderBaojiaInfo(Context context, ITaskFinishListener listener, String baojiaid) {
        // Single baojiaid field, read by NewBaojiaInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("baojiaid", baojiaid));
        HttpUtil.doPost(oldUrl("jishi", "getbaojiainfo"), pairs, new NewBaojiaInfoParser(), listener);
    }

    //提交报价（带图片）
    public static void TijiaobaojiaNew(Context context, String userid, String orderid, String jiage, String beizhu, String lat, String lng, String address, ArrayList<ImageItem> images, ITaskFinishListener listener) {
        // Combines form fields with images: each ImageItem's path is collected in order and handed
        // to imageFiles, so the first picked image becomes image0. A null images list throws
        // NullPointerException in the loop, and an empty one sends no file parts.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("jiage", jiage));
        pairs.add(new BasicNameValuePair("beizhu", beizhu));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("address", address));
        List<String> paths = new ArrayList<>();
        for (ImageItem image : images) {
            paths.add(image.path);
        }
        HttpUtil.doPost(oldUrl("jishi", "tijiaobaojia"), pairs, imageFiles(paths), responseParser(), listener);
    }

    //提交报价（配件清单）
    public static void Editbaojia(Context context, String orderid, String userid, String numbers, String per, String content, String peijian, String lat, String lng, String address, ITaskFinishListener listener) {
        // Quote without images: numbers, per, content and peijian are strings sent unchanged
        // alongside the order, user and location fields.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("numbers", numbers));
        pairs.add(new BasicNameValuePair("per", per));
        pairs.add(new BasicNameValuePair("content", content));
        pairs.add(new BasicNameValuePair("peijian", peijian));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("address", address));
        HttpUtil.doPost(oldUrl("jishi", "editbaojia"), pairs, responseParser(), listener);
    }

    //发布任务
    public static void Faburenwu(Context context, String userid, ArrayList<String> paths, String xuqiu, String didian, String lat, String lng, String stime, String etime, String chexing, ITaskFinishListener listener) {
        // paths goes straight to imageFiles, so the images arrive as image0 onwards next to the
        // eight text fields.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("xuqiu", xuqiu));
        pairs.add(new BasicNameValuePair("didian", didian));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("stime", stime));
        pairs.add(new BasicNameValuePair("etime", etime));
        pairs.add(new BasicNameValuePair("chexing", chexing));
        HttpUtil.doPost(oldUrl("jishi", "faburenwu"), pairs, imageFiles(paths), responseParser(), listener);
    }

    //申请验收
    public static void Yanshoushenqing(Context context, String orderid, String content, int type, ITaskFinishListener listener) {
        // No userid is sent; type is an int converted to text after orderid and content.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", orderid));
        pairs.add(new BasicNameValuePair("content", content));
        pairs.add(new BasicNameValuePair("type", String.valueOf(type)));
        HttpUtil.doPost(oldUrl("jishi", "yanshoushenqing"), pairs, responseParser(), listener);
    }

    //订单评价
    public static void PostOrderPingjia(Context context, String userid, String content, int orderid, int jishiid, float pingjia1, float pingjia2, float pingjia3, ITaskFinishListener listener) {
        // The three ratings are floats with a decimal point, so 5 is sent as "5.0" and 4.5 as
        // "4.5".
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("content", content));
        pairs.add(new BasicNameValuePair("orderid", String.valueOf(orderid)));
        pairs.add(new BasicNameValuePair("jishiid", String.valueOf(jishiid)));
        pairs.add(new BasicNameValuePair("pingjia1", String.valueOf(pingjia1)));
        pairs.add(new BasicNameValuePair("pingjia2", String.valueOf(pingjia2)));
        pairs.add(new BasicNameValuePair("pingjia3", String.valueOf(pingjia3)));
        HttpUtil.doPost(oldUrl("jishi", "orderpingjia"), pairs, responseParser(), listener);
    }

    //附近
    public static void getNearbyPets(Context context, ITaskFinishListener listener, String lat, String lng, int page, int pagesize) {
        // lat and lng are strings; page and pagesize are ints converted to text.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        HttpUtil.doPost(oldUrl("jishi", "getnearby"), pairs, new NearbyParser(), listener);
    }

    //商家列表
    public static void getShangjiaList(Context context, ITaskFinishListener listener, String lat, String lng, int page, String category, String chexing) {
        // category and chexing are strings sent unchanged with the location and page.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        pairs.add(new BasicNameValuePair("category", category));
        pairs.add(new BasicNameValuePair("chexing", chexing));
        HttpUtil.doPost(oldUrl("jishi", "getshangjialist"), pairs, new ShangjiaListParser(), listener);
    }

    //门店位置
    public static void getStorePosition(Context context, ITaskFinishListener listener, String userid) {
        // Single userid field, read by StorePositionInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getstoreposition"), pairs, new StorePositionInfoParser(), listener);
    }

    //设置门店位置
    public static void setMyPosition(Context context, String userid, StorePosition position, ITaskFinishListener listener) {
        // StorePosition supplies the address and coordinates as strings, which go out unchanged.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("storeaddress", position.getStoreaddress()));
        pairs.add(new BasicNameValuePair("storelat", position.getStorelat()));
        pairs.add(new BasicNameValuePair("storelng", position.getStorelng()));
        HttpUtil.doPost(oldUrl("jishi", "setstoreposition"), pairs, responseParser(), listener);
    }

    //钱包余额
    public static void getMyWallet(Context context, ITaskFinishListener listener, String userid) {
        // The reply is read by BaseParser with Wallet.class rather than ResponseParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getmywallet"), pairs, new BaseParser(Wallet.class), listener);
    }

    //账户金额
    public static void getUserAccount(Context context, ITaskFinishListener listener, String userid) {
        // Same single userid field as getMyWallet, read by BaseParser with Qianbao.class.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getuseraccount"), pairs, new BaseParser(Qianbao.class), listener);
    }

    //资金信息
    public static void getUserFundsInfo(Context context, ITaskFinishListener listener, String userid) {
        // Single userid field, read by UsermoneyInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getuserfundsinfo"), pairs, new UsermoneyInfoParser(), listener);
    }

    //收益明细
    public static void getMyWalletInfo(Context context, ITaskFinishListener listener, String userid, int page) {
        // Sends userid and page and reads the reply with WalletInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        HttpUtil.doPost(oldUrl("jishi", "getmywalletinfo"), pairs, new WalletInfoParser(), listener);
    }

    //认证状态总览
    public static void RenzhengStatusInfoParser(Context context, ITaskFinishListener listener, String userid) {
        // The method shares its name with the parser class it creates; inside new, the name refers
        // to the parser class.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getrenzhengstatus"), pairs, new RenzhengStatusInfoParser(), listener);
    }

    //实名认证状态
    public static void getShimingStatus(Context context, ITaskFinishListener listener, String userid) {
        // Only success and message of the reply are read.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getshimingstatus"), pairs, responseParser(), listener);
    }

    //资质认证状态
    public static void getZizhiStatus(Context context, ITaskFinishListener listener, String userid) {
        // Same form and parser as getShimingStatus, posted to getzizhistatus.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getzizhistatus"), pairs, responseParser(), listener);
    }

    //场地认证状态
    public static void getChangdiStatus(Context context, ITaskFinishListener listener, String userid) {
        // Same form and parser as getShimingStatus, posted to getchangdistatus.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getchangdistatus"), pairs, responseParser(), listener);
    }

    //提交实名认证
    public static void PostShimingrenzheng(Context context, String userid, String xingming, String idcard_type, String zhengjianhaoma, ArrayList<String> paths, ITaskFinishListener listener) {
        // Text fields go as form fields and the images from paths as image0 onwards.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("xingming", xingming));
        pairs.add(new BasicNameValuePair("idcard_type", idcard_type));
        pairs.add(new BasicNameValuePair("zhengjianhaoma", zhengjianhaoma));
        HttpUtil.doPost(oldUrl("jishi", "shimingrenzheng"), pairs, imageFiles(paths), responseParser(), listener);
    }

    //提交资质认证
    public static void PostZizhirenzheng(Context context, String userid, String fuwuleixing, String fuwupinpai, String ruhangshijian, ArrayList<String> paths, ITaskFinishListener listener) {
        // Same layout as PostShimingrenzheng, with three string fields of its own.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("fuwuleixing", fuwuleixing));
        pairs.add(new BasicNameValuePair("fuwupinpai", fuwupinpai));
        pairs.add(new BasicNameValuePair("ruhangshijian", ruhangshijian));
        HttpUtil.doPost(oldUrl("jishi", "zizhirenzheng"), pairs, imageFiles(paths), responseParser(), listener);
    }

    //提交场地认证
    public static void PostChangdirenzheng(Context context, String userid, ArrayList<String> paths, ITaskFinishListener listener) {
        // Only userid is a form field; all content arrives as image parts built by imageFiles.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "changdirenzheng"), pairs, imageFiles(paths), responseParser(), listener);
    }

    //认证图片
    public static void Getrenzheng(Context context, String userid, ITaskFinishListener listener) {
        // RenZheng.class is a plain class, so no TypeToken is needed; data becomes a single
        // RenZheng inside a RenZhengResponse.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("jishi", "getrenzheng"), pairs, new ResponseParser(new RenZhengResponse(), RenZheng.class), listener);
    }

    //更换一张认证图片（type 为 changdi1..4、zhengshu1..4、shenfenzheng1..2）
    public static void Updaterenzheng(Context context, String userid, String type, String path, ITaskFinishListener listener) {
        // Sends a single part named image, not image0, alongside the type field.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("type", type));
        Map<String, File> files = new LinkedHashMap<>();
        files.put("image", new File(path));
        HttpUtil.doPost(oldUrl("jishi", "updaterenzheng"), pairs, files, responseParser(), listener);
    }

    //删除一张认证图片
    public static void Removerenzheng(Context context, String userid, String type, ITaskFinishListener listener) {
        // Sends userid and type with no file part; only success and message are read.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("type", type));
        HttpUtil.doPost(oldUrl("jishi", "removerenzheng"), pairs, responseParser(), listener);
    }

    //--- parking-lot operator (module park) ---

    //我的停车场
    public static void getUserParkList(Context context, ITaskFinishListener listener, String userid) {
        // Single userid field, read by ParkListParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        HttpUtil.doPost(oldUrl("park", "getuserparklist"), pairs, new ParkListParser(), listener);
    }

    //添加停车场
    public static void AddUserPark(Context context, String userid, String parking_name, String address, String telephone, String lat, String lng, String province, String city, String district, String shuliang, String type, String guding, String cheweiname, String unit_price, ITaskFinishListener listener) {
        // All fourteen fields are strings sent unchanged, including the coordinates, counts and
        // unit_price.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("parking_name", parking_name));
        pairs.add(new BasicNameValuePair("address", address));
        pairs.add(new BasicNameValuePair("telephone", telephone));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("province", province));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("district", district));
        pairs.add(new BasicNameValuePair("shuliang", shuliang));
        pairs.add(new BasicNameValuePair("type", type));
        pairs.add(new BasicNameValuePair("guding", guding));
        pairs.add(new BasicNameValuePair("cheweiname", cheweiname));
        pairs.add(new BasicNameValuePair("unit_price", unit_price));
        HttpUtil.doPost(oldUrl("park", "addpark"), pairs, responseParser(), listener);
    }

    //修改停车场
    public static void EditUserPark(Context context, String parking_id, String userid, String parking_name, String address, String telephone, String lat, String lng, String province, String city, String district, String shuliang, String type, String guding, String cheweiname, String unit_price, ITaskFinishListener listener) {
        // Same fourteen fields as AddUserPark, preceded by parking_id.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("parking_id", parking_id));
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("parking_name", parking_name));
        pairs.add(new BasicNameValuePair("address", address));
        pairs.add(new BasicNameValuePair("telephone", telephone));
        pairs.add(new BasicNameValuePair("lat", lat));
        pairs.add(new BasicNameValuePair("lng", lng));
        pairs.add(new BasicNameValuePair("province", province));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("district", district));
        pairs.add(new BasicNameValuePair("shuliang", shuliang));
        pairs.add(new BasicNameValuePair("type", type));
        pairs.add(new BasicNameValuePair("guding", guding));
        pairs.add(new BasicNameValuePair("cheweiname", cheweiname));
        pairs.add(new BasicNameValuePair("unit_price", unit_price));
        HttpUtil.doPost(oldUrl("park", "editpark"), pairs, responseParser(), listener);
    }

    //车位设置信息
    public static void getParkSpaceInfo(Context context, ITaskFinishListener listener, int userid) {
        // userid is an int here, converted to text, unlike most park calls that take a string.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        HttpUtil.doPost(oldUrl("park", "getparkspaceinfo"), pairs, new ParkSpaceInfoParser(), listener);
    }

    //修改车位设置
    public static void EditParkSpace(Context context, String userid, String isopen, String shuliang, ITaskFinishListener listener) {
        // isopen and shuliang are strings sent unchanged.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("isopen", isopen));
        pairs.add(new BasicNameValuePair("shuliang", shuliang));
        HttpUtil.doPost(oldUrl("park", "editparkspace"), pairs, responseParser(), listener);
    }

    //停车场订单（运营方）
    public static void getMyParkOrderList(Context context, ITaskFinishListener listener, String userid, int page) {
        // Reads the list with ParkOrderListParser; getUserParkOrderList below sends the same
        // fields but uses ParkOrdersListParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        HttpUtil.doPost(oldUrl("park", "getmyparkorderlist"), pairs, new ParkOrderListParser(), listener);
    }

    //停车订单
    public static void getUserParkOrderList(Context context, ITaskFinishListener listener, String userid, int page) {
        // Same fields as getMyParkOrderList, posted to getuserparkorderlist.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", userid));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        HttpUtil.doPost(oldUrl("park", "getuserparkorderlist"), pairs, new ParkOrdersListParser(), listener);
    }

    //--- older ride-hailing driver (module siji) ---

    //司机审核状态
    public static void CheckDriverStatus(Context context, ITaskFinishListener listener, int userid) {
        // Old overload: sends userid and reads the reply with BaseParser and
        // DriverCheckStatus.class.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        HttpUtil.doPost(oldUrl("siji", "checkdriverstatus"), pairs, new BaseParser(DriverCheckStatus.class), listener);
    }

    //未完成订单
    public static void getUnfinishedOrderForDriver(Context context, ITaskFinishListener listener, int userid) {
        // data is kept as raw text: a reply whose data is {"id":5} gives the string {"id":5}
        // inside the BaseDataResponse, and a missing data key gives an empty string.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        HttpUtil.doPost(oldUrl("siji", "getunfinishedorder"), pairs, new ResponseParser(new BaseDataResponse(), String.class), listener);
    }

    //扣款状态
    public static void checkdriverdeductionstatus(Context context, ITaskFinishListener listener, int userid) {
        // Only userid is sent, and responseParser keeps just success and message.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        HttpUtil.doPost(oldUrl("siji", "checkdriverdeductionstatus"), pairs, responseParser(), listener);
    }

    //首页数据
    public static void getDriverIndexData2(Context context, ITaskFinishListener listener, int userid) {
        // Single userid field, read by DriverIndexDataInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        HttpUtil.doPost(oldUrl("siji", "getdriverindexdata"), pairs, new DriverIndexDataInfoParser(), listener);
    }

    //司机信息
    public static void getDriverInfo(Context context, ITaskFinishListener listener, int userid) {
        // Single userid field, read by DriverInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        HttpUtil.doPost(oldUrl("siji", "getdriverinfo"), pairs, new DriverInfoParser(), listener);
    }

    //出车 / 收车
    public static void ChangeDriverOnlineStatus(Context context, int userid, ITaskFinishListener listener) {
        // Sends only userid; like the newer overload, no target state is named in the request.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        HttpUtil.doPost(oldUrl("siji", "changeonlinestatus"), pairs, responseParser(), listener);
    }

    //待接订单（一次一单）
    public static void getSinlePendingOrder(Context context, ITaskFinishListener listener, int userid, double lat, double lng) {
        // lat and lng are doubles converted with String.valueOf; the reply is read by
        // ChuxingIndexOrderInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(lng)));
        HttpUtil.doPost(oldUrl("siji", "getsinglependingorder"), pairs, new ChuxingIndexOrderInfoParser(), listener);
    }

    //接受派单
    public static void Jieshoupaidan(Context context, String orderid, int userid, ITaskFinishListener listener) {
        // Delegates to sijiOrderAction with the action jieshoupaidan.
        sijiOrderAction("jieshoupaidan", orderid, userid, listener);
    }

    //拒绝派单
    public static void Jujuepaidan(Context context, String orderid, int userid, ITaskFinishListener listener) {
        // Delegates to sijiOrderAction with the action jujuepaidan.
        sijiOrderAction("jujuepaidan", orderid, userid, listener);
    }

    //忽略订单
    public static void ChuxingHuluedingdan(Context context, String orderid, int userid, ITaskFinishListener listener) {
        // Delegates to sijiOrderAction with the action huluedingdan.
        sijiOrderAction("huluedingdan", orderid, userid, listener);
    }

    //抢单
    public static void VieOrder(Context context, String orderid, int userid, ITaskFinishListener listener) {
        // Delegates to sijiOrderAction with the action vieorder; no amount is sent, unlike the
        // newer VieOrder.
        sijiOrderAction("vieorder", orderid, userid, listener);
    }

    //司机取消订单
    public static void ChuxingCancelOrderDriver(Context context, String orderid, int userid, ITaskFinishListener listener) {
        // Delegates to sijiOrderAction with the action cancelorder; no reason is sent.
        sijiOrderAction("cancelorder", orderid, userid, listener);
    }

    //司机代乘客下单
    public static void SijiAddOrder(Context context, int userid, String mobile, String sprovince, String scity, String sdistrict, String startaddress, double slat, double slng, String saddress, ITaskFinishListener listener) {
        // Only a start point is sent, with no end point; slat and slng are doubles converted with
        // String.valueOf.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("sprovince", sprovince));
        pairs.add(new BasicNameValuePair("scity", scity));
        pairs.add(new BasicNameValuePair("sdistrict", sdistrict));
        pairs.add(new BasicNameValuePair("startaddress", startaddress));
        pairs.add(new BasicNameValuePair("slat", String.valueOf(slat)));
        pairs.add(new BasicNameValuePair("slng", String.valueOf(slng)));
        pairs.add(new BasicNameValuePair("saddress", saddress));
        HttpUtil.doPost(oldUrl("siji", "addorder"), pairs, responseParser(), listener);
    }

    //订单详情（带司机位置）
    public static void getOrderInfoWithLocation(Context context, ITaskFinishListener listener, int orderid, double lat, double lng) {
        // orderid is an int converted to text, followed by the driver's coordinates as doubles.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", String.valueOf(orderid)));
        pairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));
        pairs.add(new BasicNameValuePair("lng", String.valueOf(lng)));
        HttpUtil.doPost(oldUrl("siji", "getorderinfowithlocation"), pairs, new ChuxingOrderInfoParser(), listener);
    }

    //订单详情
    public static void getCurrentOrderInfo(Context context, ITaskFinishListener listener, int orderid) {
        // Sends only orderid and reads the reply with ChuxingOrderInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", String.valueOf(orderid)));
        HttpUtil.doPost(oldUrl("siji", "getorderinfo"), pairs, new ChuxingOrderInfoParser(), listener);
    }

    //订单计价状态
    public static void getOrderStatus(Context context, ITaskFinishListener listener, int orderid) {
        // Single orderid field, read by ChuxingOrderStatusInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", String.valueOf(orderid)));
        HttpUtil.doPost(oldUrl("siji", "getorderstatus"), pairs, new ChuxingOrderStatusInfoParser(), listener);
    }

    //开始行程
    public static void ChangeOrderToStart(Context context, int orderid, ITaskFinishListener listener) {
        // Sends only orderid, with no start location, and reads the reply as order info with
        // ChuxingOrderInfoParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", String.valueOf(orderid)));
        HttpUtil.doPost(oldUrl("siji", "changeordertostart"), pairs, new ChuxingOrderInfoParser(), listener);
    }

    //结束行程
    public static void ChangeOrderToFinished(Context context, int orderid, String eprovince, String ecity, String edistrict, String endaddress, double elat, double elng, String eaddress, ITaskFinishListener listener) {
        // Takes the end point as separate arguments rather than a ChuxingLocation; elat and elng
        // are doubles converted to text.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", String.valueOf(orderid)));
        pairs.add(new BasicNameValuePair("eprovince", eprovince));
        pairs.add(new BasicNameValuePair("ecity", ecity));
        pairs.add(new BasicNameValuePair("edistrict", edistrict));
        pairs.add(new BasicNameValuePair("endaddress", endaddress));
        pairs.add(new BasicNameValuePair("elat", String.valueOf(elat)));
        pairs.add(new BasicNameValuePair("elng", String.valueOf(elng)));
        pairs.add(new BasicNameValuePair("eaddress", eaddress));
        HttpUtil.doPost(oldUrl("siji", "changeordertofinished"), pairs, new ChuxingOrderInfoParser(), listener);
    }

    //司机确认附加费用
    public static void DriverConfirmFee2(Context context, int orderid, float tingchefei, float xichefei, float guolufei, float qitafei, ITaskFinishListener listener) {
        // Each float keeps a decimal point, so 12 is sent as "12.0", under fields ending in fei.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("orderid", String.valueOf(orderid)));
        pairs.add(new BasicNameValuePair("tingchefei", String.valueOf(tingchefei)));
        pairs.add(new BasicNameValuePair("xichefei", String.valueOf(xichefei)));
        pairs.add(new BasicNameValuePair("guolufei", String.valueOf(guolufei)));
        pairs.add(new BasicNameValuePair("qitafei", String.valueOf(qitafei)));
        HttpUtil.doPost(oldUrl("siji", "driverconfirmfee"), pairs, responseParser(), listener);
    }

    //我的行程
    public static void getChuxingOrderList(Context context, ITaskFinishListener listener, int userid, int page) {
        // Sends userid and page and reads the reply with ChuxingOrderListParser.
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
        HttpUtil.doPost(oldUrl("siji", "getorderlist"), pairs, new ChuxingOrderListParser(), listener);
    }
}
