// Stand-in for the native offline database libOfflineDatabaseSDK (reached through stubs/native/offline_database_sdk.c):
// keeps each table's JSON records in SQLite, one row per record (_id, _value), keyed by the table's keyName from "init".
package com.tencent.tdocsdk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class OfflineDatabaseNative {
    private static final Map<Long, SQLiteDatabase> databases = new ConcurrentHashMap<>();
    private static final Map<String, String> keyNames = new ConcurrentHashMap<>();
    private static final AtomicLong nextRef = new AtomicLong(1);

    public static long initDatabase(String path) {
        new File(path).getParentFile().mkdirs();
        long ref = nextRef.getAndIncrement();
        databases.put(ref, SQLiteDatabase.openOrCreateDatabase(path, null));
        return ref;
    }

    public static void closeDatabase(long ref) {
        SQLiteDatabase db = databases.remove(ref);
        if (db != null) db.close();
    }

    /** Answers (response, 0, "") on success and ("", -1, message) on failure. */
    public static void databaseRequest(long ref, String request, DatabaseCallback callback) throws JSONException {
        String response = "";
        int code = 0;
        String desc = "";
        try {
            response = handle(ref, request);
        } catch (Exception e) {
            code = -1;
            desc = String.valueOf(e.getMessage());
        }
        if (callback != null) callback.onDatabaseResponse(response, code, desc);
    }

    private static String handle(long ref, String request) throws JSONException {
        SQLiteDatabase db = databases.get(ref);
        if (db == null) throw new IllegalStateException("database closed");
        JSONObject req = new JSONObject(request);
        String table = req.optString("tableName");
        String command = req.optString("command");
        switch (command) {
            case "init": {
                JSONArray tables = req.optJSONArray("table");
                for (int i = 0; tables != null && i < tables.length(); i++) {
                    JSONObject t = tables.getJSONObject(i);
                    create(db, t.getString("tableName"));
                    keyNames.put(ref + "/" + t.getString("tableName"), t.optString("keyName", "key"));
                }
                return "";
            }
            case "set":
                put(ref, db, table, req.getJSONObject("data"), false);
                return "";
            case "update":
                put(ref, db, table, req.getJSONObject("data"), true);
                return "";
            case "updateField":
                put(ref, db, table, req.getJSONObject("toBeUpdated"), true);
                return "";
            case "deleteAndWrite": {
                create(db, table);
                db.delete(quote(table), null, null);
                JSONArray data = req.getJSONArray("newData");
                for (int i = 0; i < data.length(); i++) put(ref, db, table, data.getJSONObject(i), false);
                return "";
            }
            case "updateMultiTableData": {
                JSONArray data = req.getJSONArray("multiData");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject d = data.getJSONObject(i);
                    put(ref, db, d.getString("tableName"), d.optJSONObject("data") != null ? d.getJSONObject("data") : d, true);
                }
                return "";
            }
            case "clearTable":
                db.execSQL("DROP TABLE IF EXISTS " + quote(table));
                return "";
            case "getAlltable": {
                JSONArray names = new JSONArray();
                try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence')", null)) {
                    while (c.moveToNext()) names.put(c.getString(0));
                }
                return names.toString();
            }
            case "getAll":
                return getAll(db, table, req.optJSONObject("where")).toString();
            default:
                throw new IllegalArgumentException("unknown command " + command);
        }
    }

    private static String quote(String table) {
        return "\"" + table.replace("\"", "\"\"") + "\"";
    }

    private static void create(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,_value TEXT)");
    }

    private static List<Object[]> rows(SQLiteDatabase db, String table) throws JSONException {
        create(db, table);
        List<Object[]> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _id, _value FROM " + quote(table), null)) {
            while (c.moveToNext()) rows.add(new Object[]{c.getLong(0), new JSONObject(c.getString(1))});
        }
        return rows;
    }

    /** Writes the record over the one with the same key (merging its fields when asked), else adds it. */
    private static void put(long ref, SQLiteDatabase db, String table, JSONObject data, boolean merge) throws JSONException {
        String keyName = keyNames.containsKey(ref + "/" + table) ? keyNames.get(ref + "/" + table) : "key";
        Object key = data.opt(keyName);
        for (Object[] row : rows(db, table)) {
            JSONObject old = (JSONObject) row[1];
            if (key != null && String.valueOf(key).equals(String.valueOf(old.opt(keyName)))) {
                if (merge) {
                    for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                        String k = it.next();
                        old.put(k, data.get(k));
                    }
                    data = old;
                }
                db.execSQL("UPDATE " + quote(table) + " SET _value=? WHERE _id=?", new Object[]{data.toString(), row[0]});
                return;
            }
        }
        db.execSQL("INSERT INTO " + quote(table) + " (_value) VALUES (?)", new Object[]{data.toString()});
    }

    /** Records matching every condition (column equals value), sorted by _orders (type 1 descending, else ascending), paged by _offsetCount/_limitCount. */
    private static JSONArray getAll(SQLiteDatabase db, String table, JSONObject where) throws JSONException {
        List<JSONObject> records = new ArrayList<>();
        for (Object[] row : rows(db, table)) records.add((JSONObject) row[1]);
        JSONArray conditions = where == null ? null : where.optJSONArray("_conditions");
        for (int i = 0; conditions != null && i < conditions.length(); i++) {
            JSONObject cond = conditions.getJSONObject(i);
            String column = cond.has("column") ? cond.getString("column") : cond.optString("key");
            String value = String.valueOf(cond.opt("value"));
            records.removeIf(r -> !value.equals(String.valueOf(r.opt(column))));
        }
        JSONArray orders = where == null ? null : where.optJSONArray("_orders");
        if (orders != null) {
            records.sort((a, b) -> {
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject o = orders.optJSONObject(i);
                    int cmp = compare(a.opt(o.optString("key")), b.opt(o.optString("key")));
                    if (cmp != 0) return o.optInt("type") == 1 ? -cmp : cmp;
                }
                return 0;
            });
        }
        int offset = where == null ? 0 : Math.min(where.optInt("_offsetCount", 0), records.size());
        int limit = where == null ? 0 : where.optInt("_limitCount", 0);
        JSONArray result = new JSONArray();
        for (int i = offset; i < records.size() && (limit <= 0 || i < offset + limit); i++) result.put(records.get(i));
        return result;
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
