// Stand-in for the app's backend server: the two reply envelopes the app reads.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class Reply {

    private Reply() {
    }

    /** Newer endpoints: {"result":true,"message":...,"data":...} read into BaseResponse<T>. */
    static JsonObject ok(String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("message", message);
        o.add("data", tree(data));
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("message", message);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    /** Older endpoints: {"success":true|false,"message":...} (the parsers read success and message). */
    static JsonObject old(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o;
    }

    /** Older endpoints with a body under "data" (a list, an object or a text). */
    static JsonObject old(boolean success, String message, Object data) {
        JsonObject o = old(success, message);
        o.add("data", tree(data));
        return o;
    }

    static JsonElement tree(Object data) {
        if (data == null) {
            return JsonNull.INSTANCE;
        }
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        return StandInServer.GSON.toJsonTree(data);
    }
}
