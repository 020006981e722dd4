/*
 * Ranger event row whose start and end are kept as raw seconds and turned into Date objects on
 * demand.
 */
package com.jalvetro.models;

import android.database.Cursor;

import java.util.Date;

public class RangerEvent {

    private long id;
    private String name;
    private String description;
    private String location;
    private long startAt;
    private long endAt;

    RangerEvent(Cursor cursor) {
        id = DataSource.number(cursor, "id");
        name = DataSource.text(cursor, "name");
        description = DataSource.text(cursor, "description");
        location = DataSource.text(cursor, "location");
        startAt = DataSource.number(cursor, "start_at");
        endAt = DataSource.number(cursor, "end_at");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    /** start_at and end_at are in DbUtils.dbTime seconds. */
    public Date getStartAt() {
        // Scaled by 1000 into the milliseconds that Date takes; for example, a stored 1500 gives
        // Date(1500000). A new Date is built on each call.
        return new Date(startAt * 1000);
    }

    /**
     * Uses the same seconds-to-milliseconds conversion as getStartAt.
     */
    public Date getEndAt() {
        return new Date(endAt * 1000);
    }
}
