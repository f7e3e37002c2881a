// Stand-in for the app's backend server: account endpoints (log in, codes, register, passwords, profile, certification).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import static backend.StandInServer.route;
import static backend.Store.num;
import static backend.Store.str;

final class AccountRoutes {

    private AccountRoutes() {
    }

    /** The logged-in user of the request, or null when the token is unknown. */
    static JsonObject me(StandInServer.Request r) {
        return Store.get().userByToken(r.token());
    }

    static final String NOT_LOGGED_IN = "登录已失效，请重新登录";

    static void register() {
        route("/api/user/driverlogin", r -> {
            Store s = Store.get();
            JsonObject user = s.userByMobile(r.get("mobile"));
            if (user == null || !str(user, "_password").equals(r.get("user_pass", ""))) {
                return Reply.fail("用户名或密码错误");
            }
            if (num(user, "_disabled") == 1) {
                return Reply.fail("该账号已被禁用");
            }
            s.login(user);
            return Reply.ok("登录成功", Store.view(user));
        });
        route("/api/user/drivermobilelogin", r -> {
            Store s = Store.get();
            String mobile = r.get("mobile");
            JsonObject user = s.userByMobile(mobile);
            if (user == null) {
                return Reply.fail("该手机号尚未注册");
            }
            if (!s.checkCode(mobile, r.get("code"))) {
                return Reply.fail("验证码错误");
            }
            s.login(user);
            return Reply.ok("登录成功", Store.view(user));
        });
        route("/api/app/getdrivercode", r -> {
            String mobile = r.get("mobile", "");
            if (!validMobile(mobile)) {
                return Reply.fail("手机号格式不正确");
            }
            if (Store.get().userByMobile(mobile) == null) {
                return Reply.fail("该手机号尚未注册");
            }
            Store.get().sendCode(mobile, "");
            return Reply.ok("验证码已发送", "");
        });
        route("/api/app/getregcode", r -> {
            String mobile = r.get("mobile", "");
            if (!validMobile(mobile)) {
                return Reply.fail("手机号格式不正确");
            }
            if (Store.get().userByMobile(mobile) != null) {
                return Reply.fail("该手机号已注册");
            }
            Store.get().sendCode(mobile, "注册");
            return Reply.ok("验证码已发送", "");
        });
        route("/api/user/driverregister", r -> {
            Store s = Store.get();
            String mobile = r.get("mobile", "");
            String pass = r.get("user_pass", "");
            if (!validMobile(mobile)) {
                return Reply.fail("手机号格式不正确");
            }
            if (s.userByMobile(mobile) != null) {
                return Reply.fail("该手机号已注册");
            }
            String problem = passwordProblem(pass, r.get("confirm_password"));
            if (problem != null) {
                return Reply.fail(problem);
            }
            if (!s.checkCode(mobile, r.get("code"))) {
                return Reply.fail("验证码错误");
            }
            JsonObject user = s.template("user");
            user.addProperty("username", mobile);
            user.addProperty("mobile", mobile);
            user.addProperty("nickname", "司机" + mobile.substring(mobile.length() - 4));
            user.addProperty("_password", pass);
            user.addProperty("_parent_id", r.get("parent_id", ""));
            user.addProperty("addtime", Store.now());
            s.insert("users", user);
            user.addProperty("sharecode", String.format("K%05d", num(user, "userid")));
            s.login(user);
            return Reply.ok("注册成功", Store.view(user));
        });
        route("/api/user/getpasswordfordriver", r -> {
            Store s = Store.get();
            String mobile = r.get("mobile", "");
            JsonObject user = s.userByMobile(mobile);
            if (user == null) {
                return Reply.fail("该手机号尚未注册");
            }
            String problem = passwordProblem(r.get("user_pass", ""), r.get("confirm_password"));
            if (problem != null) {
                return Reply.fail(problem);
            }
            if (!s.checkCode(mobile, r.get("code"))) {
                return Reply.fail("验证码错误");
            }
            user.addProperty("_password", r.get("user_pass"));
            return Reply.ok("密码已重置，请用新密码登录", "");
        });
        route("/api/user/editpassword", r -> {
            JsonObject user = me(r);
            if (user == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            String problem = passwordProblem(r.get("user_pass", ""), r.get("confirm_password"));
            if (problem != null) {
                return Reply.fail(problem);
            }
            if (!Store.get().checkCode(str(user, "mobile"), r.get("code"))) {
                return Reply.fail("验证码错误");
            }
            user.addProperty("_password", r.get("user_pass"));
            return Reply.ok("密码修改成功", "");
        });
        route("/api/user/logout", r -> {
            if (me(r) == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            Store.get().logout(r.token());
            return Reply.ok("已退出登录", "");
        });
        route("/api/user/getuserinfo", r -> {
            JsonObject user = me(r);
            return user == null ? Reply.fail(NOT_LOGGED_IN) : Reply.ok("获取成功", Store.view(user));
        });
        route("/api/app/updatedevicetoken", r -> {
            JsonObject user = me(r);
            if (user == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            for (String key : new String[]{"ali_device_id", "device_token", "platform", "appversioncode",
                    "appversionname", "client", "imsi", "mobilemodel", "mac"}) {
                user.addProperty("_" + key, r.get(key, ""));
            }
            return Reply.ok("更新成功", "");
        });
        route("/api/user/editavatar", r -> {
            JsonObject user = me(r);
            if (user == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            StandInServer.Request.Part file = r.files.get("file");
            if (file == null || file.data.length == 0) {
                return Reply.fail("请选择头像图片");
            }
            String url = Store.get().saveUpload(file.filename, file.data);
            user.addProperty("avatar", url);
            return Reply.ok("头像修改成功", url);
        });
        route("/api/app/uploadfile", r -> {
            if (me(r) == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            StandInServer.Request.Part file = r.files.get("file");
            if (file == null || file.data.length == 0) {
                return Reply.fail("请选择要上传的文件");
            }
            String url = Store.get().saveUpload(file.filename, file.data);
            JsonObject data = new JsonObject();
            data.addProperty("file", url);
            data.addProperty("thumb", url);
            return Reply.ok("上传成功", data);
        });
        // WeChat's OAuth token URL: the openid is fixed per code the WeChat app handed out.
        route("weixin:/sns/oauth2/access_token", r -> {
            // The real WeChat endpoint also requires appid, secret and grant_type, and it rejects
            // any code it did not issue with errcode 40029. This stub reads only the code and
            // refuses it only when it is empty or the text "null", so any other string gets
            // tokens.
            String code = r.get("code", "");
            JsonObject o = new JsonObject();
            if (code.isEmpty() || code.equals("null")) {
                o.addProperty("errcode", 40029);
                o.addProperty("errmsg", "invalid code");
                return o;
            }
            // Each token here is a SHA-256 hash of the code, so one code always yields the same
            // tokens and can be exchanged again and again. WeChat accepts a code only once and
            // issues new tokens each time.
            o.addProperty("access_token", "AT" + hash("token:" + code));
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", "RT" + hash("refresh:" + code));
            // Here the openid depends only on the code, so two different codes give two different
            // openids. WeChat instead returns the same openid for the same user and app, whatever
            // the code.
            o.addProperty("openid", "o" + hash("openid:" + code).substring(0, 27));
            // The scope is always reported as snsapi_userinfo. WeChat reports the scope that was
            // actually granted, which can also be snsapi_base.
            o.addProperty("scope", "snsapi_userinfo");
            return o;
        });

        // ---- certification (driver and vehicle papers) ----
        route("/api/user/driverregisterauth", r -> {
            JsonObject user = me(r);
            if (user == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            if (r.get("xingming", "").trim().isEmpty()) {
                return Reply.fail("请填写真实姓名");
            }
            JsonObject auth = auth(user);
            for (String key : new String[]{"xingming", "avatar", "shenfenzhengimage1", "shenfenzhengimage2",
                    "jiazhaoimage1", "zigezhengimage"}) {
                auth.addProperty(key, r.get(key, ""));
            }
            auth.addProperty("jigou_id", r.getInt("jigou_id"));
            auth.addProperty("chedui_id", r.getInt("chedui_id"));
            auth.addProperty("status", 0);
            auth.addProperty("status_format", "审核中");
            return Reply.ok("资料已提交，请等待审核", "");
        });
        route("/api/user/driverregistervehicle", r -> {
            JsonObject user = me(r);
            if (user == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            if (r.get("chepaihao", "").trim().isEmpty()) {
                return Reply.fail("请填写车牌号");
            }
            JsonObject auth = auth(user);
            for (String key : new String[]{"chepaihao", "cheliangyanse", "zuoweishu", "zhaopian", "xingshizheng1", "yunshuzheng"}) {
                auth.addProperty(key, r.get(key, ""));
            }
            user.addProperty("chepaihao", r.get("chepaihao"));
            return Reply.ok("车辆信息已提交", "");
        });
        route("/api/user/getauthinfo", r -> {
            JsonObject user = me(r);
            return user == null ? Reply.fail(NOT_LOGGED_IN) : Reply.ok("获取成功", auth(user).deepCopy());
        });
        route("/api/user/getfleetlists", r -> {
            int jigou = r.getInt("jigou_id");
            JsonArray out = new JsonArray();
            for (JsonObject f : Store.get().table("fleets")) {
                if (jigou == 0 || num(f, "jigou_id") == jigou) {
                    out.add(Store.view(f));
                }
            }
            return Reply.ok("获取成功", out);
        });
        route("/api/app/getvehiclebrands", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : Store.get().table("vehicle_brands")) {
                if (num(b, "parent_id") == 0) {
                    out.add(Store.view(b));
                }
            }
            return Reply.ok("获取成功", out);
        });
        route("/api/app/getvehiclemodels", r -> {
            int parent = r.getInt("parent_id");
            JsonArray out = new JsonArray();
            for (JsonObject b : Store.get().table("vehicle_brands")) {
                if (parent != 0 && num(b, "parent_id") == parent) {
                    out.add(Store.view(b));
                }
            }
            return Reply.ok("获取成功", out);
        });
        route("/api/app/getregionlists", r -> {
            int parent = r.getInt("parent_id");
            JsonArray out = new JsonArray();
            for (JsonObject region : Store.get().table("regions")) {
                if (num(region, "parent_id") == parent) {
                    out.add(Store.view(region));
                }
            }
            return Reply.ok("获取成功", out);
        });
        route("/api/user/facecheck", r -> {
            JsonObject user = me(r);
            if (user == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            String img = r.get("img", "").trim();
            byte[] face;
            try {
                face = java.util.Base64.getMimeDecoder().decode(img);
            } catch (IllegalArgumentException e) {
                face = new byte[0];
            }
            if (face.length == 0) {
                return Reply.fail("未检测到人脸图像，请重试");
            }
            user.addProperty("_face_image", Store.get().saveUpload("face_" + num(user, "userid") + ".jpg", face));
            user.addProperty("_facesign_time", Store.now());
            return Reply.ok("人脸识别通过", "");
        });
        route("/api/driver/health_report", r -> {
            JsonObject user = me(r);
            if (user == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            if (r.get("jiankangma", "").isEmpty() || r.get("hesuanbaogao", "").isEmpty()) {
                return Reply.fail("请上传健康码和核酸报告");
            }
            JsonObject report = new JsonObject();
            report.addProperty("_user_id", num(user, "userid"));
            report.addProperty("jiankangma", r.get("jiankangma"));
            report.addProperty("hesuanbaogao", r.get("hesuanbaogao"));
            report.addProperty("addtime", Store.now());
            Store.get().insert("health_reports", report);
            return Reply.ok("健康信息已提交", "");
        });
    }

    /** The user's certification papers (kept on the user row, off the wire). */
    static JsonObject auth(JsonObject user) {
        if (!user.has("_auth")) {
            JsonObject auth = new JsonObject();
            auth.addProperty("status", -1);
            auth.addProperty("status_format", "未提交");
            user.add("_auth", auth);
        }
        return user.getAsJsonObject("_auth");
    }

    static boolean validMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** Why a new password is refused, or null when it is fine. */
    static String passwordProblem(String pass, String confirm) {
        if (pass == null || pass.length() < 6) {
            return "密码不能少于6位";
        }
        if (confirm != null && !confirm.equals(pass)) {
            return "两次密码不一致";
        }
        return null;
    }

    static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
