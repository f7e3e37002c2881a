package backend;

import com.google.gson.JsonObject;

/** Lets the hub's tests read and prepare the stand-in backend's rows. */
public final class HubStore {

    private HubStore() {
    }

    /** Starts the backend over from its seed. */
    public static void reset() {
        Store.reset();
    }

    public static JsonObject order(int id) {
        return Store.get().find("orders", id);
    }

    /** The driver's own state (online, position, order settings) of the user with this mobile. */
    public static JsonObject driver(String mobile) {
        return RideRoutes.driver(Store.get().userByMobile(mobile));
    }

    public static JsonObject user(String mobile) {
        return Store.get().userByMobile(mobile);
    }

    /** The app version that the backend offers (version, desc, url). */
    public static JsonObject appVersion() {
        return Store.get().config.getAsJsonObject("app_version");
    }

    /** Puts a copy of an order under a new id, with the given changes. */
    public static JsonObject copyOrder(int id, JsonObject changes) {
        JsonObject row = Store.get().find("orders", id).deepCopy();
        row.remove("id");
        changes.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        return Store.get().insert("orders", row);
    }
}
