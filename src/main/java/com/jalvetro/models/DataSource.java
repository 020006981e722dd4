/*
 * Owns one SQLiteOpenHelper per instance and gives subclasses shared query helpers that map cursor
 * rows to objects through a Reader. Callers call open() first, which sets the database field the
 * helpers use, and call close() when done.
 */
package com.jalvetro.models;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Opens the app's database; the first open runs schema.sql and seed.sql from the assets, one
 * statement per line.
 */
abstract class DataSource {

    /**
     * Maps the row the cursor is on to one object; list calls it once per row and moves the cursor
     * itself.
     */
    interface Reader<T> {
        T read(Cursor cursor);
    }

    private final SQLiteOpenHelper helper;
    protected SQLiteDatabase database;

    DataSource(Context context) {
        final Context appContext = context.getApplicationContext();
        // Version 1 with an empty onUpgrade, so raising the version runs no migration.
        helper = new SQLiteOpenHelper(appContext, "acadia.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The schema runs before the seed, since the seed rows need the tables.
                runScript(appContext, db, "schema.sql");
                runScript(appContext, db, "seed.sql");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Each non-blank line runs as one execSQL statement, so a statement spread over several lines
     * would be split apart. IO failures are rethrown as IllegalStateException.
     */
    private static void runScript(Context context, SQLiteDatabase db, String asset) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    db.execSQL(line);
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + asset, e);
        }
    }

    public void open() {
        // The first call creates the database file and runs onCreate.
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    long count(String table, String selection, String[] args) {
        // A null selection counts every row of the table.
        return DatabaseUtils.queryNumEntries(database, table, selection, args);
    }

    <T> ArrayList<T> list(String table, String selection, String[] args, String groupBy, String having, String orderBy, Reader<T> reader) {
        ArrayList<T> items = new ArrayList<>();
        // Null columns selects all of them, and the model constructors then read them by name.
        Cursor cursor = database.query(table, null, selection, args, groupBy, having, orderBy);
        while (cursor.moveToNext()) {
            items.add(reader.read(cursor));
        }
        cursor.close();
        return items;
    }

    <T> T find(String table, long id, Reader<T> reader) {
        ArrayList<T> items = list(table, "id = ?", idArgs(id), null, null, null, reader);
        // Returns the first matching row, or null when no row has the id.
        return items.isEmpty() ? null : items.get(0);
    }

    static String[] idArgs(long id) {
        return new String[]{String.valueOf(id)};
    }

    static String text(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is not in the
        // result.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    static long number(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }
}
