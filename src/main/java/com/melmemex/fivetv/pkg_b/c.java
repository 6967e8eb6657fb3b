/*
 * Owns the app's SQLite database at version 1, with a playlist table and an epg table whose
 * columns match the single-letter fields of the EPG source object. One method inserts such an
 * object and returns the new row id.
 */
package com.melmemex.fivetv.pkg_b;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melmemex.fivetv.pkg_c.i;

public class c extends SQLiteOpenHelper {

    public c(Context context) {
        super(context, "fivetv.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE playlist (num_pref INTEGER, url TEXT, format TEXT,"
                + " name TEXT, vod INTEGER, checked INTEGER, active INTEGER)");
        // Column a is the integer primary key, so each insert without it gets the next row id; the
        // object's own a field is never stored.
        db.execSQL("CREATE TABLE epg (a INTEGER PRIMARY KEY, b TEXT, c INTEGER, e TEXT, f INTEGER, g INTEGER, h INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // stores one EPG source and returns its row id
    public long a(i epg) {
        ContentValues values = new ContentValues();
        values.put("b", epg.b);
        values.put("c", epg.c);
        values.put("e", epg.e);
        values.put("f", epg.f);
        values.put("g", epg.g);
        values.put("h", epg.h);
        return getWritableDatabase().insert("epg", null, values);
    }
}
