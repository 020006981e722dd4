package com.jalvetro.acadia;

import android.os.Bundle;

import com.jalvetro.models.ContentDataSource;
import com.jalvetro.models.PointOfInterest;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * A marker for each POI of point_of_interest_ids, or for every POI without it.
 */
public class MapActivity extends JalvetroBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration.getInstance().setUserAgentValue(getPackageName());
        Configuration.getInstance().setOsmdroidBasePath(getFilesDir());
        Configuration.getInstance().setOsmdroidTileCache(getCacheDir());
        MapView map = new MapView(this);
        setContentView(map);

        ContentDataSource dataSource = new ContentDataSource(this);
        dataSource.open();
        long areaId = getIntent().getLongExtra("content_area_id", 0);
        if (areaId > 0) {
            setTitle(dataSource.findContentArea(areaId).getHumanName(this));
        }
        long[] ids = getIntent().getLongArrayExtra("point_of_interest_ids");
        List<PointOfInterest> pois;
        if (ids == null) {
            pois = dataSource.getPOIs(null, null, null, null, "name ASC");
        } else {
            pois = new ArrayList<>();
            for (long id : ids) {
                pois.add(dataSource.findPointOfInterest(id));
            }
        }
        dataSource.close();

        List<GeoPoint> points = new ArrayList<>();
        for (PointOfInterest poi : pois) {
            GeoPoint point = new GeoPoint(poi.getLatitude(), poi.getLongitude());
            Marker marker = new Marker(map);
            marker.setPosition(point);
            marker.setTitle(poi.getName());
            map.getOverlays().add(marker);
            points.add(point);
        }
        map.setMultiTouchControls(true);
        map.getController().setZoom(12.0);
        if (!points.isEmpty()) {
            map.getController().setCenter(BoundingBox.fromGeoPoints(points).getCenterWithDateLine());
        }
    }
}
