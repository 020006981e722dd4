package com.jalvetro.models;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentArea {

    private static final Map<String, String> ICONS = new HashMap<>();
    static {
        ICONS.put("all topics", "\u2630");
        ICONS.put("my profile", "\u263A");
        ICONS.put("map", "\u2691");
        ICONS.put("trip planning", "\u2708");
        ICONS.put("news", "\u270E");
        ICONS.put("photo gallery", "\u263C");
        ICONS.put("ranger events", "\u2605");
        ICONS.put("route", "\u279C");
        ICONS.put("notifications", "\u2709");
        ICONS.put("jalvetro gear", "\u2699");
        ICONS.put("point of interest", "\u25C9");
        ICONS.put("trail", "\u25B2");
        ICONS.put("visitor center", "\u2302");
        ICONS.put("campground", "\u2668");
        ICONS.put("local business", "\u2615");
        ICONS.put("winter road", "\u2744");
    }

    private static Typeface iconFont;

    private long id;
    private String name;
    private String icon;
    private boolean commercial;
    private boolean carousel;
    private List<Region> regions = new ArrayList<>();
    private ArrayList<PointOfInterest> pointsOfInterest = new ArrayList<>();

    ContentArea(Cursor cursor) {
        id = DataSource.number(cursor, "id");
        name = DataSource.text(cursor, "name");
        icon = DataSource.text(cursor, "icon");
        commercial = DataSource.number(cursor, "commercial") != 0;
        carousel = DataSource.number(cursor, "carousel") != 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHumanName(Context context) {
        return getHumanName(name, context);
    }

    /** Capitalises each word: "ranger events" gives "Ranger Events". */
    public static String getHumanName(String name, Context context) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i == 0 || chars[i - 1] == ' ') {
                chars[i] = Character.toUpperCase(chars[i]);
            }
        }
        return new String(chars);
    }

    public boolean isCommercial() {
        return commercial;
    }

    public boolean shouldCarousel() {
        return carousel;
    }

    public void lazyLoadRelations(ContentDataSource dataSource) {
        regions = dataSource.getRegions(id);
        pointsOfInterest = dataSource.getPOIs("content_area_id = ?", DataSource.idArgs(id), null, null, "name ASC");
        for (PointOfInterest poi : pointsOfInterest) {
            dataSource.loadRelations(poi);
        }
    }

    public List<Region> getRegions() {
        return regions;
    }

    public ArrayList<PointOfInterest> getPointsOfInterest() {
        return pointsOfInterest;
    }

    /** The glyph for the icon name in the icon font; unknown names give their first letter. */
    public static String getIconText(Context context, String iconName) {
        String text = ICONS.get(iconName);
        return text != null ? text : iconName.substring(0, 1).toUpperCase();
    }

    public Drawable getIconDrawable(Context context, int color, int sizeDp) {
        return getIconDrawable(context, icon, color, sizeDp);
    }

    public static Drawable getIconDrawable(Context context, String iconName, int color, int sizeDp) {
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getAssets(), "jalvetro-content-areas.ttf");
        }
        int size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        return new IconDrawable(getIconText(context, iconName), color, size);
    }

    private static class IconDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;
        private final int size;

        IconDrawable(String text, int color, int size) {
            this.text = text;
            this.size = size;
            paint.setTypeface(iconFont);
            paint.setColor(color);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(size * 0.8f);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float y = bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text, bounds.exactCenterX(), y, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
