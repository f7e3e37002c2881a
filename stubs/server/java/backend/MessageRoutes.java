// Stand-in for the app's backend server: system messages, chat users and the chat relay.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static backend.AccountRoutes.NOT_LOGGED_IN;
import static backend.AccountRoutes.me;
import static backend.StandInServer.route;
import static backend.Store.num;
import static backend.Store.str;

final class MessageRoutes {

    private MessageRoutes() {
    }

    /** Leaves a system message for the user. */
    static void notify(int userid, String title, String content) {
        if (userid == 0) {
            return;
        }
        JsonObject m = Store.get().template("message");
        m.addProperty("_user_id", userid);
        m.addProperty("title", title);
        m.addProperty("typename", title);
        m.addProperty("content", content);
        m.addProperty("addtime", Store.now());
        m.addProperty("create_time", Store.now());
        m.addProperty("is_read", 0);
        m.addProperty("isread", "0");
        Store.get().insert("messages", m);
    }

    static List<JsonObject> messagesOf(JsonObject me) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Store.get().table("messages")) {
            if (num(m, "_user_id") == num(me, "userid")) {
                rows.add(m);
            }
        }
        rows.sort((a, b) -> num(b, "id") - num(a, "id"));
        return rows;
    }

    static JsonObject ownMessage(StandInServer.Request r, JsonObject me) {
        JsonObject m = Store.get().find("messages", r.getInt("id"));
        return m != null && num(m, "_user_id") == num(me, "userid") ? m : null;
    }

    static JsonObject userByAccount(String account) {
        for (JsonObject u : Store.get().table("users")) {
            if (!account.isEmpty() && account.equals(str(u, "sharecode"))) {
                return u;
            }
        }
        return null;
    }

    /** The user whose chat (IM) account this is: the app logs in to chat with its username. */
    static JsonObject userByImAccount(String account) {
        for (JsonObject u : Store.get().table("users")) {
            if (!account.isEmpty() && account.equals(str(u, "username"))) {
                return u;
            }
        }
        return null;
    }

    static void register() {
        route("/api/user/mymessagelists", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            return Reply.ok("获取成功", Store.views(Store.page(messagesOf(me), r.getInt("page"))));
        });
        route("/api/user/deletemessage", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject m = ownMessage(r, me);
            if (m == null) {
                return Reply.fail("消息不存在");
            }
            Store.get().remove("messages", m);
            return Reply.ok("消息已删除", "");
        });
        route("/api/user/readmessage", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject m = ownMessage(r, me);
            if (m == null) {
                return Reply.fail("消息不存在");
            }
            m.addProperty("is_read", 1);
            m.addProperty("isread", "1");
            return Reply.ok("已读", "");
        });
        route("/api/user/getuserunreadmessagecount", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            int unread = 0;
            for (JsonObject m : messagesOf(me)) {
                if (num(m, "is_read") == 0) {
                    unread++;
                }
            }
            return Reply.ok("获取成功", String.valueOf(unread));
        });

        // ---- chat ----
        route("/api/im/getUserChatInfo", r -> {
            if (me(r) == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            JsonObject u = userByImAccount(r.get("im_username", ""));
            if (u == null) {
                return Reply.fail("聊天用户不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("im_username", str(u, "username"));
            c.addProperty("nickname", str(u, "nickname"));
            c.addProperty("avatar", str(u, "avatar"));
            return Reply.ok("获取成功", c);
        });
        route("/api/im/updateChatLogin", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            me.addProperty("_chat_with", r.get("im_username", ""));
            me.addProperty("_chat_login_time", Store.now());
            return Reply.ok("更新成功", "");
        });
        route("/api/im/read_message", r -> {
            JsonObject me = me(r);
            if (me == null) {
                return Reply.fail(NOT_LOGGED_IN);
            }
            String from = r.get("ToUserAccount", "");
            int read = 0;
            for (JsonObject c : Store.get().table("chat_history")) {
                if (str(c, "from_account").equals(from) && str(c, "to_account").equals(str(me, "username")) && num(c, "_read") == 0) {
                    c.addProperty("_read", 1);
                    read++;
                }
            }
            return Reply.ok("已读" + read + "条消息", "");
        });
        // The chat relay: send keeps the message for its receiver, pull hands them over once.
        route("/api/mimc/send", r -> {
            String to = r.get("to_account", "");
            if (to.isEmpty() || r.get("from_account", "").isEmpty()) {
                return Reply.fail("缺少收发账号");
            }
            Store s = Store.get();
            JsonObject m = new JsonObject();
            m.addProperty("packet_id", r.get("packet_id", ""));
            m.addProperty("from_account", r.get("from_account"));
            m.addProperty("to_account", to);
            m.addProperty("payload", r.get("payload", ""));
            m.addProperty("biz_type", r.get("biz_type", ""));
            m.addProperty("timestamp", System.currentTimeMillis());
            m.addProperty("sequence", s.chatSequence++);
            s.table("chat_queue").add(m);
            JsonObject history = m.deepCopy();
            history.addProperty("_read", 0);
            s.table("chat_history").add(history);
            JsonObject ack = new JsonObject();
            ack.addProperty("sequence", num(m, "sequence"));
            ack.addProperty("timestamp", m.get("timestamp").getAsLong());
            return ack;
        });
        route("/api/mimc/pull", r -> {
            String account = r.get("account", "");
            JsonArray out = new JsonArray();
            Iterator<JsonObject> it = Store.get().table("chat_queue").iterator();
            while (it.hasNext()) {
                JsonObject m = it.next();
                if (!account.isEmpty() && str(m, "to_account").equals(account)) {
                    out.add(m);
                    it.remove();
                }
            }
            return out;
        });
    }
}
