/*
 * Answers whether the database file exists and holds the product table, opening it read-only so
 * the check never creates or changes it. A missing file, a file SQLite cannot open or query, or
 * one without that table all give false, and the handle is closed on every path that opened it.
 */
package com.valvato.shakeys.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.valvato.shakeys.model.ProductModel;

import java.io.File;

/**
 * Tells whether the local catalogue database is there, without creating it.
 */
public class DatabaseCreator {
    private final Context context;

    public DatabaseCreator(Context context) {
        this.context = context;
    }

    public boolean checkDataBase() {
        File file = context.getDatabasePath("DBSHAKEYSV2");
        if (!file.exists()) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // Counts the sqlite_master rows for a table named ProductModel.TABLE, with the name
            // bound as an argument.
            return android.database.DatabaseUtils.longForQuery(db,
                    "select count(*) from sqlite_master where type = 'table' and name = ?",
                    new String[]{ProductModel.TABLE}) > 0;
        } catch (SQLiteException e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
