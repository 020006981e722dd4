package com.jalvetro.acadia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.jalvetro.helpers.photoview.PhotoViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryActivityTest {

    private PhotoViewPager open(ActivityController<PhotoGalleryActivity> controller) {
        return (PhotoViewPager) controller.setup().get().findViewById(R.id.gallery_view_pager);
    }

    private ActivityController<PhotoGalleryActivity> build(int pos, long... ids) {
        Intent intent = new Intent().putExtra("current_pos", pos);
        return Robolectric.buildActivity(PhotoGalleryActivity.class, ids.length > 0 ? intent.putExtra("image_ids", ids) : intent);
    }

    @Test
    public void pagesImagesAndCaptionToastEndsOnPageChange() {
        PhotoViewPager pager = open(build(1, 3, 7));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals("A carriage road bridge", ShadowToast.getTextOfLatestToast());
        pager.setCurrentItem(0);
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void startPositionClampsAndNoIdsShowGallery() {
        assertEquals(1, open(build(9, 3, 7)).getCurrentItem());
        PhotoViewPager pager = open(build(0));
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void lockSurvivesRecreationAndStopsSwipes() {
        ActivityController<PhotoGalleryActivity> controller = build(0, 3, 7);
        PhotoViewPager pager = open(controller);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(pager.onTouchEvent(down));
        pager.setLocked(true);

        pager = (PhotoViewPager) controller.recreate().get().findViewById(R.id.gallery_view_pager);
        assertTrue(pager.isLocked());
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
    }
}
