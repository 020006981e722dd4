/*
 * Checks, under Robolectric, the seeded content that ContentDataSource returns and how
 * TripPlanDataSource stores trip plans. Each test opens its own source on the Robolectric
 * application, queries it with selection strings plus argument arrays, and closes it. The third
 * test reads a point of interest and an event from the content source, closes that source, and
 * then builds and stores a plan around them in the plan source. The expected counts and ids hold
 * only for the seed data present on first open, so changing that data means changing these
 * numbers.
 */
package com.jalvetro.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.jalvetro.helpers.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentDataSourceTest {

    /**
     * Turns a mixed result list into ids in list order; any item that is not a PointOfInterest is
     * cast to RangerEvent, so another type throws ClassCastException.
     */
    private static List<Long> ids(List<?> items) {
        List<Long> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(item instanceof PointOfInterest ? ((PointOfInterest) item).getId() : ((RangerEvent) item).getId());
        }
        return ids;
    }

    @Test
    public void seedDataCountsAndCarouselArea() {
        ContentDataSource data = new ContentDataSource(RuntimeEnvironment.getApplication());
        // Reopening after a close, then opening twice in a row, must leave the source usable,
        // because every query below runs on it.
        data.open();
        data.close();
        data.open();
        data.open();
        assertEquals(4, data.getContentAreaCount("hide = ?", new String[]{"0"}));
        assertEquals(4, data.getImageCount("gallery != ?", new String[]{"0"}));
        // Counts only events whose end_at is now or later, with now converted by DbUtils.dbTime to
        // the form the column holds.
        assertEquals(2, data.getRangerEventCount("end_at >= ?", new String[]{String.valueOf(DbUtils.dbTime(new Date()))}));

        // The indexes 0 and 3 below rely on this display_order sort over the four visible areas.
        List<ContentArea> areas = data.getContentAreas("hide = ?", new String[]{"0"}, null, null, "display_order ASC");
        assertEquals(2, data.getContentAreaPOICount(areas.get(0)));
        ContentArea carousel = areas.get(3);
        assertTrue(carousel.isCommercial() && carousel.shouldCarousel());
        assertEquals("Local Businesses", carousel.getHumanName(RuntimeEnvironment.getApplication()));

        // Regions, points of interest and their images are filled only by this call, so the
        // getters below need it first.
        carousel.lazyLoadRelations(data);
        assertEquals(2, carousel.getRegions().size());
        assertEquals(3, carousel.getPointsOfInterest().size());
        for (PointOfInterest poi : carousel.getPointsOfInterest()) {
            assertNotNull(poi.getRegion());
            assertTrue(poi.hasImages());
        }
        assertNull(data.findContentArea(99));
        data.close();
    }

    @Test
    public void recommendationsMatchAnyNonBlankSelection() {
        ContentDataSource data = new ContentDataSource(RuntimeEnvironment.getApplication());
        data.open();
        // The blank region " " and the null selection are ignored, and the remaining values match
        // ids 1 and 2 in that order.
        assertEquals(Arrays.asList(1L, 2L), ids(data.getPOIs("Day trip", " ", null, Arrays.asList("Hiking"))));
        assertEquals(Arrays.asList(3L), ids(data.getRangerEvents("", null, "Beginner", Arrays.asList("Camping"))));
        // With every selection null, blank or empty, nothing matches; the result is an empty list,
        // not every point.
        assertTrue(data.getPOIs(null, "", null, new ArrayList<String>()).isEmpty());
        data.close();
    }

    @Test
    public void tripPlanStoredWithTagsAndRecommendations() {
        ContentDataSource data = new ContentDataSource(RuntimeEnvironment.getApplication());
        data.open();
        PointOfInterest poi = data.findPointOfInterest(1);
        RangerEvent event = data.findRangerEvent(2);
        // The point and the event are still used after their source is closed.
        data.close();

        TripPlanDataSource plans = new TripPlanDataSource(RuntimeEnvironment.getApplication());
        plans.open();
        assertNull(plans.findTag("Hiking", "activity"));
        Tag hiking = plans.createTag(new Tag("Hiking", "activity"));
        assertEquals(hiking.getId(), plans.findTag("Hiking", "activity").getId());
        // A tag is found by its name and its type together, so the same name under another type is
        // not found.
        assertNull(plans.findTag("Hiking", "region"));

        TripPlan plan = new TripPlan();
        plan.setName("Fall visit");
        plan.setTripOn(new Date(4086597600000L));
        plan.setCreatedAt(new Date());
        plan.setTags(Arrays.asList(plans.createTag(new Tag("Weekend", "length")), hiking));
        plan.setRecommendations(Arrays.asList(new Item(poi), new Item(event)));
        long id = plans.createTripPlan(plan).getId();

        TripPlan stored = plans.findTripPlan(id);
        assertEquals("Fall visit", stored.getName());
        assertEquals(new Date(4086597600000L), stored.getDate());
        // Tags come back joined with ", " in the order they were set.
        assertEquals("Weekend, Hiking", stored.getTagListAsString());
        // Recommendations must come back equal to the Items built from the same point and event,
        // and in the same order.
        assertEquals(Arrays.asList(new Item(poi), new Item(event)), stored.getRecommendations());
        assertEquals("Jordan Pond Path", stored.getRecommendations().get(0).getName());
        // This count of 1 relies on each test starting with no stored plans.
        assertEquals(1, plans.getTripPlanCount(null, null));
        assertNull(plans.findTripPlan(id + 1));
        plans.close();
    }
}
