/*
 * Route row holding only its id and name, as listed by the content list screen.
 */
package com.jalvetro.models;

import android.database.Cursor;

public class Route {

    private long id;
    private String name;

    Route(Cursor cursor) {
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
