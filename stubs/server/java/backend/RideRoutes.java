// Stand-in for the app's backend server: the hub, the order hall and the ride endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static backend.AccountRoutes.NOT_LOGGED_IN;
import static backend.AccountRoutes.me;
import static backend.StandInServer.route;
import static backend.Store.dbl;
import static backend.Store.money;
import static backend.Store.num;
import static backend.Store.str;

/**
 * Ride orders live in the "orders" table. Status: 0 waiting for a driver, 1 taken (or assigned and
 * waiting for the driver's confirmation, "_assigned" 1), 2 driver at the pick-up point, 3 on the
 * trip, 4 trip over (driver confirms the fees), 5 waiting for payment, 6 paid, 10 cancelled.
 */
final class RideRoutes {

    private RideRoutes() {
    }

    static String statusText(int status) {
        switch (status) {
            case 0:
                return "待接单";
            case 1:
                return "司机已接单";
            case 2:
                return "司机已到达";
            case 3:
                return "行程中";
            case 4:
                return "待确认费用";
            case 5:
                return "待支付";
            case 6:
                return "已支付";
            case 10:
                return "已取消";
            default:
                return "已完成";
        }
    }

    static void setStatus(JsonObject order, int status) {
        order.addProperty("status", status);
        order.addProperty("format_status", statusText(status));
        order.addProperty("status_format", statusText(status));
    }

    /** The order the request names by order_id, or null. */
    static JsonObject order(StandInServer.Request r) {
        return Store.get().find("orders", r.getInt("order_id"));
    }

    static boolean mine(JsonObject order, JsonObject me) {
        return order != null && me != null && num(order, "duser_id") == num(me, "userid");
    }

