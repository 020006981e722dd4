/*
 * POI row from points_of_interest together with its images and region, which the data source fills
 * in after construction.
 */
package com.jalvetro.models;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PointOfInterest {

    private long id;
    private long contentAreaId;
    /**
     * Package-private so the data source can look up the region row by this id.
     */
    long regionId;
    private String name;
    private String description;
    private String discount;
    private double latitude;
    private double longitude;
    /**
     * Starts empty rather than null, so hasImages is false until relations are loaded.
     */
    List<Image> images = new ArrayList<>();
    /**
     * Null until loaded, and also when no region row matches regionId.
     */
    Region region;

    PointOfInterest(Cursor cursor) {
        id = DataSource.number(cursor, "id");
        contentAreaId = DataSource.number(cursor, "content_area_id");
        regionId = DataSource.number(cursor, "region_id");
        name = DataSource.text(cursor, "name");
        description = DataSource.text(cursor, "description");
        discount = DataSource.text(cursor, "discount");
        // Read directly because DataSource offers only text and long helpers.
        latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
        longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
    }

    public long getId() {
        return id;
    }

    public long getContentAreaId() {
        return contentAreaId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscount() {
        return discount;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Filled by ContentDataSource.findPointOfInterest and ContentArea.lazyLoadRelations. */
    public List<Image> getImages() {
        return images;
    }

    public boolean hasImages() {
        return !images.isEmpty();
    }

    public Region getRegion() {
        return region;
    }
}
