/*
 * Reads park content from the app's SQLite database through DataSource's count, list and find
 * helpers, turning each row into a model object. Most tables get a count method and a list method
 * that pass the caller's selection, args, grouping and ordering straight to the query. The find
 * methods fetch one row by id and return null when there is none. findPointOfInterest also
 * attaches the POI's images and region. The four-argument getPOIs and getRangerEvents build a
 * subquery over item_tags from trip-plan choices. open() must be called before any query and
 * close() afterwards.
 */
package com.jalvetro.models;

import android.content.Context;

import com.jalvetro.helpers.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Park content: areas, POIs, regions, images, ranger events, routes, notifications and videos.
 * Times (start_at, end_at) are in DbUtils.dbTime seconds.
 */
public class ContentDataSource extends DataSource {

    public ContentDataSource(Context context) {
        super(context);
    }

    public long getContentAreaCount(String selection, String[] args) {
        return count("content_areas", selection, args);
    }

    public List<ContentArea> getContentAreas(String selection, String[] args, String groupBy, String having, String orderBy) {
        return list("content_areas", selection, args, groupBy, having, orderBy, ContentArea::new);
    }

    /**
     * Counts by the POI table's foreign key, so only the area's id is read from the object.
     */
    public long getContentAreaPOICount(ContentArea area) {
        return count("points_of_interest", "content_area_id = ?", idArgs(area.getId()));
    }

    public ContentArea findContentArea(long id) {
        return find("content_areas", id, ContentArea::new);
    }

    /**
     * Package-private; returns the regions of one area, sorted by name.
     */
    List<Region> getRegions(long contentAreaId) {
        return list("regions", "content_area_id = ?", idArgs(contentAreaId), null, null, "name ASC", Region::new);
    }

    public long getImageCount(String selection, String[] args) {
        return count("images", selection, args);
    }

    public ArrayList<Image> getImages(String selection, String[] args, String groupBy, String having, String orderBy) {
        return list("images", selection, args, groupBy, having, orderBy, Image::new);
    }

    public ArrayList<PointOfInterest> getPOIs(String selection, String[] args, String groupBy, String having, String orderBy) {
        return list("points_of_interest", selection, args, groupBy, having, orderBy, PointOfInterest::new);
    }

    public PointOfInterest findPointOfInterest(long id) {
        // The plain list methods leave images empty and region null; this path fills them through
        // loadRelations.
        PointOfInterest poi = find("points_of_interest", id, PointOfInterest::new);
        if (poi != null) {
            loadRelations(poi);
        }
        return poi;
    }

    void loadRelations(PointOfInterest poi) {
        // Images are ordered by id; region becomes null when no regions row has the POI's
        // regionId.
        poi.images = getImages("point_of_interest_id = ?", idArgs(poi.getId()), null, null, "id ASC");
        poi.region = find("regions", poi.regionId, Region::new);
    }

    public long getRangerEventCount(String selection, String[] args) {
        return count("ranger_events", selection, args);
    }

    public List<RangerEvent> getRangerEvents(String selection, String[] args, String groupBy, String having, String orderBy) {
        return list("ranger_events", selection, args, groupBy, having, orderBy, RangerEvent::new);
    }

    public RangerEvent findRangerEvent(long id) {
        return find("ranger_events", id, RangerEvent::new);
    }

    public List<PointOfInterest> getPOIs(String length, String region, String explorerType, List<String> activities) {
        List<String> args = new ArrayList<>();
        // The selection and its bound args are built together, so the placeholders and values stay
        // in the same order.
        String selection = taggedSelection("poi", args, length, region, explorerType, activities);
        return getPOIs(selection, args.toArray(new String[0]), null, null, "id ASC");
    }

    public List<RangerEvent> getRangerEvents(String length, String region, String explorerType, List<String> activities) {
        List<String> args = new ArrayList<>();
        String selection = taggedSelection("ranger_event", args, length, region, explorerType, activities);
        return getRangerEvents(selection, args.toArray(new String[0]), null, null, "id ASC");
    }

    /**
     * Items of the type tagged with any of the non-blank selections (tag categories as trip plans
     * use them: length, region, type, activity).
     */
    private String taggedSelection(String itemType, List<String> args, String length, String region, String explorerType, List<String> activities) {
        // Flat list of category/value pairs: an even index holds the category and the next index
        // holds the chosen value. Each activity adds its own pair, which is why the loop below
        // steps by two.
        List<String> tags = new ArrayList<>(Arrays.asList("length", length, "region", region, "type", explorerType));
        if (activities != null) {
            for (String activity : activities) {
                tags.add("activity");
                tags.add(activity);
            }
        }
        // The leading 0 keeps the OR chain valid SQL when no pair is added, and in that case
        // nothing matches. AND binds tighter than OR, so each "category = ? AND value = ?" is one
        // alternative and an item matches if any chosen tag fits. Example: with only length L and
        // one activity A set, this gives "... item_type = ? AND (0 OR category = ? AND value = ?
        // OR category = ? AND value = ?))" with args [itemType, length, L, activity, A].
        StringBuilder selection = new StringBuilder("id IN (SELECT item_id FROM item_tags WHERE item_type = ? AND (0");
        // args is filled in placeholder order, so the caller should pass an empty list.
        args.add(itemType);
        for (int i = 0; i < tags.size(); i += 2) {
            // A pair whose value ViewUtils.checkBlank reports as blank adds neither SQL nor args.
            if (!ViewUtils.checkBlank(tags.get(i + 1))) {
                selection.append(" OR category = ? AND value = ?");
                args.add(tags.get(i));
                args.add(tags.get(i + 1));
            }
        }
        // Closes the inner OR group and then the IN subquery.
        return selection.append("))").toString();
    }

    public long getRoutesCount(String selection, String[] args) {
        return count("routes", selection, args);
    }

    public List<Route> getRoutes(String selection, String[] args, String groupBy, String having, String orderBy) {
        return list("routes", selection, args, groupBy, having, orderBy, Route::new);
    }

    public long getNotificationCount(String selection, String[] args) {
        return count("notifications", selection, args);
    }

    public List<Notification> getNotifications(String selection, String[] args, String groupBy, String having, String orderBy) {
        return list("notifications", selection, args, groupBy, having, orderBy, Notification::new);
    }

    public Video findVideo(long id) {
        return find("videos", id, Video::new);
    }
}