    /** The driver's own state (online, face sign-in, order settings), kept on the user row. */
    static JsonObject driver(JsonObject user) {
        if (!user.has("_driver")) {
            user.add("_driver", Store.get().template("driver"));
        }
        return user.getAsJsonObject("_driver");
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        if ((lat1 == 0 && lng1 == 0) || (lat2 == 0 && lng2 == 0)) {
            return 0;
        }
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** The order as the order screens read it (ChuxingOrder / CarpoolingOrder), with the passenger under "userinfo". */
    static JsonObject orderView(JsonObject order) {
        JsonObject v = Store.view(order);
        JsonObject passenger = Store.get().user(num(order, "user_id"));
        JsonObject info = new JsonObject();
        String mobile = passenger != null ? str(passenger, "mobile") : str(order, "passenger_mobile");
        info.addProperty("userid", passenger != null ? num(passenger, "userid") : 0);
        info.addProperty("username", passenger != null ? str(passenger, "username") : mobile);
        info.addProperty("nickname", passenger != null ? str(passenger, "nickname") : str(order, "passenger_name"));
        info.addProperty("mobile", mobile);
        info.addProperty("smobile", mobile.length() >= 4 ? mobile.substring(mobile.length() - 4) : mobile);
        info.addProperty("touxiang", passenger != null ? str(passenger, "avatar") : "");
        info.addProperty("address", str(order, "saddress"));
        info.addProperty("lat", dbl(order, "slat"));
        info.addProperty("lng", dbl(order, "slng"));
        v.add("userinfo", info);
        return v;
    }

    /** The order as the hall and the push screen read it (ChuxingOrderIndex): distance is from the driver, in km. */
    static JsonObject indexView(JsonObject order, double lat, double lng) {
        JsonObject v = Store.view(order);
        v.addProperty("distance", round1(km(lat, lng, dbl(order, "slat"), dbl(order, "slng"))));
        return v;
    }

    static boolean ignoredBy(JsonObject order, int userid) {
        JsonElement e = order.get("_ignored_by");
        if (e == null) {
            return false;
        }
        for (JsonElement id : e.getAsJsonArray()) {
            if (id.getAsInt() == userid) {
                return true;
            }
        }
        return false;
    }

    static void ignore(JsonObject order, int userid) {
        if (!order.has("_ignored_by")) {
            order.add("_ignored_by", new JsonArray());
        }
        if (!ignoredBy(order, userid)) {
            order.getAsJsonArray("_ignored_by").add(userid);
        }
    }

    static boolean awaitingConfirm(JsonObject order, JsonObject me) {
        return num(order, "status") == 1 && num(order, "_assigned") == 1 && mine(order, me);
    }

    /** The driver's order that is neither paid nor cancelled, or null. */
    static JsonObject unfinished(JsonObject me) {
        for (JsonObject o : Store.get().table("orders")) {
            int s = num(o, "status");
            if (mine(o, me) && s >= 1 && s <= 5 && num(o, "_assigned") == 0 && num(o, "biz_type") != 2) {
                return o;
            }
        }
        return null;
    }

    /** Trip length in km: the driver's trace while on the trip, else the line from start to end. */
    static double tripKm(JsonObject order) {
        double traced = dbl(order, "_trip_distance");
        if (traced > 0) {
            return traced;
        }
        double endLat = order.has("_end_lat") ? dbl(order, "_end_lat") : dbl(order, "_driver_lat");
        double endLng = order.has("_end_lng") ? dbl(order, "_end_lng") : dbl(order, "_driver_lng");
        return km(dbl(order, "_start_lat"), dbl(order, "_start_lng"), endLat, endLng);
    }

    /** Trip time in minutes, from the start to the finish (or to now while on the trip). */
    static double tripMinutes(JsonObject order) {
        long start = order.has("_start_time") ? order.get("_start_time").getAsLong() : 0;
        if (start == 0) {
            return 0;
        }
        long end = order.has("_finish_time") ? order.get("_finish_time").getAsLong() : Store.epochSeconds();
        return Math.max(0, end - start) / 60.0;
    }

    /** The fare of the order as it stands (ChuxingOrderStatus). */
    static JsonObject fare(JsonObject order) {
        JsonObject p = Store.get().config.getAsJsonObject("pricing");
        JsonObject f = new JsonObject();
        int status = num(order, "status");
        double distance = round1(tripKm(order));
        double minutes = Math.floor(tripMinutes(order));
        double startprice = dbl(p, "startprice");
        double startdistance = dbl(p, "startdistance");
        double distanceprice = dbl(p, "distanceprice");
        double timeprice = dbl(p, "timeprice");
        double nightdistanceprice = dbl(p, "nightdistanceprice");
        double nighttimeprice = dbl(p, "nighttimeprice");
        double longdistance = dbl(p, "longdistance");
        double longdistanceprice = dbl(p, "longdistanceprice");
        double distanceamount = money(Math.max(0, distance - startdistance) * distanceprice);
        double timeamount = money(minutes * timeprice);
        double nightamount = 0;
        if (order.has("_start_time")) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(order.get("_start_time").getAsLong() * 1000);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (hour >= 23 || hour < 5) {
                nightamount = money(distance * nightdistanceprice + minutes * nighttimeprice);
            }
        }
        double longdistanceamount = money(Math.max(0, distance - longdistance) * longdistanceprice);
        double xingcheng;
        if (status >= 4) {
            xingcheng = dbl(order, "xingchengamount");
        } else if (num(order, "jifeifangshi") == 1) {
            xingcheng = status >= 3 ? money(startprice + distanceamount + timeamount + nightamount + longdistanceamount) : 0;
        } else {
            xingcheng = dbl(order, "_quote");
        }
        double ewai = dbl(order, "ewaiamount");
        f.addProperty("status", status);
        f.addProperty("status_format", statusText(status));
        f.addProperty("jifeifangshi", num(order, "jifeifangshi"));
        f.addProperty("driverlat", dbl(order, "_driver_lat"));
        f.addProperty("driverlng", dbl(order, "_driver_lng"));
        f.addProperty("distanceprice", distanceprice);
        f.addProperty("startdistance", startdistance);
        f.addProperty("timeprice", timeprice);
        f.addProperty("startprice", startprice);
        f.addProperty("nightdistanceprice", nightdistanceprice);
        f.addProperty("nighttimeprice", nighttimeprice);
        f.addProperty("distanceamount", distanceamount);
        f.addProperty("timeamount", timeamount);
        f.addProperty("nightamount", nightamount);
        f.addProperty("longdistanceamount", longdistanceamount);
        f.addProperty("peaktimeamount", 0);
        f.addProperty("xingchengamount", xingcheng);
        f.addProperty("ewaiamount", ewai);
        f.addProperty("totalamount", money(xingcheng + ewai));
        f.addProperty("dispatchingamount", 0);
        f.addProperty("discount", 0);
        f.addProperty("amount", money(xingcheng + ewai));
        f.addProperty("distance", distance);
        f.addProperty("duration", minutes);
        f.addProperty("shichang", (int) minutes);
        return f;
    }

