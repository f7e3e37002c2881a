// Stand-in for the afinal FinalDb object store: one SQLite table per class, columns from its simple fields.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each class maps to a table named after its full class name with dots turned into underscores.
 * Its non-static, non-transient String, number and boolean fields are read and written by
 * reflection for save, update, find and delete. Unlike afinal, no table, id, property or transient
 * annotations are read; only the Java transient modifier excludes a field.
 */
public class FinalDb {

    private static final String TAG = "FinalDb";
    private static final Map<String, FinalDb> instances = new HashMap<>();

    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<String> checkedTables = new HashSet<>();

    private FinalDb(SQLiteDatabase db, boolean debug) {
        this.db = db;
        this.debug = debug;
    }

    public static FinalDb create(Context context, String dbName) {
        return create(context, dbName, false);
    }

    public static synchronized FinalDb create(Context context, String dbName, boolean debug) {
        String path = context.getApplicationContext().getDatabasePath(dbName).getPath();
        FinalDb finalDb = instances.get(path);
        if (finalDb == null || !finalDb.db.isOpen()) {
            SQLiteDatabase db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            finalDb = new FinalDb(db, debug);
            instances.put(path, finalDb);
        }
        return finalDb;
    }

    public void save(Object entity) {
        checkTable(entity.getClass());
        ContentValues values = toValues(entity);
        Field idField = idField(entity.getClass());
        long rowId = db.insert(tableName(entity.getClass()), idField == null ? null : "id", values);
        log("insert into " + tableName(entity.getClass()) + " " + values + " -> " + rowId);
        // The new row id is written back into the entity here, whereas afinal's save leaves the id
        // field as it was and binds it only in saveBindId.
        if (idField != null && rowId != -1) {
            setValue(entity, idField, rowId);
        }
    }

    public void update(Object entity) {
        Field idField = idField(entity.getClass());
        if (idField == null) {
            // a class without an id field has no row key: no row is updated
            log("update " + tableName(entity.getClass()) + ": no id field, no row updated");
            return;
        }
        checkTable(entity.getClass());
        Object id = getValue(entity, idField);
        ContentValues values = toValues(entity);
        int rows = db.update(tableName(entity.getClass()), values, "id = ?", new String[]{String.valueOf(id)});
        log("update " + tableName(entity.getClass()) + " " + values + " where id = " + id + " -> " + rows);
    }

    public void update(Object entity, String strWhere) {
        checkTable(entity.getClass());
        ContentValues values = toValues(entity);
        int rows = db.update(tableName(entity.getClass()), values, strWhere, null);
        log("update " + tableName(entity.getClass()) + " " + values + " where " + strWhere + " -> " + rows);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        checkTable(clazz);
        log("select from " + tableName(clazz) + (strWhere == null ? "" : " where " + strWhere));
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(tableName(clazz), null, strWhere, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(clazz, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        checkTable(clazz);
        int rows = db.delete(tableName(clazz), strWhere, null);
        log("delete from " + tableName(clazz) + " where " + strWhere + " -> " + rows);
    }

    // ---- mapping ----

    private static String tableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        for (Field field : columns(clazz)) {
            Class<?> type = field.getType();
            if (field.getName().equals("id") && (type == int.class || type == Integer.class || type == long.class || type == Long.class)) {
                return field;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // Other field types, such as Date, short or char, get no column here and are neither
        // stored nor read back, while afinal's mapping also stores dates and those smaller types.
        return null;
    }

    private void checkTable(Class<?> clazz) {
        String table = tableName(clazz);
        if (checkedTables.contains(table)) {
            return;
        }
        Field idField = idField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        boolean first = true;
        for (Field field : columns(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(field.getName()).append("\" ");
            sql.append(field.equals(idField) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
        }
        sql.append(")");
        log(sql.toString());
        db.execSQL(sql.toString());
        checkedTables.add(table);
    }

    private static ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        Field idField = idField(entity.getClass());
        for (Field field : columns(entity.getClass())) {
            if (field.equals(idField)) {
                continue;
            }
            Object value = getValue(entity, field);
            String name = field.getName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else {
                values.put(name, (Double) value);
            }
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> clazz, Cursor cursor) {
        T entity;
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + clazz.getName(), e);
        }
        for (Field field : columns(clazz)) {
            int index = cursor.getColumnIndex(field.getName());
            if (index == -1 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            Object value;
            if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else {
                value = cursor.getDouble(index);
            }
            setValue(entity, field, value);
        }
        return entity;
    }

    private static Object getValue(Object entity, Field field) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setValue(Object entity, Field field, Object value) {
        try {
            Class<?> type = field.getType();
            if (value instanceof Long && (type == int.class || type == Integer.class)) {
                value = ((Long) value).intValue();
            }
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
