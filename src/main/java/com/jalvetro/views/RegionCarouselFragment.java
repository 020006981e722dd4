/*
 * Shows one content area as a vertical list of regions, each row holding a horizontal carousel of
 * the area's points of interest that belong to that region, under a parallax header that features
 * a randomly chosen point with images. onCreateView opens a ContentDataSource, loads the area
 * named by the fragment argument along with its relations, then builds the outer adapter, the
 * header and the empty view. onPause closes the source; onResume reopens it, sets the host's title
 * bar and picks a new featured point. Tapping a carousel card or the header opens that point's
 * detail screen, and the menu's map button opens the map with the ids of all the area's points.
 * getDiscountShortText shortens discount descriptions for both the header title and the cards.
 */
package com.jalvetro.views;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetro.acadia.MainActivity;
import com.jalvetro.acadia.MapActivity;
import com.jalvetro.acadia.PoiDetailActivity;
import com.jalvetro.acadia.R;
import com.jalvetro.acadia.perks.PerksHowItWorksActivity;
import com.jalvetro.helpers.adapters.BaseRecyclerViewAdapter;
import com.jalvetro.helpers.adapters.PoiListAdapter;
import com.jalvetro.models.ContentArea;
import com.jalvetro.models.ContentDataSource;
import com.jalvetro.models.Image;
import com.jalvetro.models.Item;
import com.jalvetro.models.PointOfInterest;
import com.jalvetro.models.Region;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RegionCarouselFragment extends Fragment {
    protected static final String TAG = RegionCarouselFragment.class.toString();

    private RecyclerView gridView;

    /**
     * Opened in onCreateView and again in onResume, and closed in onPause.
     */
    protected ContentDataSource dataSource;
    /**
     * Null when no area matches the argument id; the region rows only bind when the region list
     * came from a non-null area.
     */
    private ContentArea contentArea;

    private View emptyView;

    /**
     * Replaced on every resume by getRandomPOI, and read by the header click listener at tap time,
     * so a tap opens the latest pick.
     */
    private PointOfInterest featuredPOI = null;

    private TextView headerTitleView;
    private SimpleDraweeView headerDraweeView;

    /**
     * The id is stored under "content_area_id", the key onCreateView reads back; a fragment
     * without these arguments would throw in onCreateView, because getArguments() would return
     * null.
     */
    public static RegionCarouselFragment newInstance(long contentAreaId) {
        RegionCarouselFragment fragment = new RegionCarouselFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("content_area_id", contentAreaId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected to be
        // called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_region_recycler, container, false);

        // The source is opened before the lookup because findContentArea and lazyLoadRelations
        // query through it.
        dataSource = new ContentDataSource(getActivity());
        dataSource.open();
        contentArea = dataSource.findContentArea(getArguments().getLong("content_area_id"));
        if (contentArea != null) {
            contentArea.lazyLoadRelations(dataSource);
        }

        gridView = (RecyclerView) rootView.findViewById(R.id.nojo_content_grid);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        gridView.setLayoutManager(llm);
        gridView.setHasFixedSize(false);

        // An unknown area falls back to an empty list, so the adapter has no rows and
        // onBindViewHolderImpl never reaches the contentArea it captures.
        ParallaxRecyclerAdapter<Region> adapter = new ParallaxRecyclerAdapter<Region>(contentArea != null ? contentArea.getRegions() : new ArrayList<Region>()) {
            @Override
            public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<Region> parallaxRecyclerAdapter, int i) {
                // Each row is given the whole content area so that the view holder can pick out
                // the points of its own region.
                Region r = parallaxRecyclerAdapter.getData().get(i);
                ((RegionCarouselFragment.RegionCarouselViewHolder)viewHolder).bindRegion(r, contentArea);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<Region> parallaxRecyclerAdapter, int i) {
                // Every row uses this layout and a RegionCarouselViewHolder, which the cast in
                // onBindViewHolderImpl depends on.
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.list_item_region_layout, viewGroup, false);
                final RegionCarouselViewHolder viewHolder = new RegionCarouselViewHolder(itemView);
                itemView.setClickable(true);
                itemView.setFocusable(true);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return viewHolder;
            }

            @Override
            public int getItemCountImpl(ParallaxRecyclerAdapter<Region> parallaxRecyclerAdapter) {
                return parallaxRecyclerAdapter.getData().size();
            }
        };
        // Inflated against gridView with attachToRoot false, so it takes the list's layout params;
        // the adapter attaches it as the parallax header further down.
        final View headerView = inflater.inflate(R.layout.list_header_randomized_pois, gridView, false);

        View headerButtonView = headerView.findViewById(R.id.show_savings_button);
        headerButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), PerksHowItWorksActivity.class));
            }
        });

        headerTitleView = (TextView) headerView.findViewById(R.id.title);
        headerDraweeView = (SimpleDraweeView) headerView.findViewById(R.id.nojo_super_featured_image);
        if (headerDraweeView != null) {
            // Fresco's aspect ratio is width over height. On a 1080 px wide screen, 2.16 gives a
            // header 500 px tall, and on tablets (bucketSize resource above 6) 4.92 gives one
            // about 220 px tall.
            float imageHeightRatio = 2.16f;

            boolean isTablet = getResources().getInteger(R.integer.bucketSize) > 6;
            if (isTablet) {
                imageHeightRatio = 4.92f;
            }
            headerDraweeView.setAspectRatio(imageHeightRatio);

            // getRandomPOI only returns a point whose hasImages() is true, which the get(0) below
            // relies on; with no such point, the header shows no image and the title keeps its
            // layout state.
            featuredPOI = getRandomPOI();
            if (featuredPOI != null) {
                Image headerImage = featuredPOI.getImages().get(0);
                if (headerImage != null) {
                    headerDraweeView.setImageURI(Uri.parse(headerImage.getUrl()));
                }
                if (headerTitleView != null) {
                    headerTitleView.setVisibility(View.VISIBLE);
                    headerTitleView.setText(getHeaderTitleText());
                }
            }

            // Set only when the header image view exists; it reads featuredPOI when tapped instead
            // of capturing it here.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // if there is a featured poi, launch the detail view
                    if (featuredPOI != null) {
                        final Intent intent = new Intent(view.getContext(), PoiDetailActivity.class);
                        intent.putExtra("poi_id", featuredPOI.getId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        view.getContext().startActivity(intent);
                    }
                }
            });
        }

        adapter.setParallaxHeader(headerView, gridView);
        // Moves the title and the savings container up by half the scroll offset, so they trail
        // the list: an offset of 100 px shifts them by -50 px.
        adapter.setOnParallaxScroll(new ParallaxRecyclerAdapter.OnParallaxScroll() {
            @Override
            public void onParallaxScroll(float percentage, float offset, View parallax) {
                if (headerTitleView != null) {
                    ViewCompat.setTranslationY(headerTitleView, -offset * 0.5f);
                }

                // Looked up on every scroll event; the header layout must contain
                // show_savings_container, because the result goes to setTranslationY without a
                // null check.
                View container = headerView.findViewById(R.id.show_savings_container);
                ViewCompat.setTranslationY(container, -offset * 0.5f);
            }
        });

        gridView.setAdapter(adapter);

        //empty view stuff
        View emptyView = rootView.findViewById(R.id.empty);
        if (emptyView != null) {
            setEmptyView(emptyView);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports a page view to Flurry on each start, including returns from other screens.
        FlurryAgent.onPageView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the source that onPause closed; on first display, onCreateView has already
        // opened it.
        if (dataSource != null) {
            dataSource.open();
        }
        // Only a MainActivity host gets its title bar set, from the area's display name and its
        // commercial flag.
        if (getActivity() != null && getActivity() instanceof MainActivity && contentArea != null) {
            String name = contentArea.getHumanName(getActivity());
            ((MainActivity)getActivity()).setupTitleBar(name, contentArea.isCommercial());
        }

        // Shuffles again on each resume, so returning to the screen can show a different featured
        // point; when none qualifies, the header keeps its previous image.
        featuredPOI = getRandomPOI();
        if (featuredPOI != null) {
            Image headerImage = featuredPOI.getImages().get(0);
            if (headerImage != null) {
                headerDraweeView.setImageURI(Uri.parse(headerImage.getUrl()));
            }
            if (headerTitleView != null) {
                headerTitleView.setText(getHeaderTitleText());
                Log.d(TAG, featuredPOI.getName());
            }
        }
    }

    /**
     * Requires featuredPOI to be non-null. For a point named "Cafe" with discount "10% off
     * drinks", getDiscountShortText returns " 10% off", so the title becomes "Cafe -  10% off";
     * with no discount, the title is the name alone.
     */
    private String getHeaderTitleText() {
        String title;
        String discountDescription = featuredPOI.getDiscount();
        String discountShortText;
        if (TextUtils.isEmpty(discountDescription)) {
            title = featuredPOI.getName();
        } else {
            // A description made only of whitespace passes TextUtils.isEmpty, but splitting it
            // yields an empty array, and this branch catches that case.
            String[] discountWords = discountDescription.split("\\s");
            if (discountWords.length == 0) {
                title = featuredPOI.getName();
            } else {
                discountShortText = getDiscountShortText(discountDescription);
                if (discountShortText.length() > 0) {
                    title = featuredPOI.getName() + " - " + discountShortText;
                } else {
                    title = featuredPOI.getName();
                }
            }
        }
        return title;
    }

    /**
     * Keeps the words up to and including the first "off", at most four of them, each prefixed
     * with a space except a standalone "%", which joins the word before it. For example, "20 % off
     * all items" gives " 20% off", and "Buy one get one free" stops at i = 3 with " Buy one get
     * one". Null or empty input returns "". Runs of whitespace yield empty words, and each one
     * adds a lone space.
     */
    public static String getDiscountShortText(String discountDescription) {
        String discountShortText = "";
        if (!TextUtils.isEmpty(discountDescription)) {
            String[] discountWords = discountDescription.split("\\s");

            for (int i = 0; i < discountWords.length; i++) {
                String word = discountWords[i];

                if (!word.equalsIgnoreCase("%")) {
                    discountShortText += " ";
                }
                discountShortText += word;

                // check for break condition
                if (word.equalsIgnoreCase("off") || i > 2) {
                    break;
                }
            }
        }
        return discountShortText;
    }

    @Override
    public void onPause() {
        // Pairs with the open calls in onCreateView and onResume.
        if (dataSource != null) {
            dataSource.close();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.poi_detail_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is the point detail screen's menu; its favorite item is hidden on this screen,
        // and the null check covers a menu without that item.
        MenuItem favorite = menu.findItem(R.id.menu_favorite);
        if (favorite != null) {
            favorite.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Only the map button is handled here, and it consumes the event by returning true; every
        // other item goes to the default handling.
        switch (item.getItemId()) {
            case R.id.launch_map_button:
                Intent intent = new Intent(getActivity(), MapActivity.class);
                // With no area the map still opens, but without the area id or the point ids
                // extras.
                if (contentArea != null) {
                    intent.putExtra("content_area_id", contentArea.getId());
                    final List<PointOfInterest> pois = contentArea.getPointsOfInterest();
                    final long[] ids = new long[pois.size()];
                    for (int i = 0; i < pois.size(); i++) {
                        ids[i] = pois.get(i).getId();
                    }
                    intent.putExtra("point_of_interest_ids", ids);
                }
                ActivityCompat.startActivity(getActivity(), intent, null);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    //region Empty Views
    public void checkIfEmpty() {
        // Does nothing until the grid, the empty view and an adapter all exist; then exactly one
        // of the two views is visible, the empty view when the adapter reports zero items.
        if (gridView != null && emptyView != null && gridView.getAdapter() != null) {
            boolean emptyViewVisible = gridView.getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
            gridView.setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Stores the view and applies the visibility at once, based on the adapter's item count at the
     * time of this call.
     */
    public void setEmptyView(View v) {
        emptyView = v;
        checkIfEmpty();
    }
    //endregion

    public PointOfInterest getRandomPOI() {
        PointOfInterest poi = null;
        if (contentArea != null && contentArea.getPointsOfInterest() != null && !contentArea.getPointsOfInterest().isEmpty()) {
            ArrayList<PointOfInterest> orderedPois = contentArea.getPointsOfInterest();
            Collections.shuffle(orderedPois);
            for (PointOfInterest randomPOI: orderedPois) {
                if (randomPOI.hasImages()) {
                    poi = randomPOI;
                    break;
                }
            }
        }
        return poi;
    }

    /**
     * Row for one region: its title, a horizontal list of the region's points, and an empty view
     * shown when the region has none. Being static, it keeps no reference to the fragment, and its
     * badge icon is always hidden.
     */
    public static final class RegionCarouselViewHolder extends RecyclerView.ViewHolder {
        private Region region;

        private TextView titleView;
        private TextView iconView;
        private RecyclerView poiListView;
        private PoiListAdapter adapter;
        private View emptyView;

        public RegionCarouselViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.region_title);
            iconView = (TextView) itemView.findViewById(R.id.badge_icon);

            poiListView = (RecyclerView) itemView.findViewById(R.id.region_poi_list);
            emptyView = itemView.findViewById(R.id.region_poi_empty);

            // Horizontal, so each region's points scroll sideways inside the vertical region list.
            LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext());
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            poiListView.setLayoutManager(llm);
            poiListView.setHasFixedSize(false);
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds the carousel on every bind. It scans all of the area's points, keeps those
         * whose region id equals this row's region id, and hands them to a new PoiListAdapter;
         * points with no region never match. The area and its point list must be non-null.
         */
        public void bindRegion(Region r, ContentArea contentArea) {
            this.region = r;
            if (this.region != null) {

                if (titleView != null) {
                    titleView.setText(region.getName());
                }

                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }

                final List<PointOfInterest> allPois = contentArea.getPointsOfInterest();
                // The whole area's size is an upper bound, since at most every point can match.
                ArrayList<PointOfInterest> pois = new ArrayList<PointOfInterest>(allPois.size());
                for (PointOfInterest poi: allPois) {
                    final Region region = poi.getRegion();
                    if (region != null && region.getId() == this.region.getId()) {
                        pois.add(poi);
                    }
                }

                adapter = new PoiListAdapter(pois);
                // Visibility is set from the filtered count before the adapter is attached; a
                // count of zero shows the empty view.
                toggleViews(pois.size());

                adapter.implementRecyclerAdapterMethods(new BaseRecyclerViewAdapter.RecyclerAdapterMethods() {

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        PointOfInterest poi = adapter.getData().get(position);

                        // check the bookmark status
                        boolean isBookmarked = adapter.getBookmarks().contains(new Item(poi));
                        boolean isBadged = adapter.getBadges().contains(new Item(poi));
                        PoiViewHolder poiViewHolder = (PoiViewHolder) holder;
                        poiViewHolder.bindPointOfInterest(poi, isBadged, isBookmarked);
                    }

                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View itemView = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.list_item_carousel_poi_layout, parent, false);
                        final PoiViewHolder viewHolder = new PoiViewHolder(itemView);
                        // handle click events on the view
                        itemView.setClickable(true);
                        itemView.setFocusable(true);
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // find the poi via position
                                PointOfInterest poi = adapter.getData().get(viewHolder.getAdapterPosition());

                                // launch a new activity with the given poi id
                                final Intent intent = new Intent(viewHolder.itemView.getContext(), PoiDetailActivity.class);
                                intent.putExtra("poi_id", poi.getId());
                                // The same flags as the header tap, so a detail screen already on
                                // top is reused rather than stacked.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                viewHolder.itemView.getContext().startActivity(intent);
                            }
                        });
                        return viewHolder;
                    }
                });

                poiListView.setAdapter(adapter);
            }
        }

        /**
         * Zero or a negative count shows the empty view and hides the list; any positive count
         * does the reverse. Null views are skipped.
         */
        public void toggleViews(int totalCount) {
            if (totalCount <= 0) {
                if (poiListView != null) {
                    poiListView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                if (poiListView != null) {
                    poiListView.setVisibility(View.VISIBLE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Card for one point: its title, a square image, a badge or bookmark marker and a
         * shortened discount label.
         */
        public static final class PoiViewHolder extends RecyclerView.ViewHolder {
            private PointOfInterest poi;
            private TextView titleView;
            private SimpleDraweeView draweeView;
            private GenericDraweeHierarchyBuilder hierarchyBuilder;
            private ImageView highlightView;
            private TextView discountTextView;

            public PoiViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.title);
                draweeView = (SimpleDraweeView) itemView.findViewById(R.id.nojo_super_featured_image);
                highlightView = (ImageView) itemView.findViewById(R.id.nojo_badge_bookmark_view);
                discountTextView = (TextView) itemView.findViewById(R.id.discount_offer);
                // The placeholder is set once on this builder; each bind adds a failure image
                // through the same builder and builds a fresh hierarchy from it.
                Drawable placeholderDrawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.poi_loading_image, itemView.getContext().getTheme());
                hierarchyBuilder = new GenericDraweeHierarchyBuilder(itemView.getResources())
                        .setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER_INSIDE);
            }

            public void bindPointOfInterest(PointOfInterest poi, boolean isBadged, boolean isBookmarked) {
                this.poi = poi;
                if (this.poi != null) {
                    if (titleView != null) {
                        titleView.setText(this.poi.getName());
                    }

                    if (highlightView != null) {
                        // A point that is both badged and bookmarked shows only the badge.
                        if (isBadged) {
                            highlightView.setImageResource(R.drawable.badge);
                            highlightView.setVisibility(View.VISIBLE);
                        } else if (isBookmarked) {
                            highlightView.setImageResource(R.drawable.bookmark);
                            highlightView.setVisibility(View.VISIBLE);
                        } else {
                            highlightView.setVisibility(View.GONE);
                        }
                    }

                    if (draweeView != null) {
                        draweeView.getContext();
                        // A ratio of 1.0 makes the image square, with height equal to width.
                        float imageHeightRatio = 1.0f;
                        // use a failure image
                        Drawable failureImageDrawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.no_image, itemView.getContext().getTheme());
                        GenericDraweeHierarchyBuilder hierarchyBuilder = this.hierarchyBuilder
                                .setFailureImage(failureImageDrawable, ScalingUtils.ScaleType.CENTER_INSIDE);
                        GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();
                        draweeView.setHierarchy(hierarchy);
                        draweeView.setAspectRatio(imageHeightRatio);

                        Image image = null;
                        // get the first image
                        if (poi.hasImages()) {
                            image = poi.getImages().get(0);
                        }

                        // check if the image exists
                        if (image != null) {
                            // The image's color fills the background behind the placeholder and
                            // the loaded picture.
                            draweeView.setBackgroundColor(image.getColor());
                            // Below API 17, the placeholder is set again on the builder and the
                            // hierarchy is rebuilt, replacing the one just applied.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                // swap out the background color with a loading image
                                Drawable placeholderDrawable = ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.poi_loading_image, itemView.getContext().getTheme());
                                GenericDraweeHierarchyBuilder hb = hierarchyBuilder
                                        .setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER_INSIDE);
                                draweeView.setHierarchy(hb.build());
                            }
                            try {
                                draweeView.setImageURI(Uri.parse(image.getUrl()));
                                // The URL is kept as the view's tag; an exception from parsing or
                                // loading is only logged, so binding goes on to the discount
                                // label.
                                draweeView.setTag(image.getUrl());
                            } catch (Exception e) {
                                Log.e(TAG, "Error parsing uri, " + image.getUrl());
                            }
                        } else {
                            // load the default image
                            draweeView.setImageURI(Uri.parse("res://" + draweeView.getContext().getPackageName() + "/" + R.drawable.poi_default_image));
                        }
                    }

                    // Null, empty or whitespace-only discounts hide the label; otherwise it shows
                    // the short text in upper case, so "20% off all items" appears as " 20% OFF".
                    if (TextUtils.isEmpty(poi.getDiscount())) {
                        discountTextView.setVisibility(View.GONE);
                    } else {
                        String shortText = getDiscountShortText(poi.getDiscount());
                        if (shortText.length() > 0) {
                            discountTextView.setVisibility(View.VISIBLE);
                            discountTextView.setText(shortText.toUpperCase());
                        } else {
                            discountTextView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
}