    /** Records the driver's reported position (and on a trip, the distance driven). */
    static void moveDriver(JsonObject me, double lat, double lng) {
        if (lat == 0 && lng == 0) {
            return;
        }
        JsonObject d = driver(me);
        d.addProperty("lat", lat);
        d.addProperty("lng", lng);
        for (JsonObject o : Store.get().table("orders")) {
            if (mine(o, me) && num(o, "status") >= 1 && num(o, "status") <= 3) {
                if (num(o, "status") == 3 && o.has("_driver_lat")) {
                    double step = km(dbl(o, "_driver_lat"), dbl(o, "_driver_lng"), lat, lng);
                    o.addProperty("_trip_distance", dbl(o, "_trip_distance") + step);
                }
                o.addProperty("_driver_lat", lat);
                o.addProperty("_driver_lng", lng);
            }
        }
    }

    static JsonObject onlineStatus(JsonObject me) {
        JsonObject d = driver(me);
        JsonObject o = new JsonObject();
        o.addProperty("online", num(d, "isonline"));
        o.addProperty("facesigned", faceSignedToday(me));
        o.addProperty("facelivenessactiontype", str(d, "facelivenessactiontype"));
        return o;
    }

    /** The driver's state as the hub reads it (DriverStatus). */
    static JsonObject driverStatus(JsonObject me) {
        JsonObject d = driver(me);
        JsonObject s = new JsonObject();
        for (String key : new String[]{"status", "isonline", "facelivenessactiontype", "biz_type", "order_refresh_timer",
                "receive_order_push_status", "receive_order_push_status_1", "receive_order_push_status_2",
                "free_seats_mode_auto", "free_seats_number", "seats_number_max", "company_name"}) {
            s.add(key, d.get(key));
        }
        s.addProperty("facesigned", faceSignedToday(me));
        long since = d.has("online_since") ? d.get("online_since").getAsLong() : 0;
        double hours = num(d, "isonline") == 1 && since > 0 ? (Store.epochSeconds() - since) / 3600.0 : 0;
        s.addProperty("online_duration", String.format("%.1f", hours));
        s.addProperty("online_duration_unit", "小时");
        countToday(me, s);
        return s;
    }

    static boolean faceSignedToday(JsonObject me) {
        String at = str(me, "_facesign_time");
        return at.length() >= 10 && at.substring(0, 10).equals(Store.now().substring(0, 10));
    }

    /** The driver's figures of today, counted from the orders. */
    static void countToday(JsonObject me, JsonObject into) {
        String today = Store.now().substring(0, 10);
        int count = 0;
        double income = 0;
        for (JsonObject o : Store.get().table("orders")) {
            if (mine(o, me) && num(o, "status") >= 6 && num(o, "status") < 10 && str(o, "_paid_time").startsWith(today)) {
                count++;
                income += dbl(o, "amount");
            }
        }
        into.addProperty("order_count", String.valueOf(count));
        into.addProperty("income_amount", String.format("%.2f", income));
    }

