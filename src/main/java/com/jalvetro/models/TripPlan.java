/*
 * Trip plan with its date fields, tags and recommended items. TripPlanDataSource writes it and
 * reads it back, filling tags and recommendations with separate queries.
 */
package com.jalvetro.models;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TripPlan {

    private long id;
    private String name;
    private Date tripOn;
    private Date createdAt;
    /**
     * Has no getter; it is package-private so TripPlanDataSource can write it.
     */
    Date updatedAt;
    private List<Tag> tags = new ArrayList<>();
    private List<Item> recommendations = new ArrayList<>();

    public TripPlan() {
    }

    TripPlan(Cursor cursor) {
        id = DataSource.number(cursor, "id");
        name = DataSource.text(cursor, "name");
        tripOn = date(cursor, "trip_on");
        createdAt = date(cursor, "created_at");
        updatedAt = date(cursor, "updated_at");
    }

    /**
     * The columns hold epoch milliseconds; a NULL column gives a null Date, matching how null
     * dates are stored.
     */
    private static Date date(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the trip date.
     */
    public Date getDate() {
        return tripOn;
    }

    public void setTripOn(Date tripOn) {
        this.tripOn = tripOn;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        // Replaces the list reference rather than copying into it.
        this.tags = tags;
    }

    public List<Item> getRecommendations() {
        return recommendations;
    }

    public void setRecommendations(List<Item> recommendations) {
        this.recommendations = recommendations;
    }

    /**
     * Joins tag values in list order, so values A and B give "A, B"; categories are left out.
     */
    public String getTagListAsString() {
        List<String> values = new ArrayList<>();
        for (Tag tag : tags) {
            values.add(tag.getValue());
        }
        return TextUtils.join(", ", values);
    }
}
