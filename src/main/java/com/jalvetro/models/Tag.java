/*
 * Category/value pair for trip plans, either new with id 0 or read from the tags table.
 */
package com.jalvetro.models;

import android.database.Cursor;

public class Tag {

    /**
     * Package-private so TripPlanDataSource.createTag can set it from the row id of the insert.
     */
    long id;
    private String value;
    private String category;

    public Tag(String value, String category) {
        this.value = value;
        this.category = category;
    }

    Tag(Cursor cursor) {
        // Delegates for value and category, then reads the id.
        this(DataSource.text(cursor, "value"), DataSource.text(cursor, "category"));
        id = DataSource.number(cursor, "id");
    }

    public long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getCategory() {
        return category;
    }
}