    static void register() {
        route("/api/chuxing/chuxingconfigfordriver", r -> {
            if (me(r) == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            return Reply.ok("获取成功", Store.get().config.getAsJsonObject("chuxing").deepCopy());
        });
        route("/api/chuxing/CheckDriverStatus", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            int status = num(driver(me), "status");
            if (status != 1) {
                return Reply.fail(status == 0 ? "资料审核中" : status == 2 ? "资料被驳回" : status == 4 ? "账号已被禁用" : "请先提交司机资料");
            }
            return Reply.ok("获取成功", driverStatus(me));
        });
        route("/api/chuxing/getUnfinishedOrderForDriverV2", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = unfinished(me);
            return o == null ? Reply.fail("没有未完成的订单") : Reply.ok("有未完成的行程", orderView(o));
        });
        route("/api/v1/trace/location", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            moveDriver(me, r.getDouble("lat"), r.getDouble("lng"));
            JsonObject d = driver(me);
            d.addProperty("address", r.get("address", ""));
            d.addProperty("city", r.get("city", ""));
            d.addProperty("appversion", r.get("appversion", ""));
            return Reply.ok("位置已更新", "");
        });
        route("/api/chuxing/ChangeDriverOnlineStatus", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject d = driver(me);
            if (num(d, "status") != 1) {
                return Reply.fail("司机资料未审核通过，无法上线");
            }
            moveDriver(me, r.getDouble("lat"), r.getDouble("lng"));
            boolean goingOnline = num(d, "isonline") == 0;
            if (!goingOnline && unfinished(me) != null) {
                return Reply.fail("您有未完成的订单，无法下线");
            }
            if (goingOnline && Store.get().config.getAsJsonObject("chuxing").get("require_facesign").getAsBoolean()
                    && !faceSignedToday(me)) {
                JsonObject fail = Reply.fail("上线前请先完成人脸识别签到");
                fail.add("data", onlineStatus(me));
                return fail;
            }
            d.addProperty("isonline", goingOnline ? 1 : 0);
            d.addProperty("online_since", goingOnline ? Store.epochSeconds() : 0);
            return Reply.ok(goingOnline ? "已上线，开始接单" : "已下线，停止接单", onlineStatus(me));
        });
        route("/api/chuxing/updateOnlineStatus", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            moveDriver(me, r.getDouble("lat"), r.getDouble("lng"));
            driver(me).addProperty("is_foreground", r.getInt("is_foreground"));
            return Reply.ok("更新成功", driverStatus(me));
        });
        route("/api/driver/update_driver_setting_biz_type", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject d = driver(me);
            d.addProperty("receive_order_push_status_1", r.getInt("receive_order_push_status_1") == 1 ? 1 : 0);
            d.addProperty("receive_order_push_status_2", r.getInt("receive_order_push_status_2") == 1 ? 1 : 0);
            d.addProperty("receive_order_push_status", num(d, "receive_order_push_status_1") == 1 || num(d, "receive_order_push_status_2") == 1 ? 1 : 0);
            return Reply.ok("接单设置已保存", "");
        });
        route("/api/driver/reveive_order_check", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject d = driver(me);
            double lat = r.getDouble("lat");
            double lng = r.getDouble("lng");
            moveDriver(me, lat, lng);
            if (num(d, "status") != 1) {
                return Reply.fail("司机资料未审核通过，无法接单");
            }
            if (num(d, "isonline") != 1) {
                return Reply.fail("您当前处于下线状态，请先上线");
            }
            if (num(d, "receive_order_push_status") != 1) {
                return Reply.fail("您已关闭接单推送，请在接单设置中开启");
            }
            if (lat == 0 && lng == 0) {
                return Reply.fail("未获取到当前位置，请检查定位权限");
            }
            double radius = dbl(Store.get().config.getAsJsonObject("chuxing"), "push_radius");
            int near = 0;
            for (JsonObject o : Store.get().table("orders")) {
                if (num(o, "status") == 0 && km(lat, lng, dbl(o, "slat"), dbl(o, "slng")) <= radius) {
                    near++;
                }
            }
            return Reply.ok(String.format("接单状态正常，附近%.0f公里内有%d个待接订单", radius, near), "");
        });
        route("/api/chuxing/getPendingOrder", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            double lat = r.getDouble("lat");
            double lng = r.getDouble("lng");
            int userid = num(me, "userid");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : Store.get().table("orders")) {
                if ((num(o, "status") == 0 && !ignoredBy(o, userid)) || awaitingConfirm(o, me)) {
                    out.add(indexView(o, lat, lng));
                }
            }
            out.sort((a, b) -> Double.compare(dbl(a, "distance"), dbl(b, "distance")));
            JsonArray a = new JsonArray();
            out.forEach(a::add);
            return Reply.ok(out.isEmpty() ? "暂无待接订单" : "获取成功", a);
        });
        route("/api/chuxing/getPushOrderInfo", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = order(r);
            if (o == null || num(o, "status") != 0 || ignoredBy(o, num(me, "userid"))) {
                return Reply.fail("订单已失效");
            }
            return Reply.ok("获取成功", indexView(o, r.getDouble("lat"), r.getDouble("lng")));
        });
        route("/api/chuxing/getAssignOrderInfo", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = order(r);
            if (o == null || !awaitingConfirm(o, me)) {
                return Reply.fail("派单已失效");
            }
            return Reply.ok("获取成功", indexView(o, r.getDouble("lat"), r.getDouble("lng")));
        });
        route("/api/chuxing/getJiedanStauts", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = order(r);
            if (o == null) {
                return Reply.ok("订单不存在", "");
            }
            int s = num(o, "status");
            if (s == 10) {
                return Reply.ok("订单已取消", "");
            }
            if (s != 0) {
                return Reply.ok(mine(o, me) ? "您已接单" : "订单已被其他司机接走", "");
            }
            return Reply.fail("订单待接单");
        });
        route("/api/chuxing/ChuxingHuluedingdan", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = order(r);
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            ignore(o, num(me, "userid"));
            return Reply.ok("已忽略该订单", "");
        });
        route("/api/chuxing/VieOrder", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = order(r);
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (num(o, "status") != 0) {
                return Reply.fail(num(o, "status") == 10 ? "订单已取消" : "手慢了，订单已被抢走");
            }
            if (num(driver(me), "status") != 1) {
                return Reply.fail("司机资料未审核通过，无法接单");
            }
            if (num(driver(me), "isonline") != 1) {
                return Reply.fail("您当前处于下线状态，请先上线");
            }
            if (unfinished(me) != null) {
                return Reply.fail("您有未完成的订单，请先完成");
            }
            double quote = quote(o, r);
            if (quote < 0) {
                return Reply.fail("请填写订单报价");
            }
            take(o, me, quote);
            return Reply.ok("抢单成功，请尽快前往上车点", indexView(o, dbl(driver(me), "lat"), dbl(driver(me), "lng")));
        });
        route("/api/chuxing/ConfirmAssignOrder", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = order(r);
            if (o == null || !awaitingConfirm(o, me)) {
                return Reply.fail("派单已失效");
            }
            double quote = quote(o, r);
            if (quote < 0) {
                return Reply.fail("请填写订单报价");
            }
            take(o, me, quote);
            return Reply.ok("接单成功，请尽快前往上车点", indexView(o, dbl(driver(me), "lat"), dbl(driver(me), "lng")));
        });
        route("/api/chuxing/CancelAssignOrder", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = order(r);
            if (o == null || !awaitingConfirm(o, me)) {
                return Reply.fail("派单已失效");
            }
            o.addProperty("duser_id", 0);
            o.addProperty("_assigned", 0);
            o.addProperty("_cancelreason", r.get("cancelreason", ""));
            setStatus(o, 0);
            ignore(o, num(me, "userid"));
            return Reply.ok("已拒绝派单", "");
        });
        route("/api/chuxing/getCurrentDriverOrderInfo", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = order(r);
            if (!mine(o, me)) {
                return Reply.fail("订单不存在");
            }
            return Reply.ok("获取成功", orderView(o));
        });
        route("/api/chuxing/getOrderStatus", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject o = order(r);
            if (!mine(o, me)) {
                return Reply.fail("订单不存在");
            }
            return Reply.ok("获取成功", fare(o));
        });
        route("/api/chuxing/ChangeOrderToArrivals", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            String refused = refuse(me, o, 1);
            if (refused != null) {
                return Reply.fail(refused);
            }
            moveDriver(me, r.getDouble("slat"), r.getDouble("slng"));
            o.addProperty("_arrive_time", Store.epochSeconds());
            o.addProperty("_arrive_address", r.get("startaddress", ""));
            setStatus(o, 2);
            return Reply.ok("已到达上车点，请等待乘客上车", orderView(o));
        });
        route("/api/chuxing/ChangeOrderToStart", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            String refused = refuse(me, o, 2);
            if (refused != null) {
                return Reply.fail(refused);
            }
            o.addProperty("_start_time", Store.epochSeconds());
            o.addProperty("_start_lat", r.getDouble("slat"));
            o.addProperty("_start_lng", r.getDouble("slng"));
            o.addProperty("_start_address", r.get("startaddress", ""));
            o.addProperty("_trip_distance", 0);
            o.addProperty("_driver_lat", r.getDouble("slat"));
            o.addProperty("_driver_lng", r.getDouble("slng"));
            setStatus(o, 3);
            return Reply.ok("行程开始", orderView(o));
        });
        route("/api/chuxing/ChangeOrderToFinished", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            String refused = refuse(me, o, 3);
            if (refused != null) {
                return Reply.fail(refused);
            }
            finishTrip(o, me, r);
            return Reply.ok("行程结束，请确认订单费用", orderView(o));
        });
        route("/api/chuxing/editOrderFeeType", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            String refused = refuse(me, o, 4);
            if (refused != null) {
                return Reply.fail(refused);
            }
            double xingcheng = r.getInt("type") == 1 ? dbl(o, "expectprice") : r.getDouble("amount");
            if (xingcheng <= 0) {
                return Reply.fail("费用金额不正确");
            }
            o.addProperty("xingchengamount", money(xingcheng));
            total(o);
            return Reply.ok("行程费用已修改", "");
        });
        route("/api/chuxing/editOrderJifeifangshi", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            if (!mine(o, me)) {
                return Reply.fail("订单不存在");
            }
            if (num(o, "status") < 1 || num(o, "status") > 3) {
                return Reply.fail("当前订单状态不能修改计费方式");
            }
            if (str(o, "order_from").equals("遵行无忧")) {
                return Reply.fail("抱歉，订单不支持修改计费方式");
            }
            int way = r.getInt("jifeifangshi");
            double amount = r.getDouble("amount");
            if (way == 2 && amount <= 0) {
                return Reply.fail("请填写订单金额");
            }
            o.addProperty("jifeifangshi", way);
            o.addProperty("jiageleixing", way == 2 ? "一口价" : "平台计价");
            if (way == 2) {
                o.addProperty("_quote", money(amount));
                o.addProperty("amount", money(amount));
            }
            return Reply.ok(way == 2 ? "计费方式已修改为一口价" : "计费方式已修改为平台计价", "");
        });
        route("/api/chuxing/DriverConfirmFee", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            String refused = refuse(me, o, 4);
            if (refused != null) {
                return Reply.fail(refused);
            }
            double ting = r.getDouble("tingchefee");
            double xiche = r.getDouble("xichefee");
            double guolu = r.getDouble("guolufee");
            double qita = r.getDouble("qitafee");
            if (ting < 0 || xiche < 0 || guolu < 0 || qita < 0) {
                return Reply.fail("费用不能为负数");
            }
            o.addProperty("tingchefee", ting);
            o.addProperty("xichefee", xiche);
            o.addProperty("guolufee", guolu);
            o.addProperty("qitafee", qita);
            o.addProperty("ewaiamount", money(ting + xiche + guolu + qita));
            total(o);
            o.addProperty("pay_status", 0);
            setStatus(o, 5);
            return Reply.ok("费用已确认，等待乘客支付", "");
        });
        route("/api/chuxing/Xianjinzhifu", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            String refused = refuse(me, o, 5);
            if (refused != null) {
                return Reply.fail(refused);
            }
            if (!o.has("cash_pay") || !o.get("cash_pay").getAsBoolean()) {
                return Reply.fail("该订单不支持现金支付");
            }
            WalletRoutes.paid(o, me, true);
            return Reply.ok("已确认现金收款", "");
        });
        route("/api/chuxing/OrderFukuantixing", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            String refused = refuse(me, o, 5);
            if (refused != null) {
                return Reply.fail(refused);
            }
            o.addProperty("_pay_reminders", num(o, "_pay_reminders") + 1);
            MessageRoutes.notify(num(o, "user_id"), "付款提醒", "您的行程订单" + str(o, "sn") + "待支付"
                    + String.format("%.2f", dbl(o, "amount")) + "元，请尽快付款。");
            return Reply.ok("已提醒乘客付款", "");
        });
        route("/api/chuxing/notify_to_pay", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            if (!mine(o, me)) {
                return Reply.fail("订单不存在");
            }
            if (!o.has("can_notify_pay") || !o.get("can_notify_pay").getAsBoolean()) {
                return Reply.fail("当前订单无需通知付款");
            }
            o.addProperty("need_pay", 1);
            o.addProperty("can_notify_pay", false);
            o.addProperty("pay_notify_time", Store.epochSeconds());
            o.addProperty("pay_notify_content", "已通知乘客付款，请等待乘客支付");
            MessageRoutes.notify(num(o, "user_id"), "付款通知", "司机已通知您为订单" + str(o, "sn") + "付款。");
            return Reply.ok("已通知乘客付款", "");
        });
        route("/api/chuxing/cancel_need_pay", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            if (!mine(o, me)) {
                return Reply.fail("订单不存在");
            }
            if (num(o, "need_pay") != 1) {
                return Reply.fail("该订单没有付款通知");
            }
            o.addProperty("need_pay", 0);
            o.addProperty("can_notify_pay", true);
            o.addProperty("pay_notify_content", "");
            return Reply.ok("已取消付款通知", "");
        });
        route("/api/chuxing/ChuxingCancelOrderDriver", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            if (!mine(o, me)) {
                return Reply.fail("订单不存在");
            }
            int s = num(o, "status");
            if (s >= 3) {
                return Reply.fail(s == 10 ? "订单已取消" : "行程已开始，无法取消");
            }
            if (r.get("cancelreason", "").trim().isEmpty()) {
                return Reply.fail("请选择取消原因");
            }
            o.addProperty("_cancelreason", r.get("cancelreason"));
            o.addProperty("_cancel_by", num(me, "userid"));
            setStatus(o, 10);
            MessageRoutes.notify(num(o, "user_id"), "订单取消", "司机已取消订单" + str(o, "sn") + "，原因：" + r.get("cancelreason"));
            return Reply.ok("订单已取消", "");
        });
        route("/api/chuxing/TeltoUser", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            if (!mine(o, me) || num(o, "status") >= 6) {
                return Reply.fail("订单已结束，无法联系乘客");
            }
            JsonObject passenger = Store.get().user(num(o, "user_id"));
            String mobile = passenger != null ? str(passenger, "mobile") : str(o, "passenger_mobile");
            if (mobile.isEmpty()) {
                return Reply.fail("乘客未留手机号");
            }
            JsonObject call = new JsonObject();
            call.addProperty("order_id", num(o, "id"));
            call.addProperty("_from", num(me, "userid"));
            call.addProperty("mobile", mobile);
            call.addProperty("addtime", Store.now());
            Store.get().insert("calls", call);
            return Reply.ok(mobile, "");
        });
        route("/api/chuxing/ordertousu", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            if (!mine(o, me)) {
                return Reply.fail("订单不存在");
            }
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return Reply.fail("请填写投诉内容");
            }
            JsonObject t = new JsonObject();
            t.addProperty("order_id", num(o, "id"));
            t.addProperty("_user_id", num(me, "userid"));
            t.addProperty("content", content);
            t.addProperty("addtime", Store.now());
            Store.get().insert("complaints", t);
            return Reply.ok("投诉已提交，我们会尽快处理", "");
        });
        route("/Api/Order/update_dt", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            if (!mine(o, me)) {
                return Reply.fail("订单不存在");
            }
            o.addProperty("_remaining_distance", r.getDouble("distance"));
            o.addProperty("_remaining_duration", r.getInt("duration"));
            return Reply.ok("更新成功", "");
        });
        route("/Api/Order/update_paths", r -> {
            JsonObject me = me(r);
            JsonObject o = order(r);
            if (!mine(o, me)) {
                return Reply.fail("订单不存在");
            }
            JsonObject path = new JsonObject();
            path.addProperty("origin", r.get("origin", ""));
            path.addProperty("destination", r.get("destination", ""));
            path.addProperty("strategy", r.get("strategy", ""));
            path.addProperty("paths", r.get("paths", ""));
            o.add("_path", path);
            return Reply.ok("更新成功", "");
        });
        route("/api/chuxing/getDriverOrderListsV3", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            int want = r.getInt("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : Store.get().table("orders")) {
                int s = num(o, "status");
                // 1 on the way, 2 waiting for payment, 3 done, 4 cancelled; 0 all of them.
                boolean match = want == 0 || (want == 1 && s >= 1 && s <= 4) || (want == 2 && s == 5) || (want == 3 && s >= 6 && s < 10) || (want == 4 && s == 10);
                if (mine(o, me) && num(o, "_assigned") == 0 && match) {
                    rows.add(o);
                }
            }
            rows.sort((a, b) -> num(b, "id") - num(a, "id"));
            JsonArray a = new JsonArray();
            for (JsonObject o : Store.page(rows, r.getInt("page"))) {
                a.add(orderView(o));
            }
            return Reply.ok("获取成功", a);
        });
    }

    /** Why the driver may not move this order on from the given status, or null when it may. */
    static String refuse(JsonObject me, JsonObject o, int from) {
        if (me == null) {
            return NOT_LOGGED_IN;
        }
        if (!mine(o, me) || num(o, "_assigned") == 1) {
            return "订单不存在";
        }
        int s = num(o, "status");
        if (s == 10) {
            return "订单已取消";
        }
        if (s != from) {
            return "订单当前状态为" + statusText(s) + "，无法进行此操作";
        }
        return null;
    }

    /** The order's price; for an order waiting for the driver's quote, the quote sent (-1 if none). */
    static double quote(JsonObject o, StandInServer.Request r) {
        double quote = dbl(o, "amount");
        if (num(o, "jifeifangshi") == 2 && quote == 0) {
            quote = r.getDouble("amount");
            return quote <= 0 ? -1 : quote;
        }
        return quote;
    }

    static void take(JsonObject o, JsonObject me, double quote) {
        o.addProperty("duser_id", num(me, "userid"));
        o.addProperty("_assigned", 0);
        o.addProperty("_quote", money(quote));
        o.addProperty("amount", money(quote));
        o.addProperty("chepaihao", str(me, "chepaihao"));
        o.addProperty("_taken_time", Store.now());
        setStatus(o, 1);
        MessageRoutes.notify(num(o, "user_id"), "司机已接单", "司机" + str(me, "nickname") + "（" + str(me, "chepaihao")
                + "）已接单，正在赶来。");
    }

    /** Ends the trip at the reported place and fixes the trip fare. */
    static void finishTrip(JsonObject o, JsonObject me, StandInServer.Request r) {
        moveDriver(me, r.getDouble("elat"), r.getDouble("elng"));
        o.addProperty("_end_lat", r.getDouble("elat"));
        o.addProperty("_end_lng", r.getDouble("elng"));
        o.addProperty("_end_address", r.get("endaddress", ""));
        o.addProperty("_finish_time", Store.epochSeconds());
        JsonObject f = fare(o);
        o.addProperty("xingchengamount", num(o, "jifeifangshi") == 1
                ? money(dbl(f, "startprice") + dbl(f, "distanceamount") + dbl(f, "timeamount") + dbl(f, "nightamount") + dbl(f, "longdistanceamount"))
                : dbl(o, "_quote"));
        o.addProperty("trip_distance", dbl(f, "distance"));
        o.addProperty("trip_duration", dbl(f, "duration"));
        total(o);
        setStatus(o, 4);
    }

    static void total(JsonObject o) {
        double t = money(dbl(o, "xingchengamount") + dbl(o, "ewaiamount"));
        o.addProperty("totalamount", t);
        o.addProperty("amount", t);
    }
}
