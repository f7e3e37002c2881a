// Stand-in for the app's backend server: the endpoints of the older screens, answered in the shapes their parsers read.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.RideRoutes.driver;
import static backend.RideRoutes.km;
import static backend.RideRoutes.mine;
import static backend.RideRoutes.orderView;
import static backend.RideRoutes.round1;
import static backend.RideRoutes.setStatus;
import static backend.StandInServer.route;
import static backend.Store.dbl;
import static backend.Store.money;
import static backend.Store.num;
import static backend.Store.str;

/**
 * The older screens post to api/member, api/app, api/jishi, api/park and api/siji without a token:
 * they name the user by the userid field. Replies: {"success":..,"message":..[,"data":..]}.
 * Repair orders ("repair_orders"), in the status codes the technician screens read: 0 open for
 * quotes, 5 under repair, 10 waiting for the customer's acceptance, 15 done, 100 cancelled.
 */
final class OldRoutes {

    private OldRoutes() {
    }

    static final String NO_USER = "用户不存在";

    static JsonObject user(StandInServer.Request r) {
        return Store.get().user(r.getInt("userid"));
    }

    /** The older apps' profile of a user (technician, driver or parking operator), kept on the user row. */
    static JsonObject profile(JsonObject user) {
        if (!user.has("_profile")) {
            user.add("_profile", Store.get().template("profile"));
        }
        return user.getAsJsonObject("_profile");
    }

    static JsonObject list(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return Reply.old(true, rows.isEmpty() ? "没有数据" : "获取成功", a);
    }

