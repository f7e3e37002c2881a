// Stand-in for the app's backend server: the driver's wallet (balance, withdrawal accounts, withdrawals, settlements, payments).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.AccountRoutes.NOT_LOGGED_IN;
import static backend.AccountRoutes.me;
import static backend.StandInServer.route;
import static backend.Store.dbl;
import static backend.Store.money;
import static backend.Store.num;
import static backend.Store.str;

/**
 * The balance is the user row's "_balance". An order paid online adds the driver's share to it; an
 * order paid in cash leaves the platform's commission as a settlement the driver owes.
 */
final class WalletRoutes {

    private WalletRoutes() {
    }

    static double commissionRate() {
        return dbl(Store.get().config.getAsJsonObject("pricing"), "commission_rate");
    }

    /** The order is paid: cash (the driver collected it) or online (the platform credits the driver). */
    static void paid(JsonObject order, JsonObject driver, boolean cash) {
        double amount = dbl(order, "amount");
        double commission = money(amount * commissionRate());
        order.addProperty("pay_status", 1);
        order.addProperty("need_pay", 0);
        order.addProperty("_pay_way", cash ? "cash" : "online");
        order.addProperty("_paid_time", Store.now());
        RideRoutes.setStatus(order, 6);
        driver.addProperty("_order_total", money(dbl(driver, "_order_total") + amount));
        if (cash) {
            driver.addProperty("_cash_total", money(dbl(driver, "_cash_total") + amount));
            if (commission > 0) {
                JsonObject s = new JsonObject();
                s.addProperty("_user_id", num(driver, "userid"));
                s.addProperty("order_id", num(order, "id"));
                s.addProperty("title", "订单" + str(order, "sn") + "平台服务费");
                s.addProperty("status", "0");
                s.addProperty("status_format", "待支付");
                s.addProperty("payable_amount", commission);
                s.addProperty("paid_amount", 0);
                s.addProperty("addtime", Store.now());
                Store.get().insert("settlements", s);
            }
        } else {
            credit(driver, money(amount - commission), "订单" + str(order, "sn") + "收入");
        }
    }

    static void credit(JsonObject user, double amount, String what) {
        user.addProperty("_balance", money(dbl(user, "_balance") + amount));
        JsonObject log = new JsonObject();
        log.addProperty("_user_id", num(user, "userid"));
        log.addProperty("amount", amount);
        log.addProperty("beizhu", what);
        log.addProperty("addtime", Store.now());
        Store.get().insert("account_logs", log);
    }

    static JsonObject account(JsonObject me) {
        for (JsonObject a : Store.get().table("bank_accounts")) {
            if (num(a, "_user_id") == num(me, "userid")) {
                return a;
            }
        }
        return null;
    }

