/*
 * Video row with a title and URL, fetched by id through ContentDataSource.findVideo.
 */
package com.jalvetro.models;

import android.database.Cursor;

public class Video {

    private long id;
    private String title;
    private String url;

    Video(Cursor cursor) {
        id = DataSource.number(cursor, "id");
        title = DataSource.text(cursor, "title");
        url = DataSource.text(cursor, "url");
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
