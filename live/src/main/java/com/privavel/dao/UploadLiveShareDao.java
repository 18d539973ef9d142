/*
 * Queues each share record on one daemon thread, which folds it into the live_share table by alias
 * and then sends every kept row as one JSON array in the data parameter. getInstance builds the
 * helper with MyApplication.instance, so it needs MyApplication.onCreate to have set that first.
 */
package com.privavel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.request.GetRequest;
import com.privavel.base.MyApplication;
import com.privavel.bean.UploadLiveShare;
import com.privavel.util.Logger;

import core.live.api.config.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The P2P share statistics on their way to the statistics host: kept in SQLite (live_share.db),
 * one row per channel to which each record's growth is added, and sent after each record; the
 * rows that the host took are deleted, the others go with the next record. One thread does it
 * all, in order.
 */
public class UploadLiveShareDao extends SQLiteOpenHelper {

    private static final String TABLE = "live_share";
    /** The growth since the last record: added up while unsent */
    private static final String[] GROWTH = {"download", "download_p2p", "upload", "dup_srv_cnt", "dup_data_count",
            "download_server_cnt"};
    /** As the engine reports them: the latest one counts */
    private static final String[] LATEST = {"uid", "channel_name", "peer_size", "req_cnt", "fail_cnt", "drop_cnt",
            "resend_times"};

    private static UploadLiveShareDao instance;

    private final Gson gson = new Gson();
    /**
     * A single thread keeps save and send in the order the records came, so one row is never
     * updated twice at once and no save falls between a send's query and its deletes.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "UploadLiveShareDao");
            thread.setDaemon(true);
            return thread;
        }
    });

    private UploadLiveShareDao(Context context) {
        // Version 1 with an empty onUpgrade: the table that onCreate made is the one kept.
        super(context, "live_share.db", null, 1);
    }

    public static synchronized UploadLiveShareDao getInstance() {
        if (null == instance) {
            instance = new UploadLiveShareDao(MyApplication.instance);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // alias as primary key allows one row per channel; the columns carry the JSON keys of
        // UploadLiveShare, which the insert in save uses as they come.
        db.execSQL("CREATE TABLE " + TABLE + " (alias INTEGER PRIMARY KEY, uid TEXT, channel_name TEXT, peer_size INTEGER,"
                + " download INTEGER, download_p2p INTEGER, upload INTEGER, dup_srv_cnt INTEGER, dup_data_count INTEGER,"
                + " download_server_cnt INTEGER, req_cnt INTEGER, fail_cnt INTEGER, drop_cnt INTEGER, resend_times INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveOrUpdate(UploadLiveShare share) {
        // Converted on the caller's thread, so the queued task works on its own tree and later
        // changes to share do not reach it.
        final JsonObject record = gson.toJsonTree(share).getAsJsonObject();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Save first, so the new record goes out together with any rows that a failed
                    // send left behind; an exception stops the task, is only logged, and leaves
                    // the rows for the next record.
                    save(record);
                    send();
                } catch (Exception e) {
                    Logger.getInstance().log("live share: " + e);
                }
            }
        });
    }

    private void save(JsonObject record) {
        SQLiteDatabase db = getWritableDatabase();
        String alias = record.get("alias").getAsString();
        try (Cursor cursor = db.rawQuery("SELECT alias FROM " + TABLE + " WHERE alias = ?", new String[]{alias})) {
            // No row yet: every JSON key goes in as a string value; SQLite's INTEGER affinity
            // stores numeric strings as integers, and keys that Gson left out stay NULL.
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                for (Map.Entry<String, JsonElement> field : record.entrySet()) {
                    values.put(field.getKey(), field.getValue().getAsString());
                }
                db.insert(TABLE, null, values);
                return;
            }
        }
        StringBuilder sql = new StringBuilder("UPDATE " + TABLE + " SET ");
        List<Object> args = new ArrayList<>();
        for (String column : GROWTH) {
            // Example: a kept download of 100 and a record carrying 30 give 130.
            sql.append(column).append(" = ").append(column).append(" + ?, ");
            args.add(record.has(column) ? record.get(column).getAsLong() : 0);
        }
        for (String column : LATEST) {
            sql.append(column).append(" = ?, ");
            // A key the record lacks, such as a null uid, sets that column to NULL.
            args.add(record.has(column) ? record.get(column).getAsString() : null);
        }
        // Drops the last ", "; alias is added last to bind the WHERE placeholder.
        sql.setLength(sql.length() - 2);
        args.add(alias);
        db.execSQL(sql.append(" WHERE alias = ?").toString(), args.toArray());
    }

    /** Sends every row kept; deletes them once the host took them */
    private void send() throws Exception {
        SQLiteDatabase db = getWritableDatabase();
        JsonArray rows = new JsonArray();
        try (Cursor cursor = db.query(TABLE, null, null, null, null, null, "alias")) {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Only INTEGER and TEXT cells are copied, so NULL columns are left out of the
                    // row's JSON.
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        row.addProperty(cursor.getColumnName(i), cursor.getLong(i));
                    } else if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
                        row.addProperty(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                rows.add(row);
            }
        }
        if (rows.size() == 0) {
            return;
        }
        new GetRequest<String>("http://" + AppInfo.server.ptjHost + "/api/live/share")
                .params("uid", MyApplication.sUID).params("data", rows.toString()).execute();
        // Deletes just the aliases that were sent; it runs only if execute did not throw.
        for (JsonElement row : rows) {
            db.delete(TABLE, "alias = ?", new String[]{row.getAsJsonObject().get("alias").getAsString()});
        }
    }
}
