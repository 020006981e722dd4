/*
 * Image row of the images table, with its color kept as text.
 */
package com.jalvetro.models;

import android.database.Cursor;
import android.graphics.Color;

public class Image {

    private long id;
    private String url;
    private String color;
    private String caption;

    Image(Cursor cursor) {
        id = DataSource.number(cursor, "id");
        url = DataSource.text(cursor, "url");
        color = DataSource.text(cursor, "color");
        caption = DataSource.text(cursor, "caption");
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Parsed on every call by Color.parseColor, which throws IllegalArgumentException on a string
     * it does not recognize.
     */
    public int getColor() {
        return Color.parseColor(color);
    }

    public String getCaption() {
        return caption;
    }
}
