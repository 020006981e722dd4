/*
 * Notification row of the notifications table, read by column name from a cursor and exposed
 * read-only.
 */
package com.jalvetro.models;

import android.database.Cursor;

public class Notification {

    private long id;
    private String title;
    private String message;

    Notification(Cursor cursor) {
        id = DataSource.number(cursor, "id");
        title = DataSource.text(cursor, "title");
        message = DataSource.text(cursor, "message");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
