package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Lets the messages tests read the stand-in backend's rows. */
public final class MessageStore {

    private MessageStore() {
    }

    public static JsonObject user(String mobile) {
        return Store.get().userByMobile(mobile);
    }

    /** The chat messages the relay has carried from one account to another, oldest first. */
    public static List<JsonObject> chats(String from, String to) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (Store.class) {
            for (JsonObject c : Store.get().table("chat_history")) {
                if (Store.str(c, "from_account").equals(from) && Store.str(c, "to_account").equals(to)) {
                    rows.add(c);
                }
            }
        }
        return rows;
    }
}
