package backend;

import com.google.gson.JsonObject;

import java.util.List;

/** Lets the technician tests read the stand-in backend's store and start each test from its seed. */
public final class TechBackend {

    private TechBackend() {
    }

    public static void reset() {
        Store.reset();
    }

    public static JsonObject user(int userid) {
        return Store.get().user(userid);
    }

    public static JsonObject profile(int userid) {
        return OldRoutes.profile(Store.get().user(userid));
    }

    public static JsonObject find(String table, int id) {
        return Store.get().find(table, id);
    }

    public static List<JsonObject> rows(String table) {
        return Store.get().table(table);
    }

    /** Keeps a file as an upload of the backend and gives back its URL. */
    public static String upload(String name, byte[] data) {
        return Store.get().saveUpload(name, data);
    }
}