    static List<JsonObject> rowsOf(String table, String key, int id) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Store.get().table(table)) {
            if (num(o, key) == id) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> num(b, "id") - num(a, "id"));
        return rows;
    }

    /** DUserInfo: the user row with the older apps' profile. */
    static JsonObject dUserInfo(JsonObject u) {
        JsonObject p = profile(u);
        JsonObject d = new JsonObject();
        d.addProperty("userid", num(u, "userid"));
        d.addProperty("uid", String.valueOf(num(u, "userid")));
        d.addProperty("username", str(u, "username"));
        d.addProperty("nickname", str(u, "nickname"));
        d.addProperty("avatar", str(u, "avatar"));
        d.addProperty("photovisition", str(u, "avatar"));
        d.addProperty("gender", num(p, "gender"));
        d.addProperty("mobile", str(u, "mobile"));
        d.addProperty("idcard", str(p, "idcard"));
        d.addProperty("jointime", str(p, "jointime"));
        d.addProperty("shenfen", str(p, "shenfen"));
        d.addProperty("good_at_service", str(p, "good_at_service"));
        JsonArray cars = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("good_at_cars")) {
            JsonObject car = Store.get().find("car_types", id.getAsInt());
            if (car != null) {
                cars.add(Store.view(car));
            }
        }
        d.add("good_at_cars", cars);
        d.addProperty("chexing", str(p, "chexing"));
        d.addProperty("address", str(p, "address"));
        d.addProperty("lat", str(p, "lat"));
        d.addProperty("lng", str(p, "lng"));
        d.addProperty("amount", dbl(u, "_balance"));
        return d;
    }

    static String distanceText(double km) {
        return km <= 0 ? "" : String.format("%.1f", km);
    }

    static double kmFrom(StandInServer.Request r, JsonObject row, String latKey, String lngKey) {
        return km(r.getDouble("lat"), r.getDouble("lng"), parse(str(row, latKey)), parse(str(row, lngKey)));
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Saves the posted image parts image0..imageN and gives back their URLs. */
    static JsonArray images(StandInServer.Request r) {
        JsonArray urls = new JsonArray();
        for (Map.Entry<String, StandInServer.Request.Part> e : r.files.entrySet()) {
            if (e.getKey().startsWith("image") && e.getValue().data.length > 0) {
                urls.add(Store.get().saveUpload(e.getValue().filename, e.getValue().data));
            }
        }
        return urls;
    }

    static void register() {
        registerMember();
        registerApp();
        registerJishi();
        registerPark();
        registerSiji();
    }

    // ---------------------------------------------------------------- member

    static void registerMember() {
        route("/api/member/getregcode", r -> {
            String mobile = r.get("mobile", "");
            if (!AccountRoutes.validMobile(mobile)) {
                return Reply.old(false, "手机号格式不正确");
            }
            if (Store.get().userByMobile(mobile) != null) {
                return Reply.old(false, "该手机号已注册");
            }
            Store.get().sendCode(mobile, "注册");
            return Reply.old(true, "验证码已发送");
        });
        route("/api/member/register", r -> {
            Store s = Store.get();
            String mobile = r.get("mobile", "");
            if (!AccountRoutes.validMobile(mobile)) {
                return Reply.old(false, "手机号格式不正确");
            }
            if (s.userByMobile(mobile) != null) {
                return Reply.old(false, "该手机号已注册");
            }
            String problem = AccountRoutes.passwordProblem(r.get("password", ""), null);
            if (problem != null) {
                return Reply.old(false, problem);
            }
            if (!s.checkCode(mobile, r.get("code"))) {
                return Reply.old(false, "验证码错误");
            }
            JsonObject user = s.template("user");
            user.addProperty("username", mobile);
            user.addProperty("mobile", mobile);
            String nickname = r.get("nickname", "").trim();
            user.addProperty("nickname", nickname.isEmpty() ? "用户" + mobile.substring(7) : nickname);
            user.addProperty("_password", r.get("password"));
            user.addProperty("addtime", Store.now());
            s.insert("users", user);
            user.addProperty("sharecode", String.format("K%05d", num(user, "userid")));
            profile(user).addProperty("jointime", Store.now().substring(0, 10));
            return Reply.old(true, "注册成功，请登录");
        });
        route("/api/member/forgotcheckcode", r -> {
            String mobile = r.get("mobile", "");
            JsonObject u = Store.get().userByMobile(mobile);
            if (u == null) {
                return Reply.old(false, "该手机号尚未注册");
            }
            if (!Store.get().checkCode(mobile, r.get("code"))) {
                return Reply.old(false, "验证码错误");
            }
            u.addProperty("_reset_until", System.currentTimeMillis() + Store.CODE_LIFETIME_MS);
            return Reply.old(true, "验证通过，请设置新密码");
        });
        route("/api/member/forgotmodifypassword", r -> {
            JsonObject u = Store.get().userByMobile(r.get("mobile", ""));
            if (u == null) {
                return Reply.old(false, "该手机号尚未注册");
            }
            if (!u.has("_reset_until") || u.get("_reset_until").getAsLong() < System.currentTimeMillis()) {
                return Reply.old(false, "请先验证手机号");
            }
            String problem = AccountRoutes.passwordProblem(r.get("password", ""), r.get("confirm_password"));
            if (problem != null) {
                return Reply.old(false, problem);
            }
            u.addProperty("_password", r.get("password"));
            u.remove("_reset_until");
            return Reply.old(true, "密码已重置，请登录");
        });
        route("/api/member/getbindcode", r -> {
            String mobile = r.get("mobile", "");
            if (!AccountRoutes.validMobile(mobile)) {
                return Reply.old(false, "手机号格式不正确");
            }
            if (Store.get().userByMobile(mobile) != null) {
                return Reply.old(false, "该手机号已被绑定");
            }
            Store.get().sendCode(mobile, "绑定手机");
            return Reply.old(true, "验证码已发送");
        });
        route("/api/member/bindmobile", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            String mobile = r.get("mobile", "");
            JsonObject other = Store.get().userByMobile(mobile);
            if (other != null && other != u) {
                return Reply.old(false, "该手机号已被绑定");
            }
            if (!Store.get().checkCode(mobile, r.get("code"))) {
                return Reply.old(false, "验证码错误");
            }
            u.addProperty("mobile", mobile);
            return Reply.old(true, "手机号绑定成功");
        });
        route("/api/member/updatedevicetoken", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            u.addProperty("_device_token", r.get("device_token", ""));
            return Reply.old(true, "推送设备号已更新");
        });
        route("/api/member/usecode", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            String code = r.get("code", "").trim();
            JsonObject owner = MessageRoutes.userByAccount(code);
            if (owner == null) {
                return Reply.old(false, "分享码不存在");
            }
            if (owner == u) {
                return Reply.old(false, "不能使用自己的分享码");
            }
            if (!str(u, "_parent_id").isEmpty()) {
                return Reply.old(false, "您已使用过分享码");
            }
            u.addProperty("_parent_id", String.valueOf(num(owner, "userid")));
            return Reply.old(true, "分享码使用成功，推荐人：" + str(owner, "nickname"));
        });
        route("/api/member/uploadavatar", r -> {
            JsonObject u = user(r);
            JsonObject res = new JsonObject();
            StandInServer.Request.Part file = r.files.get("avatar");
            if (u == null || file == null || file.data.length == 0) {
                res.addProperty("result", false);
                res.addProperty("msg", u == null ? NO_USER : "请选择头像图片");
                return res;
            }
            String url = Store.get().saveUpload(file.filename, file.data);
            u.addProperty("avatar", url);
            res.addProperty("result", true);
            res.addProperty("msg", url);
            return res;
        });
        route("/api/member/getmessagelist", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            return list(viewsOf(Store.page(MessageRoutes.messagesOf(u), r.getInt("page"))));
        });
        route("/api/member/getmymessagelist", r -> {
            List<JsonObject> rows = new ArrayList<>(Store.get().table("knowledge"));
            return list(viewsOf(Store.page(rows, r.getInt("page"), r.getInt("pagesize"))));
        });
        route("/api/member/getmymessageinfo", r -> {
            JsonObject k = Store.get().find("knowledge", r.getInt("id"));
            return k == null ? Reply.old(false, "内容不存在") : Reply.old(true, "获取成功", Store.view(k));
        });
        route("/api/member/deletemessage", r -> {
            JsonObject u = user(r);
            JsonObject m = u == null ? null : MessageRoutes.ownMessage(r, u);
            if (m == null) {
                return Reply.old(false, "消息不存在");
            }
            Store.get().remove("messages", m);
            return Reply.old(true, "消息已删除");
        });
        route("/api/member/readmessage", r -> {
            JsonObject u = user(r);
            JsonObject m = u == null ? null : MessageRoutes.ownMessage(r, u);
            if (m == null) {
                return Reply.old(false, "消息不存在");
            }
            m.addProperty("is_read", 1);
            m.addProperty("isread", "1");
            return Reply.old(true, "已读");
        });
        route("/api/member/messageallread", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            for (JsonObject m : MessageRoutes.messagesOf(u)) {
                m.addProperty("is_read", 1);
                m.addProperty("isread", "1");
            }
            return Reply.old(true, "操作成功");
        });
        route("/api/member/getunreadmessagecount", r -> {
            JsonObject u = user(r);
            int unread = 0;
            if (u != null) {
                for (JsonObject m : MessageRoutes.messagesOf(u)) {
                    if (num(m, "is_read") == 0) {
                        unread++;
                    }
                }
            }
            return Reply.old(u != null, String.valueOf(unread));
        });
        route("/api/member/getordermessagelist", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            List<JsonObject> page = Store.page(rowsOf("order_messages", "_user_id", num(u, "userid")), r.getInt("page"), r.getInt("pagesize"));
            if (page.isEmpty()) {
                return Reply.old(false, "没有新的数据", new JsonArray());
            }
            return Reply.old(true, "获取成功", Store.views(page));
        });
        route("/api/member/readordermessage", r -> {
            JsonObject m = Store.get().find("order_messages", r.getInt("id"));
            if (m == null || num(m, "_user_id") != r.getInt("userid")) {
                return Reply.old(false, "消息不存在");
            }
            m.addProperty("isread", 1);
            return Reply.old(true, "已读");
        });
        route("/api/member/getsystemmessagelist", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            boolean systemOnly = r.get("level", "").equals("system");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : MessageRoutes.messagesOf(u)) {
                if (systemOnly && !str(m, "typename").equals("系统通知")) {
                    continue;
                }
                JsonObject v = new JsonObject();
                v.addProperty("content", str(m, "content"));
                v.addProperty("addtime", str(m, "addtime"));
                v.addProperty("isread", num(m, "is_read"));
                v.addProperty("url", str(m, "url"));
                rows.add(v);
            }
            List<JsonObject> page = Store.page(rows, r.getInt("page"), r.getInt("pagesize"));
            if (page.isEmpty()) {
                return Reply.old(false, "没有新的数据", new JsonArray());
            }
            JsonArray a = new JsonArray();
            page.forEach(a::add);
            return Reply.old(true, "获取成功", a);
        });
        route("/api/member/tijiaofankui", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return Reply.old(false, "请填写内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("_user_id", num(u, "userid"));
            f.addProperty("content", content);
            f.addProperty("address", r.get("address", ""));
            f.addProperty("lat", r.get("lat", ""));
            f.addProperty("lng", r.get("lng", ""));
            f.addProperty("addtime", Store.now());
            f.addProperty("zhuangtai", "待回复");
            f.addProperty("recontent", "");
            Store.get().insert("feedbacks", f);
            return Reply.old(true, "提交成功，感谢您的反馈");
        });
        route("/api/member/getfankuilist", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            return list(viewsOf(Store.page(rowsOf("feedbacks", "_user_id", num(u, "userid")), r.getInt("page"), r.getInt("pagesize"))));
        });
        route("/api/member/getfankuiinfo", r -> {
            JsonObject f = Store.get().find("feedbacks", r.getInt("id"));
            return f == null ? Reply.old(false, "内容不存在") : Reply.old(true, "获取成功", Store.view(f));
        });
        route("/api/member/getbankinfo", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            return Reply.old(true, "获取成功", Store.views(rowsOf("bank_cards", "_user_id", num(u, "userid"))));
        });
        route("/api/member/addbankinfo", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            String number = r.get("cardnumber", "").replace(" ", "");
            if (!number.matches("\\d{12,19}")) {
                return Reply.old(false, "银行卡号不正确");
            }
            if (r.get("realname", "").trim().isEmpty() || r.get("bankname", "").trim().isEmpty()) {
                return Reply.old(false, "请填写开户人和银行名称");
            }
            for (JsonObject c : rowsOf("bank_cards", "_user_id", num(u, "userid"))) {
                if (str(c, "_number").equals(number)) {
                    return Reply.old(false, "该银行卡已添加");
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("_user_id", num(u, "userid"));
            c.addProperty("_number", number);
            c.addProperty("bankname", r.get("bankname").trim());
            c.addProperty("cardnumber", number.substring(0, 4) + " **** **** " + number.substring(number.length() - 4));
            c.addProperty("logo", "");
            c.addProperty("realname", r.get("realname").trim());
            c.addProperty("_kaihuhang", r.get("kaihuhang", ""));
            c.addProperty("_tel", r.get("tel", ""));
            Store.get().insert("bank_cards", c);
            return Reply.old(true, "银行卡添加成功");
        });
        route("/api/member/removebankinfo", r -> {
            JsonObject c = Store.get().find("bank_cards", r.getInt("id"));
            if (c == null || num(c, "_user_id") != r.getInt("userid")) {
                return Reply.old(false, "银行卡不存在");
            }
            Store.get().remove("bank_cards", c);
            return Reply.old(true, "银行卡已删除");
        });
    }

    static List<JsonObject> viewsOf(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            out.add(Store.view(o));
        }
        return out;
    }

    // ---------------------------------------------------------------- app

    static void registerApp() {
        route("/api/app/getversionname", r -> Reply.old(true, str(Store.get().config.getAsJsonObject("app_version"), "version")));
        // The older ride hub's version check: a GET whose whole body is the Version.
        route("/Api/Index/getdriverversion", r -> {
            JsonObject v = Store.get().config.getAsJsonObject("app_version");
            JsonObject out = new JsonObject();
            out.addProperty("version", str(v, "version"));
            out.addProperty("desc", str(v, "desc"));
            out.addProperty("url", str(v, "url"));
            return out;
        });
        route("/api/app/getcartypes", r -> {
            int pid = r.getInt("pid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : Store.get().table("car_types")) {
                if (num(c, "_pid") == pid) {
                    rows.add(Store.view(c));
                }
            }
            return list(rows);
        });
    }

    // ---------------------------------------------------------------- jishi (technicians)

    static JsonObject paihang(JsonObject o, StandInServer.Request r, int me) {
        JsonObject v = new JsonObject();
        v.addProperty("id", num(o, "id"));
        v.addProperty("chexing", str(o, "chexing"));
        v.addProperty("gongzhong", str(o, "gongzhong"));
        v.addProperty("beizhu", str(o, "beizhu"));
        v.addProperty("thumb", str(o, "thumb"));
        v.addProperty("addtime", str(o, "addtime"));
        v.addProperty("yuyueriqi", str(o, "yuyueriqi"));
        v.addProperty("distance", distanceText(kmFrom(r, o, "lat", "lng")));
        JsonObject quote = quoteOf(o, me);
        v.addProperty("price", quote != null ? parse(str(quote, "price")) : 0);
        v.addProperty("comment_num", rowsOf("order_comments", "_order_id", num(o, "id")).size());
        v.addProperty("baojia_num", rowsOf("quotes", "_order_id", num(o, "id")).size());
        return v;
    }

    static JsonObject quoteOf(JsonObject order, int jishi) {
        for (JsonObject q : rowsOf("quotes", "_order_id", num(order, "id"))) {
            if (num(q, "_jishi_id") == jishi) {
                return q;
            }
        }
        return null;
    }

    static String repairStatusText(int status) {
        switch (status) {
            case 0:
                return "待报价";
            case 5:
                return "维修中";
            case 10:
                return "待验收";
            case 15:
                return "已完成";
            default:
                return "已取消";
        }
    }

    static JsonObject orderRow(JsonObject o, StandInServer.Request r, int me) {
        JsonObject customer = Store.get().user(num(o, "_user_id"));
        JsonObject jishi = Store.get().user(num(o, "jishi_id"));
        JsonObject quote = quoteOf(o, me);
        JsonObject v = new JsonObject();
        v.addProperty("id", num(o, "id"));
        v.addProperty("sn", str(o, "sn"));
        v.addProperty("title", str(o, "title"));
        v.addProperty("type", str(o, "gongzhong"));
        v.addProperty("status", num(o, "status"));
        v.addProperty("statustext", repairStatusText(num(o, "status")));
        v.addProperty("addtime", str(o, "addtime"));
        v.addProperty("price", quote != null ? str(quote, "price") : "");
        v.addProperty("jishiname", jishi != null ? str(jishi, "nickname") : "");
        v.addProperty("profile_image_url", customer != null ? str(customer, "avatar") : "");
        v.addProperty("mobile", customer != null ? str(customer, "mobile") : "");
        v.addProperty("address", str(o, "address"));
        v.addProperty("distance", distanceText(kmFrom(r, o, "lat", "lng")));
        v.addProperty("lat", str(o, "lat"));
        v.addProperty("lng", str(o, "lng"));
        return v;
    }

    static JsonObject quoteView(JsonObject q) {
        JsonObject jishi = Store.get().user(num(q, "_jishi_id"));
        JsonObject v = Store.view(q);
        v.addProperty("jishirealname", jishi != null ? str(jishi, "nickname") : "");
        v.addProperty("jishitouxiang", jishi != null ? str(jishi, "avatar") : "");
        v.addProperty("imagescounts", q.has("_images") ? q.getAsJsonArray("_images").size() : 0);
        return v;
    }

    static JsonObject orderInfo(JsonObject o) {
        JsonObject customer = Store.get().user(num(o, "_user_id"));
        JsonObject v = new JsonObject();
        v.addProperty("sn", str(o, "sn"));
        v.addProperty("status", num(o, "status"));
        v.addProperty("zh_status", repairStatusText(num(o, "status")));
        v.addProperty("gongzhong", str(o, "gongzhong"));
        v.addProperty("chexing", str(o, "chexing"));
        v.addProperty("beizhu", str(o, "beizhu"));
        v.addProperty("addtime", str(o, "addtime"));
        v.addProperty("address", str(o, "address"));
        v.addProperty("yuyueriqi", str(o, "yuyueriqi"));
        List<JsonObject> quotes = rowsOf("quotes", "_order_id", num(o, "id"));
        v.addProperty("baojia_count", quotes.size());
        v.addProperty("comment_count", rowsOf("order_comments", "_order_id", num(o, "id")).size());
        v.add("pics", o.has("pics") ? o.get("pics").deepCopy() : new JsonArray());
        JsonArray list = new JsonArray();
        for (JsonObject q : quotes) {
            list.add(quoteView(q));
        }
        v.add("baojialist", list);
        JsonObject info = new JsonObject();
        info.addProperty("username", customer != null ? str(customer, "nickname") : "");
        info.addProperty("touxiang", customer != null ? str(customer, "avatar") : "");
        info.addProperty("mobile", customer != null ? str(customer, "mobile") : "");
        info.addProperty("address", str(o, "address"));
        info.addProperty("lat", str(o, "lat"));
        info.addProperty("lng", str(o, "lng"));
        v.add("userinfo", info);
        v.addProperty("username", str(info, "username"));
        v.addProperty("touxiang", str(info, "touxiang"));
        v.addProperty("mobile", str(info, "mobile"));
        v.addProperty("lat", str(o, "lat"));
        v.addProperty("lng", str(o, "lng"));
        return v;
    }

    /** The technician's orders by group: 0 quoted and waiting, 1 under repair (or waiting for acceptance), 2 all. */
    static List<JsonObject> myRepairOrders(int me, int group) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Store.get().table("repair_orders")) {
            int s = num(o, "status");
            boolean quoted = quoteOf(o, me) != null;
            boolean assigned = num(o, "jishi_id") == me;
            boolean match = group == 0 ? s == 0 && quoted : group == 1 ? assigned && (s == 5 || s == 10) : quoted || assigned || num(o, "_user_id") == me;
            if (match) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> num(b, "id") - num(a, "id"));
        return rows;
    }

    static JsonObject jindu(JsonObject order, String text, boolean ok) {
        if (!order.has("_jindu")) {
            order.add("_jindu", new JsonArray());
        }
        JsonObject j = new JsonObject();
        j.addProperty("shijian", Store.now());
        j.addProperty("jindu", text);
        j.addProperty("isok", ok);
        order.getAsJsonArray("_jindu").add(j);
        return j;
    }

    static void registerJishi() {
        route("/api/jishi/getjishiinfo", r -> {
            JsonObject u = user(r);
            return u == null ? Reply.old(false, NO_USER) : Reply.old(true, "获取成功", dUserInfo(u));
        });
        route("/api/jishi/updatejishiinfo", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            String nickname = r.get("nickname", "").trim();
            if (nickname.isEmpty()) {
                return Reply.old(false, "请填写姓名");
            }
            JsonObject p = profile(u);
            u.addProperty("nickname", nickname);
            p.addProperty("gender", r.getInt("sex"));
            p.addProperty("idcard", r.get("idcard", ""));
            p.addProperty("jointime", r.get("jointime", ""));
            p.addProperty("good_at_service", r.get("goodatservice", ""));
            // the screens send the brands' names (CarType.u), joined by commas
            JsonArray cars = new JsonArray();
            for (String name : r.get("goodatcars", "").split(",")) {
                for (JsonObject car : Store.get().table("car_types")) {
                    if (!name.trim().isEmpty() && str(car, "u").equals(name.trim())) {
                        cars.add(num(car, "id"));
                        break;
                    }
                }
            }
            p.add("good_at_cars", cars);
            return Reply.old(true, "资料已更新");
        });
        route("/api/jishi/getrenzhengziliao", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            JsonObject p = profile(u);
            StringBuilder cars = new StringBuilder();
            for (JsonElement id : p.getAsJsonArray("good_at_cars")) {
                JsonObject car = Store.get().find("car_types", id.getAsInt());
                if (car != null) {
                    cars.append(cars.length() > 0 ? "," : "").append(str(car, "u"));
                }
            }
            JsonObject j = new JsonObject();
            j.addProperty("realname", str(p, "realname").isEmpty() ? str(u, "nickname") : str(p, "realname"));
            j.addProperty("touxiang", str(u, "avatar"));
            j.addProperty("gongzhong", str(p, "good_at_service"));
            j.addProperty("good_at_car", cars.toString());
            j.addProperty("jointime", str(p, "jointime"));
            j.addProperty("mobile", str(u, "mobile"));
            j.addProperty("chengshi", str(p, "storecity"));
            j.addProperty("storeaddress", str(p, "storeaddress"));
            return Reply.old(true, "获取成功", j);
        });
        route("/api/jishi/online", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            boolean on = r.get("onoff", "").equals("online");
            profile(u).addProperty("online", on ? 1 : 0);
            return Reply.old(true, on ? "已上线，可以接单了" : "已下线");
        });
        route("/api/jishi/getindexorder", r -> {
            List<JsonObject> rows = new ArrayList<>();
            int me = r.getInt("userid");
            for (JsonObject o : Store.get().table("repair_orders")) {
                if (num(o, "status") == 0 && num(o, "_user_id") != me) {
                    rows.add(paihang(o, r, me));
                }
            }
            rows.sort((a, b) -> Double.compare(parse(str(a, "distance")), parse(str(b, "distance"))));
            return list(Store.page(rows, r.getInt("page")));
        });
        route("/api/jishi/getjishiorder", r -> {
            List<JsonObject> rows = new ArrayList<>();
            int me = r.getInt("userid");
            for (JsonObject o : Store.get().table("repair_orders")) {
                if (num(o, "jishi_id") == me) {
                    rows.add(paihang(o, r, me));
                }
            }
            return list(Store.page(rows, r.getInt("page")));
        });
        route("/api/jishi/tuijianlist", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            String skills = str(profile(u), "good_at_service");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : Store.get().table("repair_orders")) {
                if (num(o, "status") == 0 && num(o, "_user_id") != num(u, "userid") && !str(o, "gongzhong").isEmpty()
                        && skills.contains(str(o, "gongzhong"))) {
                    rows.add(paihang(o, r, num(u, "userid")));
                }
            }
            return list(Store.page(rows, r.getInt("page")));
        });
        route("/api/jishi/getpaihangbang", r -> {
            JsonObject u = user(r);
            int me = u == null ? 0 : num(u, "userid");
            String skills = u == null ? "" : str(profile(u), "good_at_service");
            boolean withPics = r.get("haspic", "").equals("1");
            boolean fit = r.get("fitmyfuwu", "").equals("1");
            double within = parse(r.get("juli", ""));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : Store.get().table("repair_orders")) {
                if (num(o, "status") != 0 || num(o, "_user_id") == me) {
                    continue;
                }
                if (withPics && (!o.has("pics") || o.getAsJsonArray("pics").size() == 0)) {
                    continue;
                }
                if (fit && !skills.contains(str(o, "gongzhong"))) {
                    continue;
                }
                if (within > 0 && kmFrom(r, o, "lat", "lng") > within) {
                    continue;
                }
                rows.add(paihang(o, r, me));
            }
            rows.sort((a, b) -> Double.compare(parse(str(a, "distance")), parse(str(b, "distance"))));
            return list(Store.page(rows, r.getInt("page")));
        });
        route("/api/jishi/getorderslist", r -> {
            int me = r.getInt("userid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : Store.page(myRepairOrders(me, r.getInt("type")), r.getInt("page"))) {
                rows.add(orderRow(o, r, me));
            }
            return list(rows);
        });
        route("/api/jishi/getgrouporder", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : rowsOf("repair_orders", "group_id", r.getInt("group_id"))) {
                rows.add(orderRow(o, r, num(o, "jishi_id")));
            }
            return list(Store.page(rows, r.getInt("page"), r.getInt("pagesize")));
        });
        route("/api/jishi/getorderinfo", r -> {
            JsonObject o = Store.get().find("repair_orders", r.getInt("orderid"));
            return o == null ? Reply.old(false, "订单不存在") : Reply.old(true, "获取成功", orderInfo(o));
        });
        route("/api/jishi/getmyorderinfo", r -> {
            JsonObject o = Store.get().find("repair_orders", r.getInt("orderid"));
            int me = r.getInt("userid");
            if (o == null || (num(o, "jishi_id") != me && quoteOf(o, me) == null && num(o, "_user_id") != me)) {
                return Reply.old(false, "订单不存在");
            }
            return Reply.old(true, "获取成功", orderInfo(o));
        });
        route("/api/jishi/getmyordercounts", r -> {
            int me = r.getInt("userid");
            if (Store.get().user(me) == null) {
                return Reply.old(false, NO_USER);
            }
            return Reply.old(true, myRepairOrders(me, 0).size() + "," + myRepairOrders(me, 1).size() + "," + myRepairOrders(me, 2).size());
        });
        route("/api/jishi/getorderjindulists", r -> {
            JsonObject o = Store.get().find("repair_orders", r.getInt("orderid"));
            List<JsonObject> rows = new ArrayList<>();
            if (o != null && o.has("_jindu")) {
                for (JsonElement e : o.getAsJsonArray("_jindu")) {
                    rows.add(e.getAsJsonObject().deepCopy());
                }
            }
            return list(Store.page(rows, r.getInt("page"), r.getInt("pagesize")));
        });
        route("/api/jishi/getordercommentlists", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : rowsOf("order_comments", "_order_id", r.getInt("orderid"))) {
                JsonObject author = Store.get().user(num(c, "_user_id"));
                JsonObject v = new JsonObject();
                v.addProperty("username", author != null ? str(author, "nickname") : "");
                v.addProperty("usertouxiang", author != null ? str(author, "avatar") : "");
                v.addProperty("content", str(c, "content"));
                v.addProperty("addtime", str(c, "addtime"));
                rows.add(v);
            }
            return list(Store.page(rows, r.getInt("page")));
        });
        route("/api/jishi/addordercomment", r -> {
            JsonObject u = user(r);
            JsonObject o = Store.get().find("repair_orders", r.getInt("orderid"));
            if (u == null || o == null) {
                return Reply.old(false, u == null ? NO_USER : "订单不存在");
            }
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return Reply.old(false, "请填写留言内容");
            }
            JsonObject c = new JsonObject();
            c.addProperty("_order_id", num(o, "id"));
            c.addProperty("_user_id", num(u, "userid"));
            c.addProperty("content", content);
            c.addProperty("addtime", Store.now());
            Store.get().insert("order_comments", c);
            return Reply.old(true, "留言成功");
        });
        route("/api/jishi/getbaojiainfo", r -> {
            JsonObject q = Store.get().find("quotes", r.getInt("baojiaid"));
            return q == null ? Reply.old(false, "报价不存在") : Reply.old(true, "获取成功", quoteView(q));
        });
        route("/api/jishi/tijiaobaojia", r -> {
            JsonObject u = user(r);
            JsonObject o = Store.get().find("repair_orders", r.getInt("orderid"));
            if (u == null || o == null) {
                return Reply.old(false, u == null ? NO_USER : "订单不存在");
            }
            if (num(o, "status") != 0) {
                return Reply.old(false, "该订单已不再接受报价");
            }
            double price = parse(r.get("jiage", ""));
            if (price <= 0) {
                return Reply.old(false, "请填写报价金额");
            }
            JsonObject q = quoteOf(o, num(u, "userid"));
            if (q == null) {
                q = new JsonObject();
                q.addProperty("_order_id", num(o, "id"));
                q.addProperty("_jishi_id", num(u, "userid"));
                Store.get().insert("quotes", q);
            }
            q.addProperty("price", String.format("%.2f", price));
            q.addProperty("content", r.get("beizhu", ""));
            q.addProperty("address", r.get("address", ""));
            q.addProperty("addtime", Store.now());
            q.add("_images", images(r));
            return Reply.old(true, "报价已提交");
        });
        route("/api/jishi/editbaojia", r -> {
            JsonObject u = user(r);
            JsonObject o = Store.get().find("repair_orders", r.getInt("orderid"));
            if (u == null || o == null) {
                return Reply.old(false, u == null ? NO_USER : "订单不存在");
            }
            if (num(o, "status") != 0) {
                return Reply.old(false, "该订单已不再接受报价");
            }
            JsonArray parts;
            try {
                parts = new JsonParser().parse(r.get("peijian", "[]")).getAsJsonArray();
            } catch (RuntimeException e) {
                return Reply.old(false, "配件清单格式不正确");
            }
            double total = parse(r.get("numbers", "")) * parse(r.get("per", ""));
            for (JsonElement e : parts) {
                JsonObject part = e.getAsJsonObject();
                total += parse(str(part, "numbers")) * parse(str(part, "per"));
            }
            if (total <= 0) {
                return Reply.old(false, "报价金额不能为0");
            }
            JsonObject q = quoteOf(o, num(u, "userid"));
            if (q == null) {
                q = new JsonObject();
                q.addProperty("_order_id", num(o, "id"));
                q.addProperty("_jishi_id", num(u, "userid"));
                Store.get().insert("quotes", q);
            }
            q.addProperty("price", String.format("%.2f", total));
            q.addProperty("content", r.get("content", ""));
            q.addProperty("address", r.get("address", ""));
            q.addProperty("addtime", Store.now());
            q.add("_peijian", parts);
            return Reply.old(true, String.format("报价已提交，合计%.2f元", total));
        });
        route("/api/jishi/faburenwu", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            String need = r.get("xuqiu", "").trim();
            if (need.isEmpty()) {
                return Reply.old(false, "请填写需求");
            }
            JsonObject o = new JsonObject();
            o.addProperty("_user_id", num(u, "userid"));
            o.addProperty("jishi_id", 0);
            o.addProperty("group_id", 0);
            o.addProperty("title", need);
            o.addProperty("gongzhong", "");
            o.addProperty("chexing", r.get("chexing", ""));
            o.addProperty("beizhu", need);
            JsonArray pics = new JsonArray();
            for (JsonElement url : images(r)) {
                JsonObject img = new JsonObject();
                img.addProperty("largeurl", url.getAsString());
                img.addProperty("smallurl", url.getAsString());
                pics.add(img);
            }
            o.add("pics", pics);
            o.addProperty("thumb", pics.size() > 0 ? pics.get(0).getAsJsonObject().get("smallurl").getAsString() : "");
            o.addProperty("address", r.get("didian", ""));
            o.addProperty("lat", r.get("lat", ""));
            o.addProperty("lng", r.get("lng", ""));
            o.addProperty("yuyueriqi", r.get("stime", ""));
            o.addProperty("addtime", Store.now());
            o.addProperty("status", 0);
            Store.get().insert("repair_orders", o);
            o.addProperty("sn", String.format("WX%08d", num(o, "id")));
            jindu(o, "任务已发布", true);
            return Reply.old(true, "任务发布成功");
        });
        route("/api/jishi/yanshoushenqing", r -> {
            JsonObject o = Store.get().find("repair_orders", r.getInt("orderid"));
            if (o == null) {
                return Reply.old(false, "订单不存在");
            }
            if (num(o, "status") != 5) {
                return Reply.old(false, "订单当前状态为" + repairStatusText(num(o, "status")) + "，不能申请验收");
            }
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return Reply.old(false, "请填写维修说明");
            }
            o.addProperty("status", 10);
            o.addProperty("_yanshou_type", r.getInt("type"));
            jindu(o, "技师申请验收：" + content, true);
            MessageRoutes.notify(num(o, "_user_id"), "验收申请", "您的订单" + str(o, "sn") + "已维修完成，请验收。");
            return Reply.old(true, "验收申请已提交");
        });
        route("/api/jishi/orderpingjia", r -> {
            JsonObject u = user(r);
            JsonObject o = Store.get().find("repair_orders", r.getInt("orderid"));
            if (u == null || o == null) {
                return Reply.old(false, u == null ? NO_USER : "订单不存在");
            }
            if (r.get("content", "").trim().isEmpty()) {
                return Reply.old(false, "请填写评价内容");
            }
            JsonObject c = new JsonObject();
            c.addProperty("_order_id", num(o, "id"));
            c.addProperty("userid", num(u, "userid"));
            c.addProperty("jishiid", r.getInt("jishiid"));
            c.addProperty("orderid", num(o, "id"));
            c.addProperty("content", r.get("content").trim());
            c.addProperty("pingji1", r.getDouble("pingjia1"));
            c.addProperty("pingji2", r.getDouble("pingjia2"));
            c.addProperty("pingji3", r.getDouble("pingjia3"));
            c.addProperty("pingji", Math.round((r.getDouble("pingjia1") + r.getDouble("pingjia2") + r.getDouble("pingjia3")) / 3));
            c.addProperty("addtime", Store.now());
            Store.get().insert("ratings", c);
            return Reply.old(true, "评价成功");
        });
        route("/api/jishi/getnearby", r -> {
            JsonArray data = new JsonArray();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : Store.get().table("users")) {
                JsonObject p = u.getAsJsonObject("_profile");
                if (p == null || str(p, "lat").isEmpty()) {
                    continue;
                }
                JsonObject v = new JsonObject();
                v.addProperty("nickname", str(u, "nickname"));
                v.addProperty("gender", String.valueOf(num(p, "gender")));
                v.addProperty("userid", num(u, "userid"));
                v.addProperty("IMusername", str(u, "sharecode"));
                v.addProperty("birthday", "");
                v.addProperty("profile_image_url", str(u, "avatar"));
                v.addProperty("last_date", str(u, "addtime"));
                v.addProperty("isfollow", 0);
                double d = kmFrom(r, p, "lat", "lng");
                v.addProperty("distance", distanceText(d));
                v.addProperty("_km", d);
                v.addProperty("address", str(p, "address"));
                v.addProperty("signature", str(p, "good_at_service"));
                v.addProperty("chatusername", str(u, "sharecode"));
                rows.add(v);
            }
            rows.sort((a, b) -> Double.compare(dbl(a, "_km"), dbl(b, "_km")));
            for (JsonObject v : Store.page(rows, r.getInt("page"), r.getInt("pagesize"))) {
                v.remove("_km");
                data.add(v);
            }
            return Reply.old(true, "获取成功", data);
        });
        route("/api/jishi/getshangjialist", r -> {
            String category = r.get("category", "");
            String chexing = r.get("chexing", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject shop : Store.get().table("shops")) {
                if (!category.isEmpty() && !category.equals("0") && !str(shop, "_category").equals(category)) {
                    continue;
                }
                if (!chexing.isEmpty() && !str(shop, "_chexing").isEmpty() && !str(shop, "_chexing").contains(chexing)) {
                    continue;
                }
                JsonObject v = Store.view(shop);
                double d = kmFrom(r, shop, "latitude", "longitude");
                v.addProperty("distance", distanceText(d));
                rows.add(v);
            }
            rows.sort((a, b) -> Double.compare(parse(str(a, "distance")), parse(str(b, "distance"))));
            return list(Store.page(rows, r.getInt("page")));
        });
        route("/api/jishi/getstoreposition", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            JsonObject p = profile(u);
            JsonObject v = new JsonObject();
            for (String key : new String[]{"storeprovince", "storecity", "storeaddress"}) {
                v.addProperty(key, str(p, key));
            }
            for (String key : new String[]{"storelat", "storelng"}) {
                // a position never set reads as 0: the screen parses both as numbers
                v.addProperty(key, str(p, key).isEmpty() ? "0" : str(p, key));
            }
            return Reply.old(true, "获取成功", v);
        });
        route("/api/jishi/setstoreposition", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            if (r.get("storeaddress", "").trim().isEmpty() || parse(r.get("storelat", "")) == 0) {
                return Reply.old(false, "请选择门店位置");
            }
            JsonObject p = profile(u);
            p.addProperty("storeaddress", r.get("storeaddress").trim());
            p.addProperty("storelat", r.get("storelat"));
            p.addProperty("storelng", r.get("storelng", ""));
            return Reply.old(true, "设置成功");
        });
        route("/api/jishi/getmywallet", r -> {
            JsonObject u = user(r);
            JsonObject w = new JsonObject();
            w.addProperty("data", u == null ? "0" : String.format("%.2f", dbl(u, "_balance")));
            return w;
        });
        route("/api/jishi/getuseraccount", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            return Reply.old(true, "获取成功", usermoney(u));
        });
        route("/api/jishi/getuserfundsinfo", r -> {
            JsonObject u = user(r);
            return u == null ? Reply.old(false, NO_USER) : Reply.old(true, "获取成功", usermoney(u));
        });
        route("/api/jishi/getmywalletinfo", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject log : rowsOf("account_logs", "_user_id", num(u, "userid"))) {
                JsonObject v = new JsonObject();
                v.addProperty("addtime", str(log, "addtime"));
                v.addProperty("beizhu", String.format("%s %+.2f元", str(log, "beizhu"), dbl(log, "amount")));
                rows.add(v);
            }
            return list(Store.page(rows, r.getInt("page")));
        });
        route("/api/jishi/getrenzhengstatus", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            JsonObject p = profile(u);
            JsonObject v = new JsonObject();
            v.addProperty("shiming_status", num(p, "shiming_status") == 1 ? 1 : 0);
            v.addProperty("mobile_status", AccountRoutes.validMobile(str(u, "mobile")) ? 1 : 0);
            v.addProperty("zizhi_status", num(p, "zizhi_status") == 1 ? 1 : 0);
            v.addProperty("changdi_status", num(p, "changdi_status") == 1 ? 1 : 0);
            return Reply.old(true, "获取成功", v);
        });
        for (String kind : new String[]{"shiming", "zizhi", "changdi"}) {
            route("/api/jishi/get" + kind + "status", r -> {
                JsonObject u = user(r);
                return u == null ? Reply.old(false, NO_USER) : Reply.old(true, String.valueOf(num(profile(u), kind + "_status")));
            });
        }
        route("/api/jishi/shimingrenzheng", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            if (r.get("xingming", "").trim().isEmpty() || r.get("zhengjianhaoma", "").trim().isEmpty()) {
                return Reply.old(false, "请填写姓名和证件号码");
            }
            JsonArray pics = images(r);
            if (pics.size() == 0) {
                return Reply.old(false, "请上传证件照片");
            }
            JsonObject p = profile(u);
            p.addProperty("realname", r.get("xingming").trim());
            p.addProperty("idcard_type", r.get("idcard_type", ""));
            p.addProperty("idcard", r.get("zhengjianhaoma").trim());
            setImages(p, "shenfenzheng", pics, 2);
            p.addProperty("shiming_status", 2);
            return Reply.old(true, "实名认证资料已提交，请等待审核");
        });
        route("/api/jishi/zizhirenzheng", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            if (r.get("fuwuleixing", "").trim().isEmpty()) {
                return Reply.old(false, "请选择服务类型");
            }
            JsonArray pics = images(r);
            if (pics.size() == 0) {
                return Reply.old(false, "请上传资质证书照片");
            }
            JsonObject p = profile(u);
            p.addProperty("good_at_service", r.get("fuwuleixing").trim());
            p.addProperty("fuwupinpai", r.get("fuwupinpai", ""));
            p.addProperty("ruhangshijian", r.get("ruhangshijian", ""));
            setImages(p, "zhengshu", pics, 4);
            p.addProperty("zizhi_status", 2);
            return Reply.old(true, "资质认证资料已提交，请等待审核");
        });
        route("/api/jishi/changdirenzheng", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            JsonArray pics = images(r);
            if (pics.size() == 0) {
                return Reply.old(false, "请上传场地照片");
            }
            JsonObject p = profile(u);
            setImages(p, "changdi", pics, 4);
            p.addProperty("changdi_status", 2);
            return Reply.old(true, "场地认证资料已提交，请等待审核");
        });
        route("/api/jishi/getrenzheng", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            JsonObject p = profile(u);
            JsonObject v = new JsonObject();
            for (String slot : SLOTS) {
                v.addProperty(slot, str(p, slot));
            }
            return Reply.old(true, "获取成功", v);
        });
        route("/api/jishi/updaterenzheng", r -> {
            JsonObject u = user(r);
            String type = r.get("type", "");
            StandInServer.Request.Part image = r.files.get("image");
            if (u == null || !isSlot(type)) {
                return Reply.old(false, u == null ? NO_USER : "图片类型不正确");
            }
            if (image == null || image.data.length == 0) {
                return Reply.old(false, "请选择图片");
            }
            profile(u).addProperty(type, Store.get().saveUpload(image.filename, image.data));
            return Reply.old(true, "图片已更新");
        });
        route("/api/jishi/removerenzheng", r -> {
            JsonObject u = user(r);
            String type = r.get("type", "");
            if (u == null || !isSlot(type)) {
                return Reply.old(false, u == null ? NO_USER : "图片类型不正确");
            }
            if (str(profile(u), type).isEmpty()) {
                return Reply.old(false, "该图片不存在");
            }
            profile(u).addProperty(type, "");
            return Reply.old(true, "图片已删除");
        });
    }

    static final String[] SLOTS = {"changdi1", "changdi2", "changdi3", "changdi4", "zhengshu1", "zhengshu2", "zhengshu3",
            "zhengshu4", "shenfenzheng1", "shenfenzheng2"};

    static boolean isSlot(String type) {
        for (String s : SLOTS) {
            if (s.equals(type)) {
                return true;
            }
        }
        return false;
    }

    static void setImages(JsonObject p, String prefix, JsonArray urls, int slots) {
        for (int i = 0; i < slots; i++) {
            p.addProperty(prefix + (i + 1), i < urls.size() ? urls.get(i).getAsString() : "");
        }
    }

    static JsonObject usermoney(JsonObject u) {
        JsonObject m = new JsonObject();
        double balance = dbl(u, "_balance");
        double freeze = 0;
        for (JsonObject w : rowsOf("withdrawals", "_user_id", num(u, "userid"))) {
            if (num(w, "status") == 0) {
                freeze += dbl(w, "amount");
            }
        }
        double turnover = 0;
        for (JsonObject log : rowsOf("account_logs", "_user_id", num(u, "userid"))) {
            turnover += Math.max(0, dbl(log, "amount"));
        }
        m.addProperty("amount", String.format("%.2f", balance));
        m.addProperty("money", String.format("%.2f", turnover));
        m.addProperty("freeze_money", String.format("%.2f", freeze));
        return m;
    }

    // ---------------------------------------------------------------- park

    static JsonObject parkView(JsonObject park) {
        JsonObject v = Store.view(park);
        JsonArray spaces = new JsonArray();
        if (park.has("park_space")) {
            spaces = park.getAsJsonArray("park_space").deepCopy();
        }
        v.add("park_space", spaces);
        return v;
    }

    static JsonObject parkFields(JsonObject park, StandInServer.Request r) {
        for (String key : new String[]{"parking_name", "address", "telephone", "lat", "lng", "province", "city", "district"}) {
            park.addProperty(key, r.get(key, "").trim());
        }
        park.addProperty("type", r.getInt("type"));
        JsonObject space = new JsonObject();
        space.addProperty("type", r.getInt("type"));
        space.addProperty("guding", r.getInt("guding"));
        space.addProperty("shuliang", r.getInt("shuliang"));
        space.addProperty("unit_price", r.getDouble("unit_price"));
        space.addProperty("isopen", park.has("park_space") && park.getAsJsonArray("park_space").size() > 0
                ? num(park.getAsJsonArray("park_space").get(0).getAsJsonObject(), "isopen") : 1);
        space.addProperty("cheweiname", r.get("cheweiname", ""));
        JsonArray spaces = new JsonArray();
        spaces.add(space);
        park.add("park_space", spaces);
        return park;
    }

    static String parkProblem(StandInServer.Request r) {
        if (r.get("parking_name", "").trim().isEmpty()) {
            return "请填写停车场名称";
        }
        if (r.get("address", "").trim().isEmpty()) {
            return "请选择停车场地址";
        }
        if (r.getInt("shuliang") <= 0) {
            return "请填写车位数量";
        }
        if (r.getDouble("unit_price") < 0) {
            return "单价不正确";
        }
        return null;
    }

    static void registerPark() {
        route("/api/park/getuserparklist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : rowsOf("parks", "_user_id", r.getInt("userid"))) {
                rows.add(parkView(p));
            }
            return list(rows);
        });
        route("/api/park/addpark", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            String problem = parkProblem(r);
            if (problem != null) {
                return Reply.old(false, problem);
            }
            JsonObject park = new JsonObject();
            park.addProperty("_user_id", num(u, "userid"));
            Store.get().insert("parks", parkFields(park, r));
            return Reply.old(true, "停车场已添加");
        });
        route("/api/park/editpark", r -> {
            JsonObject park = Store.get().find("parks", r.getInt("parking_id"));
            if (park == null || num(park, "_user_id") != r.getInt("userid")) {
                return Reply.old(false, "停车场不存在");
            }
            String problem = parkProblem(r);
            if (problem != null) {
                return Reply.old(false, problem);
            }
            parkFields(park, r);
            return Reply.old(true, "停车场已修改");
        });
        route("/api/park/getparkspaceinfo", r -> {
            List<JsonObject> parks = rowsOf("parks", "_user_id", r.getInt("userid"));
            if (parks.isEmpty() || parks.get(parks.size() - 1).getAsJsonArray("park_space").size() == 0) {
                return Reply.old(false, "尚未添加停车场");
            }
            JsonObject space = parks.get(parks.size() - 1).getAsJsonArray("park_space").get(0).getAsJsonObject();
            return Reply.old(true, "获取成功", space.deepCopy());
        });
        route("/api/park/editparkspace", r -> {
            List<JsonObject> parks = rowsOf("parks", "_user_id", r.getInt("userid"));
            if (parks.isEmpty()) {
                return Reply.old(false, "尚未添加停车场");
            }
            int count = r.getInt("shuliang");
            if (count <= 0) {
                return Reply.old(false, "请填写车位数量");
            }
            JsonObject space = parks.get(parks.size() - 1).getAsJsonArray("park_space").get(0).getAsJsonObject();
            space.addProperty("isopen", r.getInt("isopen") == 1 ? 1 : 0);
            space.addProperty("shuliang", count);
            return Reply.old(true, "车位设置已保存");
        });
        // The operator's orders: those at the lots the user runs (the hub's list and "all orders").
        StandInServer.Route lotOrders = r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : rowsOf("parks", "_user_id", r.getInt("userid"))) {
                rows.addAll(rowsOf("park_orders", "_park_id", num(p, "id")));
            }
            rows.sort((a, b) -> num(b, "id") - num(a, "id"));
            return list(viewsOf(Store.page(rows, r.getInt("page"))));
        };
        route("/api/park/getmyparkorderlist", lotOrders);
        route("/api/park/getuserparkorderlist", lotOrders);
    }

    // ---------------------------------------------------------------- siji (the older ride hub)

    static JsonObject orderById(StandInServer.Request r) {
        return Store.get().find("orders", r.getInt("orderid"));
    }

    static void registerSiji() {
        route("/api/siji/checkdriverstatus", r -> {
            JsonObject u = user(r);
            JsonObject out = new JsonObject();
            int status = u == null ? -1 : num(driver(u), "status");
            out.addProperty("success", status == 1);
            out.addProperty("message", status == 1 ? "审核已通过" : status == 0 ? "资料审核中" : status == 2 ? "资料被驳回"
                    : status == 4 ? "账号已被禁用" : "尚未提交司机资料");
            out.addProperty("data", status == -1 ? "999" : String.valueOf(status));
            return out;
        });
        route("/api/siji/getunfinishedorder", r -> {
            JsonObject u = user(r);
            JsonObject o = u == null ? null : RideRoutes.unfinished(u);
            if (o == null) {
                return Reply.old(false, "没有未完成的订单", "");
            }
            return Reply.old(true, String.valueOf(num(o, "id")), num(o, "jifeifangshi") == 1 ? "打表计费" : "一口价");
        });
        route("/api/siji/checkdriverdeductionstatus", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            double owed = 0;
            int bills = 0;
            for (JsonObject s : rowsOf("settlements", "_user_id", num(u, "userid"))) {
                double due = dbl(s, "payable_amount") - dbl(s, "paid_amount");
                if (due > 0) {
                    owed += due;
                    bills++;
                }
            }
            if (bills > 0) {
                return Reply.old(false, String.format("您有%d笔结算单待支付，共%.2f元，请及时支付", bills, owed));
            }
            return Reply.old(true, "没有待支付的结算单");
        });
        route("/api/siji/getdriverindexdata", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            JsonObject d = driver(u);
            JsonObject today = new JsonObject();
            RideRoutes.countToday(u, today);
            int taken = 0;
            int ignored = 0;
            for (JsonObject o : Store.get().table("orders")) {
                if (mine(o, u) && num(o, "_assigned") == 0) {
                    taken++;
                }
                if (RideRoutes.ignoredBy(o, num(u, "userid"))) {
                    ignored++;
                }
            }
            long since = d.has("online_since") ? d.get("online_since").getAsLong() : 0;
            JsonObject v = new JsonObject();
            v.addProperty("status", num(d, "status"));
            v.addProperty("onlinetime", round1(num(d, "isonline") == 1 && since > 0 ? (Store.epochSeconds() - since) / 3600.0 : 0));
            v.addProperty("ordercount", Integer.parseInt(str(today, "order_count")));
            v.addProperty("amount", Double.parseDouble(str(today, "income_amount")));
            v.addProperty("turnoverrate", taken + ignored == 0 ? 0 : round1(100.0 * taken / (taken + ignored)));
            v.addProperty("online", num(d, "isonline"));
            return Reply.old(true, "获取成功", v);
        });
        route("/api/siji/getdriverinfo", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            int orders = 0;
            for (JsonObject o : Store.get().table("orders")) {
                if (mine(o, u) && num(o, "status") >= 6 && num(o, "status") < 10) {
                    orders++;
                }
            }
            int unread = 0;
            for (JsonObject m : MessageRoutes.messagesOf(u)) {
                unread += num(m, "is_read") == 0 ? 1 : 0;
            }
            JsonObject v = new JsonObject();
            v.addProperty("xingmingbianhao", String.format("%s（%05d）", str(u, "nickname"), num(u, "userid")));
            v.addProperty("avatar", str(u, "avatar"));
            JsonObject d = u.has("_driver") ? u.getAsJsonObject("_driver") : new JsonObject();
            v.addProperty("star", dbl(d, "star"));
            v.addProperty("kaohefen", num(d, "kaohefen"));
            v.addProperty("score", num(d, "score"));
            v.addProperty("ordercount", orders);
            v.addProperty("xingji", str(u, "_star_level"));
            v.addProperty("iswalletenable", num(d, "iswalletenable"));
            v.addProperty("unreadmessagecount", unread);
            return Reply.old(true, "获取成功", v);
        });
        route("/api/siji/changeonlinestatus", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            JsonObject d = driver(u);
            if (num(d, "status") != 1) {
                return Reply.old(false, "司机资料未审核通过，无法出车");
            }
            boolean on = num(d, "isonline") == 0;
            if (!on && RideRoutes.unfinished(u) != null) {
                return Reply.old(false, "您有未完成的订单，无法收车");
            }
            d.addProperty("isonline", on ? 1 : 0);
            d.addProperty("online_since", on ? Store.epochSeconds() : 0);
            return Reply.old(true, on ? "1" : "0");
        });
        route("/api/siji/getsinglependingorder", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            double lat = r.getDouble("lat");
            double lng = r.getDouble("lng");
            JsonObject best = null;
            double bestKm = Double.MAX_VALUE;
            for (JsonObject o : Store.get().table("orders")) {
                if (RideRoutes.awaitingConfirm(o, u)) {
                    JsonObject v = RideRoutes.indexView(o, lat, lng);
                    v.addProperty("ordertype", "配单");
                    return Reply.old(true, "收到新的派单", v);
                }
                if (num(o, "status") == 0 && num(o, "biz_type") == 1 && !RideRoutes.ignoredBy(o, num(u, "userid"))) {
                    double d = km(lat, lng, dbl(o, "slat"), dbl(o, "slng"));
                    if (d < bestKm) {
                        bestKm = d;
                        best = o;
                    }
                }
            }
            if (best == null || num(driver(u), "isonline") != 1) {
                return Reply.old(false, "暂无待接订单");
            }
            return Reply.old(true, "获取成功", RideRoutes.indexView(best, lat, lng));
        });
        route("/api/siji/jieshoupaidan", r -> {
            JsonObject u = user(r);
            JsonObject o = orderById(r);
            if (u == null || o == null || !RideRoutes.awaitingConfirm(o, u)) {
                return Reply.old(false, "派单已失效");
            }
            RideRoutes.take(o, u, dbl(o, "amount"));
            return Reply.old(true, "接单成功，请尽快前往上车点");
        });
        route("/api/siji/jujuepaidan", r -> {
            JsonObject u = user(r);
            JsonObject o = orderById(r);
            if (u == null || o == null || !RideRoutes.awaitingConfirm(o, u)) {
                return Reply.old(false, "派单已失效");
            }
            o.addProperty("duser_id", 0);
            o.addProperty("_assigned", 0);
            setStatus(o, 0);
            RideRoutes.ignore(o, num(u, "userid"));
            return Reply.old(true, "已拒绝派单");
        });
        route("/api/siji/huluedingdan", r -> {
            JsonObject u = user(r);
            JsonObject o = orderById(r);
            if (u == null || o == null) {
                return Reply.old(false, "订单不存在");
            }
            RideRoutes.ignore(o, num(u, "userid"));
            return Reply.old(true, "已忽略该订单");
        });
        route("/api/siji/vieorder", r -> {
            JsonObject u = user(r);
            JsonObject o = orderById(r);
            if (u == null || o == null) {
                return Reply.old(false, "订单不存在");
            }
            if (num(o, "status") == 10) {
                return Reply.old(false, "已取消");
            }
            if (num(o, "status") != 0) {
                return Reply.old(false, "已被抢单");
            }
            if (num(driver(u), "status") != 1) {
                return Reply.old(false, "司机资料未审核通过，无法接单");
            }
            if (num(driver(u), "isonline") != 1) {
                return Reply.old(false, "您当前处于下线状态，请先出车");
            }
            if (RideRoutes.unfinished(u) != null) {
                return Reply.old(false, "您有未完成的订单，请先完成");
            }
            RideRoutes.take(o, u, dbl(o, "amount"));
            return Reply.old(true, "抢单成功");
        });
        route("/api/siji/cancelorder", r -> {
            JsonObject u = user(r);
            JsonObject o = orderById(r);
            if (!mine(o, u)) {
                return Reply.old(false, "订单不存在");
            }
            if (num(o, "status") >= 3) {
                return Reply.old(false, num(o, "status") == 10 ? "订单已取消" : "行程已开始，无法取消");
            }
            o.addProperty("_cancel_by", num(u, "userid"));
            setStatus(o, 10);
            MessageRoutes.notify(num(o, "user_id"), "订单取消", "司机已取消订单" + str(o, "sn") + "。");
            return Reply.old(true, "订单已取消");
        });
        route("/api/siji/addorder", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            String mobile = r.get("mobile", "").trim();
            if (!AccountRoutes.validMobile(mobile)) {
                return Reply.old(false, "请填写乘客手机号");
            }
            if (r.getDouble("slat") == 0 && r.getDouble("slng") == 0) {
                return Reply.old(false, "请选择上车地点");
            }
            if (RideRoutes.unfinished(u) != null) {
                return Reply.old(false, "您有未完成的订单，请先完成");
            }
            JsonObject o = Store.get().template("ride_order");
            JsonObject passenger = Store.get().userByMobile(mobile);
            o.addProperty("user_id", passenger == null ? 0 : num(passenger, "userid"));
            o.addProperty("passenger_mobile", mobile);
            o.addProperty("passenger_name", passenger == null ? "乘客" + mobile.substring(7) : str(passenger, "nickname"));
            for (String key : new String[]{"sprovince", "scity", "sdistrict", "startaddress", "saddress"}) {
                o.addProperty(key, r.get(key, ""));
            }
            o.addProperty("slat", r.getDouble("slat"));
            o.addProperty("slng", r.getDouble("slng"));
            o.addProperty("reservationtime", Store.now());
            o.addProperty("addtime", Store.now());
            o.addProperty("order_from", "司机代叫");
            Store.get().insert("orders", o);
            o.addProperty("sn", String.format("CX%s%04d", Store.now().substring(0, 10).replace("-", ""), num(o, "id")));
            RideRoutes.take(o, u, 0);
            return Reply.old(true, String.valueOf(num(o, "id")));
        });
        route("/api/siji/getorderinfowithlocation", r -> {
            JsonObject o = orderById(r);
            if (o == null) {
                return Reply.old(false, "订单不存在");
            }
            JsonObject v = orderView(o);
            v.addProperty("distance", round1(km(r.getDouble("lat"), r.getDouble("lng"), dbl(o, "slat"), dbl(o, "slng"))));
            return Reply.old(true, "获取成功", v);
        });
        route("/api/siji/getorderinfo", r -> {
            JsonObject o = orderById(r);
            return o == null ? Reply.old(false, "订单不存在") : Reply.old(true, "获取成功", orderView(o));
        });
        route("/api/siji/getorderstatus", r -> {
            JsonObject o = orderById(r);
            return o == null ? Reply.old(false, "订单不存在") : Reply.old(true, "获取成功", RideRoutes.fare(o));
        });
        route("/api/siji/changeordertostart", r -> {
            JsonObject o = orderById(r);
            if (o == null || num(o, "duser_id") == 0 || num(o, "_assigned") == 1) {
                return Reply.old(false, "订单不存在");
            }
            if (num(o, "status") != 1 && num(o, "status") != 2) {
                return Reply.old(false, "订单当前状态为" + RideRoutes.statusText(num(o, "status")) + "，无法开始行程");
            }
            JsonObject d = driver(Store.get().user(num(o, "duser_id")));
            o.addProperty("_start_time", Store.epochSeconds());
            o.addProperty("_start_lat", dbl(d, "lat") != 0 ? dbl(d, "lat") : dbl(o, "slat"));
            o.addProperty("_start_lng", dbl(d, "lng") != 0 ? dbl(d, "lng") : dbl(o, "slng"));
            o.addProperty("_driver_lat", dbl(o, "_start_lat"));
            o.addProperty("_driver_lng", dbl(o, "_start_lng"));
            o.addProperty("_trip_distance", 0);
            setStatus(o, 3);
            return Reply.old(true, "行程开始", orderView(o));
        });
        route("/api/siji/changeordertofinished", r -> {
            JsonObject o = orderById(r);
            if (o == null || num(o, "duser_id") == 0) {
                return Reply.old(false, "订单不存在");
            }
            if (num(o, "status") != 3) {
                return Reply.old(false, "订单当前状态为" + RideRoutes.statusText(num(o, "status")) + "，无法结束行程");
            }
            RideRoutes.finishTrip(o, Store.get().user(num(o, "duser_id")), r);
            return Reply.old(true, "行程结束", orderView(o));
        });
        route("/api/siji/driverconfirmfee", r -> {
            JsonObject o = orderById(r);
            if (o == null || num(o, "duser_id") == 0) {
                return Reply.old(false, "订单不存在");
            }
            if (num(o, "status") != 4) {
                return Reply.old(false, "订单当前状态为" + RideRoutes.statusText(num(o, "status")) + "，无法确认费用");
            }
            double ting = r.getDouble("tingchefei");
            double xiche = r.getDouble("xichefei");
            double guolu = r.getDouble("guolufei");
            double qita = r.getDouble("qitafei");
            if (ting < 0 || xiche < 0 || guolu < 0 || qita < 0) {
                return Reply.old(false, "费用不能为负数");
            }
            o.addProperty("tingchefee", ting);
            o.addProperty("xichefee", xiche);
            o.addProperty("guolufee", guolu);
            o.addProperty("qitafee", qita);
            o.addProperty("ewaiamount", money(ting + xiche + guolu + qita));
            RideRoutes.total(o);
            o.addProperty("pay_status", 0);
            setStatus(o, 5);
            return Reply.old(true, "费用已确认，等待乘客支付");
        });
        route("/api/siji/getorderlist", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return Reply.old(false, NO_USER);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : Store.get().table("orders")) {
                if (mine(o, u) && num(o, "_assigned") == 0 && num(o, "biz_type") == 1) {
                    rows.add(o);
                }
            }
            rows.sort((a, b) -> num(b, "id") - num(a, "id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : Store.page(rows, r.getInt("page"))) {
                out.add(orderView(o));
            }
            return list(out);
        });
    }
}
