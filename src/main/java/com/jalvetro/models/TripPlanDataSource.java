/*
 * Writes and reads trip plans across trip_plans, trip_plan_tags and recommendations, with each tag
 * kept once in the tags table and linked by id. Tags should come from findTag or createTag before
 * a plan is created, since createTripPlan stores each tag's id as given.
 */
package com.jalvetro.models;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;
import java.util.List;

/**
 * Trip plans with their tags and recommendations; dates are stored in epoch millis.
 */
public class TripPlanDataSource extends DataSource {

    public TripPlanDataSource(Context context) {
        super(context);
    }

    public long getTripPlanCount(String selection, String[] args) {
        return count("trip_plans", selection, args);
    }

    public Tag findTag(String value, String category) {
        // Returns the first row where both value and category are equal, or null.
        List<Tag> tags = list("tags", "value = ? AND category = ?", new String[]{value, category}, null, null, null, Tag::new);
        return tags.isEmpty() ? null : tags.get(0);
    }

    public Tag createTag(Tag tag) {
        ContentValues values = new ContentValues();
        values.put("value", tag.getValue());
        values.put("category", tag.getCategory());
        // insertOrThrow raises SQLException rather than returning -1; the same Tag is returned
        // with its new row id.
        tag.id = database.insertOrThrow("tags", null, values);
        return tag;
    }

    public TripPlan createTripPlan(TripPlan plan) {
        // All rows of one plan commit together or not at all.
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("name", plan.getName());
            values.put("trip_on", millis(plan.getDate()));
            values.put("created_at", millis(plan.getCreatedAt()));
            values.put("updated_at", millis(plan.updatedAt));
            // The plan id must be set before the loops, since every link and recommendation row
            // refers to it.
            plan.setId(database.insertOrThrow("trip_plans", null, values));
            for (Tag tag : plan.getTags()) {
                values = new ContentValues();
                values.put("trip_plan_id", plan.getId());
                values.put("tag_id", tag.getId());
                database.insertOrThrow("trip_plan_tags", null, values);
            }
            for (Item item : plan.getRecommendations()) {
                values = new ContentValues();
                values.put("trip_plan_id", plan.getId());
                values.put("type", item.getType());
                values.put("item_id", item.getItemId());
                values.put("name", item.getName());
                database.insertOrThrow("recommendations", null, values);
            }
            // Without this call, endTransaction in the finally block rolls everything back, as
            // happens when an insert throws.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return plan;
    }

    private static Long millis(Date date) {
        // Null stays null, so the column gets NULL.
        return date == null ? null : date.getTime();
    }

    public TripPlan findTripPlan(long id) {
        TripPlan plan = find("trip_plans", id, TripPlan::new);
        if (plan != null) {
            // The joined table gives each link its tag row; ordering by the link rowid returns
            // tags in the order createTripPlan inserted them.
            plan.setTags(list("trip_plan_tags JOIN tags ON tags.id = tag_id", "trip_plan_id = ?", idArgs(id), null, null, "trip_plan_tags.rowid", Tag::new));
            // Recommendations come back in insertion order, with createdOn left null.
            plan.setRecommendations(list("recommendations", "trip_plan_id = ?", idArgs(id), null, null, "rowid", Item::new));
        }
        return plan;
    }
}
