package backend;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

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

    /** How many files the backend keeps as uploads. */
    public static int uploads() {
        try {
            Field f = Store.class.getDeclaredField("uploads");
            f.setAccessible(true);
            return ((Map<?, ?>) f.get(Store.get())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Today's date as the backend writes it (yyyy-MM-dd). */
    public static String today() {
        return Store.now().substring(0, 10);
    }
}