    static void register() {
        route("/api/user/getwithdrawalinfo", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject a = account(me);
            JsonObject info = new JsonObject();
            info.addProperty("amount", dbl(me, "_balance"));
            info.addProperty("hasbankaccount", a != null);
            info.add("bankaccount", a == null ? null : Store.view(a));
            JsonObject w = Store.get().config.getAsJsonObject("withdrawal");
            info.addProperty("desc", String.format("单笔预支不少于%.0f元，预支金额将在1-3个工作日内到账", dbl(w, "min_amount")));
            return Reply.ok("获取成功", info);
        });
        route("/api/user/addbankaccount", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            String mobile = r.get("mobile", "");
            if (!mobile.equals(str(me, "mobile"))) {
                return Reply.fail("请使用注册手机号接收验证码");
            }
            String openid = r.get("openid", "");
            if (openid.isEmpty() || openid.equals("null")) {
                return Reply.fail("请先授权微信");
            }
            if (r.get("xingming", "").trim().isEmpty() || r.get("shenfenzheng", "").trim().isEmpty()) {
                return Reply.fail("请填写真实姓名和身份证号");
            }
            if (!Store.get().checkCode(mobile, r.get("code"))) {
                return Reply.fail("验证码错误");
            }
            JsonObject a = account(me);
            if (a == null) {
                a = new JsonObject();
                a.addProperty("_user_id", num(me, "userid"));
                Store.get().insert("bank_accounts", a);
            }
            a.addProperty("bankname", "微信");
            a.addProperty("xingming", r.get("xingming").trim());
            a.addProperty("_shenfenzheng", r.get("shenfenzheng").trim());
            a.addProperty("_openid", openid);
            return Reply.ok("收款账户已设置", "");
        });
        route("/api/user/dosubmitwithdrawal", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            double amount;
            try {
                amount = Double.parseDouble(r.get("amount", "").trim());
            } catch (NumberFormatException e) {
                return Reply.fail("请填写预支金额");
            }
            JsonObject a = account(me);
            if (a == null || num(a, "id") != r.getInt("account_id")) {
                return Reply.fail("请先设置收款账户");
            }
            double min = dbl(Store.get().config.getAsJsonObject("withdrawal"), "min_amount");
            if (amount < min) {
                return Reply.fail(String.format("单笔预支不少于%.0f元", min));
            }
            double balance = dbl(me, "_balance");
            if (amount > balance) {
                return Reply.fail(String.format("预支金额不能超过可预支金额%.2f元", balance));
            }
            me.addProperty("_balance", money(balance - amount));
            me.addProperty("_withdrawn_total", money(dbl(me, "_withdrawn_total") + amount));
            JsonObject w = new JsonObject();
            w.addProperty("_user_id", num(me, "userid"));
            w.addProperty("account_id", num(a, "id"));
            w.addProperty("amount", money(amount));
            w.addProperty("status", 0);
            w.addProperty("addtime", Store.now());
            Store.get().insert("withdrawals", w);
            JsonObject log = new JsonObject();
            log.addProperty("_user_id", num(me, "userid"));
            log.addProperty("amount", -money(amount));
            log.addProperty("beizhu", "预支到" + str(a, "bankname"));
            log.addProperty("addtime", Store.now());
            Store.get().insert("account_logs", log);
            return Reply.ok("预支申请已提交", "");
        });
        route("/api/user/getmyaccount", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject y = new JsonObject();
            y.addProperty("keyuzhijine", dbl(me, "_balance"));
            y.addProperty("leijiyuzhijine", dbl(me, "_withdrawn_total"));
            y.addProperty("dingdanzongjine", dbl(me, "_order_total"));
            y.addProperty("xianjinjiesuanjine", dbl(me, "_cash_total"));
            y.addProperty("xingjidengji", str(me, "_star_level"));
            y.addProperty("xingjijianglibili", str(me, "_star_bonus"));
            return Reply.ok("获取成功", y);
        });
        route("/api/chuxing/OrderSettlementList", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : Store.get().table("settlements")) {
                if (num(s, "_user_id") == num(me, "userid")) {
                    rows.add(s);
                }
            }
            rows.sort((a, b) -> num(b, "id") - num(a, "id"));
            return Reply.ok("获取成功", Store.views(Store.page(rows, r.getInt("page"))));
        });
        // A settlement statement: payment 0 reads what is due, 1 pays it from the balance, 2 asks WeChat Pay
        // (a billing service: the request is made, the statement stays unpaid until WeChat reports back).
        route("/api/chuxing/getJiesuanPayInfo", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject s = Store.get().find("settlements", r.getInt("order_id"));
            if (s == null || num(s, "_user_id") != num(me, "userid")) {
                return Reply.fail("结算单不存在");
            }
            double due = money(dbl(s, "payable_amount") - dbl(s, "paid_amount"));
            if (due <= 0) {
                return Reply.fail("结算单已付清");
            }
            JsonObject info = new JsonObject();
            info.addProperty("title", str(s, "title"));
            info.addProperty("amount", String.format("%.2f", due));
            int payment = r.getInt("payment_id");
            if (payment == 0) {
                return Reply.ok("获取成功", info);
            }
            if (payment == 1) {
                if (dbl(me, "_balance") < due) {
                    return Reply.fail("余额不足，请先充值");
                }
                credit(me, -due, "支付" + str(s, "title"));
                s.addProperty("paid_amount", money(dbl(s, "paid_amount") + due));
                s.addProperty("status", "1");
                s.addProperty("status_format", "已付清");
                return Reply.ok("支付成功", info);
            }
            if (payment == 2) {
                JsonObject pay = new JsonObject();
                pay.addProperty("_user_id", num(me, "userid"));
                pay.addProperty("_kind", "settlement");
                pay.addProperty("_target", num(s, "id"));
                pay.addProperty("payment_name", "微信支付");
                pay.addProperty("amount", due);
                pay.addProperty("status", 0);
                pay.addProperty("addtime", Store.now());
                Store.get().insert("pay_records", pay);
                // Unlike a real WeChat Pay order, the appid and partnerid here are fixed and the
                // prepayid is built from the local record id, so no prepay order is placed with
                // WeChat Pay. The sign is a Java string hash of two fields, not the merchant-key
                // signature that WeChat Pay checks.
                info.addProperty("appid", "wx0000000000000000");
                info.addProperty("partnerid", "1000000000");
                info.addProperty("prepayid", String.format("wx%08d", num(pay, "id")));
                info.addProperty("noncestr", Long.toHexString(Store.epochSeconds() * 31 + num(pay, "id")));
                info.addProperty("timestamp", String.valueOf(Store.epochSeconds()));
                info.addProperty("sign", Integer.toHexString((str(info, "prepayid") + str(info, "noncestr")).hashCode()).toUpperCase());
                return Reply.ok("获取成功", info);
            }
            return Reply.fail("不支持的支付方式");
        });
        route("/api/chuxing/recharge", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            double amount = r.getDouble("amount");
            if (amount <= 0) {
                return Reply.fail("请填写充值金额");
            }
            for (JsonObject m : Store.get().table("payments")) {
                if (num(m, "id") == r.getInt("payment_id") && str(m, "code").equals("balance")) {
                    return Reply.fail("余额不能用于充值");
                }
            }
            JsonObject pay = payment(me, r.getInt("payment_id"), money(amount), "recharge", 0);
            if (pay == null) {
                return Reply.fail("不支持的支付方式");
            }
            pay.addProperty("title", "余额充值");
            return Reply.ok("获取成功", Store.view(pay));
        });
    }

    /** A payment waiting at the named payment method (its pay data is what the payment app opens). */
    static JsonObject payment(JsonObject me, int paymentId, double amount, String kind, int target) {
        JsonObject method = null;
        for (JsonObject m : Store.get().table("payments")) {
            if (num(m, "id") == paymentId) {
                method = m;
            }
        }
        if (method == null) {
            return null;
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("_user_id", num(me, "userid"));
        pay.addProperty("_kind", kind);
        pay.addProperty("_target", target);
        pay.addProperty("payment_id", paymentId);
        pay.addProperty("payment_name", str(method, "name"));
        pay.addProperty("amount", amount);
        pay.addProperty("status", 0);
        pay.addProperty("addtime", Store.now());
        Store.get().insert("pay_records", pay);
        pay.addProperty("sn", String.format("PAY%08d", num(pay, "id")));
        pay.addProperty("paydata", "sn=" + str(pay, "sn") + "&amount=" + String.format("%.2f", amount) + "&payment=" + str(method, "code"));
        if (str(method, "code").equals("wxpay")) {
            // The request the WeChat app signs and pays (the stand-in's merchant: nothing is charged, the payment stays unpaid)
            pay.addProperty("appid", "YOUR_WEIXIN_APPID");
            pay.addProperty("partnerid", "1230000109");
            pay.addProperty("prepayid", "wx" + AccountRoutes.hash("prepay:" + str(pay, "sn")).substring(0, 30));
            pay.addProperty("noncestr", AccountRoutes.hash("nonce:" + str(pay, "sn")).substring(0, 32));
            pay.addProperty("timestamp", String.valueOf(Store.epochSeconds()));
            pay.addProperty("sign", AccountRoutes.hash("sign:" + str(pay, "sn")).substring(0, 32).toUpperCase());
        }
        return pay;
    }
}
