/*
 * Lightweight reference to a content row, built from a model object, from a recommendations cursor
 * row, or through setters.
 */
package com.jalvetro.models;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * A POI or ranger event by type ("poi" or "ranger_event") and id, as bookmarks and trip-plan
 * recommendations keep it. Equal when type and id match.
 */
public class Item {

    private String type;
    private long itemId;
    private String name;
    /**
     * Set only by the POI and event constructors; the cursor and no-argument constructors leave it
     * null.
     */
    private Long createdOn;

    public Item() {
    }

    public Item(PointOfInterest poi) {
        this("poi", poi.getId(), poi.getName());
    }

    public Item(RangerEvent event) {
        this("ranger_event", event.getId(), event.getName());
    }

    private Item(String type, long itemId, String name) {
        this.type = type;
        this.itemId = itemId;
        this.name = name;
        createdOn = System.currentTimeMillis();
    }

    /**
     * Reads a recommendations row; createdOn is not read, so it stays null.
     */
    Item(Cursor cursor) {
        type = DataSource.text(cursor, "type");
        itemId = DataSource.number(cursor, "item_id");
        name = DataSource.text(cursor, "name");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    @Override
    public boolean equals(Object o) {
        // Name and createdOn are ignored; TextUtils.equals treats two null types as equal.
        return o instanceof Item && itemId == ((Item) o).itemId && TextUtils.equals(type, ((Item) o).type);
    }

    @Override
    public int hashCode() {
        // Consistent with equals because it uses only type and id; for example, type poi with id
        // 12 hashes the string poi12.
        return (type + itemId).hashCode();
    }
}
