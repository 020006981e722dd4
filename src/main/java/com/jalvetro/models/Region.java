/*
 * Region row holding only its id and name, built from a cursor by the data source.
 */
package com.jalvetro.models;

import android.database.Cursor;

public class Region {

    private long id;
    private String name;

    Region(Cursor cursor) {
        id = DataSource.number(cursor, "id");
        name = DataSource.text(cursor, "name");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
