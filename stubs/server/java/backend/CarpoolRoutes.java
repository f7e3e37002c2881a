// Stand-in for the app's backend server: carpool plans, lines, carpool orders and their verification.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import static backend.AccountRoutes.NOT_LOGGED_IN;
import static backend.AccountRoutes.me;
import static backend.RideRoutes.mine;
import static backend.RideRoutes.orderView;
import static backend.RideRoutes.setStatus;
import static backend.StandInServer.route;
import static backend.Store.dbl;
import static backend.Store.money;
import static backend.Store.num;
import static backend.Store.str;

/**
 * Carpool orders are rows of "orders" with biz_type 2 (pay_status 1 once paid, verify_status 1
 * once the passenger has scanned the order code). Plans are the driver's trips on a line.
 */
final class CarpoolRoutes {

    private CarpoolRoutes() {
    }

    static JsonObject carpoolOrder(StandInServer.Request r, JsonObject me) {
        JsonObject o = RideRoutes.order(r);
        return o != null && num(o, "biz_type") == 2 && mine(o, me) ? o : null;
    }

    /** A PNG of the QR code of the given text. */
    static String codeImage(String name, String text) {
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 184, 184);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        BufferedImage img = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, (code.get(x, y) ? Color.BLACK : Color.WHITE).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Store.get().saveUpload(name + ".png", out.toByteArray());
    }

    static void setAddress(JsonObject o, String prefix, StandInServer.Request r) {
        o.addProperty(prefix + "province", r.get(prefix + "province", ""));
        o.addProperty(prefix + "city", r.get(prefix + "city", ""));
        o.addProperty(prefix + "district", r.get(prefix + "district", ""));
        o.addProperty(prefix + "address", r.get(prefix + "address", ""));
        o.addProperty(prefix.equals("s") ? "startaddress" : "endaddress", r.get(prefix.equals("s") ? "startaddress" : "endaddress", ""));
        o.addProperty(prefix + "lat", r.getDouble(prefix + "lat"));
        o.addProperty(prefix + "lng", r.getDouble(prefix + "lng"));
    }

    static JsonObject location(JsonObject from, String prefix) {
        JsonObject l = new JsonObject();
        l.addProperty("province", str(from, prefix + "province"));
        l.addProperty("city", str(from, prefix + "city"));
        l.addProperty("citycode", str(from, prefix + "citycode"));
        l.addProperty("street", str(from, prefix + "street"));
        l.addProperty("streetnumber", str(from, prefix + "streetnumber"));
        l.addProperty("district", str(from, prefix + "district"));
        l.addProperty("name", str(from, prefix + "name"));
        l.addProperty("address", str(from, prefix + "address"));
        l.addProperty("lat", dbl(from, prefix + "lat"));
        l.addProperty("lng", dbl(from, prefix + "lng"));
        return l;
    }

    static JsonObject planView(JsonObject plan) {
        JsonObject v = Store.view(plan);
        JsonObject line = Store.get().find("plan_lines", num(plan, "line_id"));
        if (line != null) {
            v.add("start_location", location(line, "start_"));
            v.add("end_location", location(line, "end_"));
            v.add("through_region_lists", line.has("through_region_lists") ? line.get("through_region_lists").deepCopy() : new JsonArray());
            v.addProperty("through_regions", str(line, "through_regions"));
            v.addProperty("remark", str(line, "remark"));
        }
        int booked = bookedSeats(plan);
        v.addProperty("booked_seats", booked);
        return v;
    }

    static int bookedSeats(JsonObject plan) {
        int n = 0;
        for (JsonObject o : Store.get().table("orders")) {
            if (num(o, "_plan_id") == num(plan, "id") && num(o, "status") != 10) {
                n += num(o, "passenger_count");
            }
        }
        return n;
    }

    static void register() {
        route("/api/driver/get_plan_start_regions", r -> {
            if (me(r) == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            String keyword = r.get("keyword", "").trim();
            JsonArray out = new JsonArray();
            for (JsonObject region : Store.get().table("plan_start_regions")) {
                if (keyword.isEmpty() || str(region, "start_region").contains(keyword) || str(region, "start_name").contains(keyword)
                        || str(region, "start_address").contains(keyword)) {
                    out.add(Store.view(region));
                }
            }
            return Reply.ok(out.size() == 0 ? "没有找到发车地点" : "获取成功", out);
        });
        route("/api/driver/get_plan_lines2", r -> {
            if (me(r) == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            String start = r.get("start_region", "");
            JsonArray out = new JsonArray();
            for (JsonObject line : Store.get().table("plan_lines")) {
                if (str(line, "start_region").equals(start)) {
                    out.add(Store.view(line));
                }
            }
            return Reply.ok(out.size() == 0 ? "该地点暂无线路" : "获取成功", out);
        });
        route("/api/driver/plan_times", r -> {
            if (me(r) == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject line = Store.get().find("plan_lines", r.getInt("line_id"));
            if (line == null) {
                return Reply.fail("线路不存在");
            }
            JsonArray out = new JsonArray();
            for (JsonElement t : line.getAsJsonArray("_times")) {
                JsonObject time = new JsonObject();
                time.addProperty("time", t.getAsString());
                out.add(time);
            }
            return Reply.ok("获取成功", out);
        });
        route("/api/driver/add_plan", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject line = Store.get().find("plan_lines", r.getInt("line_id"));
            if (line == null) {
                return Reply.fail("请选择行程目的地");
            }
            int seats = r.getInt("seat_number");
            if (seats < 1 || seats > num(RideRoutes.driver(me), "seats_number_max")) {
                return Reply.fail("可载人数不正确");
            }
            String time = r.get("start_time", "").trim();
            boolean known = false;
            for (JsonElement t : line.getAsJsonArray("_times")) {
                known |= t.getAsString().equals(time);
            }
            if (!known) {
                return Reply.fail("请选择出发时间");
            }
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            for (JsonObject p : Store.get().table("plans")) {
                if (num(p, "user_id") == num(me, "userid") && num(p, "line_id") == num(line, "id")
                        && str(p, "start_time").equals(time) && str(p, "day").equals(day) && num(p, "status") != 10) {
                    return Reply.fail("该时间已有相同线路的行程");
                }
            }
            JsonObject plan = Store.get().template("plan");
            plan.addProperty("line_id", num(line, "id"));
            plan.addProperty("user_id", num(me, "userid"));
            plan.addProperty("day", day);
            plan.addProperty("start_time", time);
            plan.addProperty("seat_number", seats);
            plan.addProperty("seat_price", dbl(line, "seat_price"));
            plan.addProperty("all_seat_price", money(dbl(line, "seat_price") * seats));
            plan.addProperty("is_share", r.getInt("auto_publish") == 1 ? 1 : 0);
            plan.addProperty("status", 0);
            plan.addProperty("status_format", "待出发");
            Store.get().insert("plans", plan);
            return Reply.ok("行程已添加", "");
        });
        route("/api/driver/get_plan_lists", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonArray out = new JsonArray();
            for (JsonObject p : Store.get().table("plans")) {
                if (num(p, "user_id") == num(me, "userid") && num(p, "status") != 10) {
                    out.add(planView(p));
                }
            }
            return Reply.ok("获取成功", out);
        });
        route("/api/driver/delete_plan", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject plan = Store.get().find("plans", r.getInt("id"));
            if (plan == null || num(plan, "user_id") != num(me, "userid") || num(plan, "status") == 10) {
                return Reply.fail("行程不存在");
            }
            if (bookedSeats(plan) > 0) {
                return Reply.fail("该行程已有乘客预订，无法删除");
            }
            plan.addProperty("status", 10);
            plan.addProperty("status_format", "已删除");
            return Reply.ok("行程已删除", "");
        });
        route("/api/driver/edit_plan_seat_number", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject plan = Store.get().find("plans", r.getInt("id"));
            if (plan == null || num(plan, "user_id") != num(me, "userid") || num(plan, "status") == 10) {
                return Reply.fail("行程不存在");
            }
            int seats = r.getInt("seat_number");
            if (seats < 1 || seats > num(RideRoutes.driver(me), "seats_number_max")) {
                return Reply.fail("可载人数不正确");
            }
            if (seats < bookedSeats(plan)) {
                return Reply.fail("可载人数不能少于已预订的" + bookedSeats(plan) + "人");
            }
            plan.addProperty("seat_number", seats);
            plan.addProperty("all_seat_price", money(dbl(plan, "seat_price") * seats));
            return Reply.ok("可载人数已修改为" + seats + "人", "");
        });
        route("/api/driver/get_xingcheng_info", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : Store.get().table("orders")) {
                if (num(o, "biz_type") == 2 && mine(o, me) && num(o, "status") != 10) {
                    rows.add(o);
                }
            }
            rows.sort((a, b) -> num(a, "index") - num(b, "index"));
            JsonArray orders = new JsonArray();
            for (JsonObject o : rows) {
                orders.add(orderView(o));
            }
            JsonObject info = new JsonObject();
            info.add("orders", orders);
            return Reply.ok("获取成功", info);
        });
        route("/api/driver/get_order_biz_type_2", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = carpoolOrder(r, me);
            return o == null ? Reply.fail("订单不存在") : Reply.ok("获取成功", orderView(o));
        });
        route("/api/driver/ChangeOrderToFinished", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = carpoolOrder(r, me);
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (num(o, "status") == 10) {
                return Reply.fail("订单已取消");
            }
            if (num(o, "status") >= 5) {
                return Reply.fail("订单已完成");
            }
            o.addProperty("_end_lat", r.getDouble("elat"));
            o.addProperty("_end_lng", r.getDouble("elng"));
            o.addProperty("_end_address", r.get("endaddress", ""));
            o.addProperty("_finish_time", Store.epochSeconds());
            if (num(o, "pay_status") == 1) {
                WalletRoutes.paid(o, me, false);
                return Reply.ok("乘客已送达，订单完成", "");
            }
            setStatus(o, 5);
            return Reply.ok("乘客已送达，等待乘客付款", "");
        });
        route("/api/driver/CancelOrder", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = carpoolOrder(r, me);
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (num(o, "status") == 10) {
                return Reply.fail("订单已取消");
            }
            if (num(o, "status") >= 5 || num(o, "pay_status") == 1) {
                return Reply.fail("乘客已付款，无法取消");
            }
            if (r.get("cancelreason", "").trim().isEmpty()) {
                return Reply.fail("请选择取消原因");
            }
            o.addProperty("_cancelreason", r.get("cancelreason"));
            setStatus(o, 10);
            MessageRoutes.notify(num(o, "user_id"), "订单取消", "司机已取消拼车订单" + str(o, "sn") + "，原因：" + r.get("cancelreason"));
            return Reply.ok("订单已取消", "");
        });
        route("/api/driver/clear_order_pay_user", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = carpoolOrder(r, me);
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (num(o, "pay_status") == 1) {
                return Reply.fail("乘客已付款，无法清理");
            }
            if (num(o, "_pay_user_id") == 0) {
                return Reply.fail("暂无已扫码的乘客");
            }
            o.addProperty("_pay_user_id", 0);
            o.addProperty("verify_status", 0);
            return Reply.ok("已清理扫码乘客信息，请乘客重新扫码", "");
        });
        route("/api/driver/ChangeCarpoolingOrderStartAddress", r -> editAddress(r, "s"));
        route("/api/driver/ChangeCarpoolingOrderEndAddress", r -> editAddress(r, "e"));
        route("/api/driver/create_order", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            String mobile = r.get("mobile", "").trim();
            if (!mobile.isEmpty() && !AccountRoutes.validMobile(mobile)) {
                return Reply.fail("乘客手机号不正确");
            }
            if (r.get("eaddress", "").isEmpty() && r.get("endaddress", "").isEmpty()) {
                return Reply.fail("请设置终点位置");
            }
            int count = r.getInt("passenger_count");
            if (count < 1) {
                return Reply.fail("请选择乘车人数");
            }
            double amount = r.getDouble("amount");
            if (amount < 0) {
                return Reply.fail("金额不正确");
            }
            JsonObject o = Store.get().template("carpool_order");
            JsonObject passenger = Store.get().userByMobile(mobile);
            o.addProperty("user_id", passenger == null ? 0 : num(passenger, "userid"));
            o.addProperty("duser_id", num(me, "userid"));
            o.addProperty("passenger_mobile", mobile);
            o.addProperty("passenger_name", passenger != null ? str(passenger, "nickname") : mobile.isEmpty() ? "新建" : "乘客" + mobile.substring(7));
            o.addProperty("passenger_count", count);
            o.addProperty("amount", money(amount));
            o.addProperty("jifeifangshi", amount > 0 ? 2 : 1);
            o.addProperty("reservationtime", r.get("order_time", "").isEmpty() ? Store.now() : r.get("order_time"));
            o.addProperty("addtime", Store.now());
            o.addProperty("chepaihao", str(me, "chepaihao"));
            setAddress(o, "s", r);
            setAddress(o, "e", r);
            int index = 1;
            for (JsonObject other : Store.get().table("orders")) {
                if (num(other, "biz_type") == 2 && mine(other, me) && num(other, "status") < 5) {
                    index = Math.max(index, num(other, "index") + 1);
                }
            }
            o.addProperty("index", index);
            setStatus(o, 1);
            Store.get().insert("orders", o);
            o.addProperty("sn", String.format("PC%s%04d", new SimpleDateFormat("yyyyMMdd").format(new Date()), num(o, "id")));
            o.addProperty("order_qrcode", codeImage("order_" + num(o, "id"), "order:" + num(o, "id") + ":" + str(o, "sn")));
            JsonObject result = new JsonObject();
            result.addProperty("order_id", num(o, "id"));
            result.addProperty("sn", str(o, "sn"));
            result.addProperty("index", index);
            return Reply.ok("订单已添加，" + index + "号乘客", result);
        });
        route("/api/driver/get_driver_qrcode", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            if (!me.has("_qr_code")) {
                me.addProperty("_qr_code", codeImage("driver_" + num(me, "userid"), "driver:" + num(me, "userid") + ":" + str(me, "sharecode")));
            }
            JsonObject q = new JsonObject();
            q.addProperty("qr_code", str(me, "_qr_code"));
            return Reply.ok("获取成功", q);
        });
        route("/api/driver/get_order_end_address_lists", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : Store.get().table("orders")) {
                if (num(o, "biz_type") == 2 && mine(o, me) && num(o, "status") < 5 && num(o, "verify_status") == 0) {
                    JsonObject a = new JsonObject();
                    a.addProperty("name", str(o, "eaddress"));
                    a.addProperty("province", str(o, "eprovince"));
                    a.addProperty("city", str(o, "ecity"));
                    a.addProperty("district", str(o, "edistrict"));
                    a.addProperty("address", str(o, "endaddress"));
                    a.addProperty("lat", dbl(o, "elat"));
                    a.addProperty("lng", dbl(o, "elng"));
                    rows.add(a);
                }
            }
            JsonArray out = new JsonArray();
            Store.page(rows, r.getInt("page")).forEach(out::add);
            return Reply.ok("获取成功", out);
        });
        route("/api/chuxing/verify_end_address", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            String name = r.get("name", "");
            String address = r.get("address", "");
            for (JsonObject o : Store.get().table("orders")) {
                if (num(o, "biz_type") == 2 && mine(o, me) && num(o, "status") < 5 && num(o, "verify_status") == 0
                        && str(o, "eaddress").equals(name) && str(o, "endaddress").equals(address)) {
                    if (str(o, "order_qrcode").isEmpty()) {
                        o.addProperty("order_qrcode", codeImage("order_" + num(o, "id"), "order:" + num(o, "id") + ":" + str(o, "sn")));
                    }
                    o.addProperty("_verifying", 1);
                    return Reply.ok("请乘客扫码验证订单", orderView(o));
                }
            }
            return Reply.fail("没有找到该终点的待验证订单");
        });
        route("/api/chuxing/get_user_verify_status", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = RideRoutes.order(r);
            if (!mine(o, me)) {
                return Reply.fail("订单不存在");
            }
            if (num(o, "status") == 10) {
                return Reply.fail("订单已取消");
            }
            return num(o, "verify_status") == 1 ? Reply.ok("订单已完成验证", "") : Reply.fail("等待乘客扫码验证");
        });
        route("/api/chuxing/get_verify_order_lists", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            String keyword = r.get("mobile", "").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : Store.get().table("orders")) {
                if (mine(o, me) && num(o, "verify_status") == 1 && (keyword.isEmpty() || str(o, "passenger_mobile").contains(keyword))) {
                    rows.add(o);
                }
            }
            rows.sort((a, b) -> num(b, "id") - num(a, "id"));
            List<JsonObject> page = Store.page(rows, r.getInt("page"));
            if (page.isEmpty() && r.getInt("page") <= 1) {
                return Reply.fail("没有找到核销记录");
            }
            JsonArray out = new JsonArray();
            for (JsonObject o : page) {
                out.add(orderView(o));
            }
            return Reply.ok("获取成功", out);
        });
        route("/api/app/regions", r -> {
            JsonObject cities = Store.get().config.getAsJsonObject("cities");
            JsonObject out = new JsonObject();
            JsonArray hot = new JsonArray();
            JsonObject regions = new JsonObject();
            for (JsonElement e : cities.getAsJsonArray("all")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject city = new JsonObject();
                city.addProperty("name", str(c, "name"));
                String letter = str(c, "letter");
                if (!regions.has(letter)) {
                    regions.add(letter, new JsonArray());
                }
                regions.getAsJsonArray(letter).add(city);
                if (num(c, "hot") == 1) {
                    hot.add(city.deepCopy());
                }
            }
            out.add("hot", hot);
            out.add("regions", regions);
            return Reply.ok("获取成功", out);
        });
    }

    static Object editAddress(StandInServer.Request r, String prefix) {
        JsonObject me = me(r);
        if (me == null) {
            return Reply.fail(NOT_LOGGED_IN);
        }
        JsonObject o = carpoolOrder(r, me);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (num(o, "status") >= 5) {
            return Reply.fail("订单已结束，无法修改地址");
        }
        if (r.getDouble(prefix + "lat") == 0 && r.getDouble(prefix + "lng") == 0) {
            return Reply.fail("请选择地址");
        }
        setAddress(o, prefix, r);
        return Reply.ok(prefix.equals("s") ? "上车地点已修改" : "下车地点已修改", "");
    }
}
