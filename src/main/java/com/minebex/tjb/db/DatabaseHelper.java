/*
 * SQLite store, tiku.db version 1, with one table cuoti holding a question, its four choices, the
 * answer number and a url per row, keyed by the question's own Id. select lists all rows by Id,
 * selectById finds one, and insert and delete change single rows.
 */
package com.minebex.tjb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 错题库: the questions answered wrongly, keyed by the question's own id (column Id)
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "cuoti";

    public DatabaseHelper(Context context) {
        super(context, "tiku.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (Id INTEGER PRIMARY KEY, question TEXT, answer INTEGER,"
                + " item1 TEXT, item2 TEXT, item3 TEXT, item4 TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every stored row before recreating the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public Cursor select() {
        // Callers own the returned Cursor and must close it.
        return getReadableDatabase().query(TABLE, null, null, null, null, null, "Id");
    }

    public Cursor selectById(int id) {
        return getReadableDatabase().query(TABLE, null, "Id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    public void insert(int id, String question, int answer, String item1, String item2, String item3, String item4, String url) {
        ContentValues values = new ContentValues();
        values.put("Id", id);
        values.put("question", question);
        values.put("answer", answer);
        values.put("item1", item1);
        values.put("item2", item2);
        values.put("item3", item3);
        values.put("item4", item4);
        values.put("url", url);
        // An existing Id breaks the primary key: SQLiteDatabase.insert then returns -1 without
        // throwing, and the old row stays.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void delete(int id) {
        // A missing id deletes nothing.
        getWritableDatabase().delete(TABLE, "Id = ?", new String[]{String.valueOf(id)});
    }
}
