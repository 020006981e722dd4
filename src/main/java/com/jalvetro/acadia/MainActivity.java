/*
 * Builds and runs the app's home screen: a navigation drawer whose entries and count badges come
 * from the local content and trip databases, an app-bar search that swaps a results fragment in
 * and out with animations, and a perks menu entry kept in step with a Firebase value. onCreate
 * builds the drawer items in display order and registers periodic sync. It then either builds the
 * drawer or, when the intent carries the autoLaunchLocalBusinesses extra, skips the drawer and
 * goes straight to local businesses. The Firebase listener is attached in onStart and detached in
 * onStop; each change updates FirebaseHelper and invalidates the options menu, so
 * onCreateOptionsMenu redraws the perks item. Back presses unwind in a fixed order: search
 * results, the open search view, the open drawer, the fragment back stack, then the activity.
 */
package com.jalvetro.acadia;

import android.accounts.Account;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvetro.acadia.perks.PerksCardActivity;
import com.jalvetro.acadia.perks.PerksHowItWorksActivity;
import com.jalvetro.helpers.DbUtils;
import com.jalvetro.helpers.FirebaseHelper;
import com.jalvetro.helpers.PrefsHelper;
import com.jalvetro.helpers.ViewUtils;
import com.jalvetro.helpers.auth.AuthenticationHelper;
import com.jalvetro.models.ContentArea;
import com.jalvetro.models.ContentDataSource;
import com.jalvetro.models.TripPlanDataSource;
import com.jalvetro.views.SearchFragment;
import com.flurry.android.FlurryAgent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.samples.apps.iosched.util.LUtils;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import fr.nicolaspomepuy.discreetapprate.AppRate;
import fr.nicolaspomepuy.discreetapprate.AppRateTheme;
import fr.nicolaspomepuy.discreetapprate.RetryPolicy;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends JalvetroBaseActivity
{
    /**
     * Class.toString() includes the "class " prefix, so log lines carry "class
     * com.jalvetro.acadia.MainActivity".
     */
    public static final String TAG = MainActivity.class.toString();

    /**
     * Bound by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.root_view)
    View rootView;

    /**
     * Stays null in auto-launch mode or when no toolbar exists, so every later use checks for null
     * first.
     */
    private Drawer drawer = null;
    /**
     * Kept in fields so onDrawerOpened can refresh their badges in place; each is assigned only
     * when its capability check passes in onCreate.
     */
    private PrimaryDrawerItem tripDrawerItem, newsDrawerItem;

    /**
     * Opened in onCreate and again in every onResume, and closed in onPause, so queries run
     * between resume and pause.
     */
    private ContentDataSource dataSource;
    /**
     * Drawer entries in display order. Each primary item's tag is a numeric string: negative for
     * built-in screens, the content-area id otherwise. The click handler parses these tags with
     * Long.parseLong.
     */
    private ArrayList<IDrawerItem> menuItems = new ArrayList<>();
    /**
     * False only when the launching intent asks to auto-launch local businesses; it decides
     * whether the drawer is built and whether the toolbar shows an up arrow instead of the
     * hamburger.
     */
    private boolean isMenuDrawerEnabled;
    /**
     * Id of the commercial content area shown as a carousel. The -9999 sentinel matches none of
     * the fixed negative tags used here, so while it is unset no click is routed to the carousel.
     */
    private long carouselItemId = -9999;

    /**
     * Hosts the SearchFragment; openSearch and closeSearch animate it, and a null container turns
     * all search display into a no-op.
     */
    View searchContainer;
    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the options menu is first created.
     */
    SearchView searchView;

    /**
     * Created in syncPerksMembershipData, attached in onStart, detached in onStop and dropped in
     * onDestroy.
     */
    private ValueEventListener perksMembershipValueEventListener;
    private DatabaseReference perksMembershipExpirationDateRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView so the bound views exist.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Has to precede every getSupportActionBar call below, such as the one in
        // setupHamburgerMenuIcon.
        setSupportActionBar(toolbar);

        dataSource = new ContentDataSource(this);
        // Opened here because the drawer badges below query it before onResume runs.
        dataSource.open();

        LUtils mLUtils = LUtils.getInstance(this);
        String appName = getString(R.string.app_name);
        mLUtils.prepareTaskSwitcher(appName);

        searchContainer = findViewById(R.id.fragment_search_container);

        final Context appContext = getApplicationContext();
        Account mAccount = AuthenticationHelper.CreateSyncAccount(appContext);
        if (null != mAccount) {
            // 259200 seconds / 86400 = a sync every 3 days for the content authority; skipped when
            // no sync account was created.
            ContentResolver.addPeriodicSync(mAccount, appContext.getString(R.string.sync_auth_content), Bundle.EMPTY, 259200);
            ContentResolver.setSyncAutomatically(mAccount, appContext.getString(R.string.sync_auth_content), true);
        }

        //HomeScreen items
        menuItems.clear(); //refresh
        // White badge text; this one style object is shared by every badged item.
        BadgeStyle badgeStyle = new BadgeStyle().withTextColor(ContextCompat.getColor(this, R.color.md_white_1000));
        int iconColor = ContextCompat.getColor(this, R.color.text_secondary_color);

        // Counts content areas whose hide column is 0, the non-hidden ones; the total is the
        // all-items badge.
        long allCount = dataSource.getContentAreaCount("hide = ?", new String[]{String.valueOf(0)});
        // Tag -20 marks the all-items entry at index 0, so a carousel area later inserted at index
        // 2 lands right after my profile.
        menuItems.add(new PrimaryDrawerItem().withName(R.string.all_items).withIcon(ContentArea.getIconDrawable(this, "all topics", iconColor, 24)).withBadge(String.valueOf(allCount)).withTag("-20").withBadgeStyle(badgeStyle));

        menuItems.add(new PrimaryDrawerItem().withName(R.string.item_myprofile_title).withIcon(ContentArea.getIconDrawable(this, "my profile", iconColor, 24)).withTag("-35"));
        menuItems.add(new PrimaryDrawerItem().withName(R.string.item_map_title).withIcon(ContentArea.getIconDrawable(this, "map", iconColor, 24)).withTag("-50"));

        //Include Trip Planning, if NPS Trip Planning user
        if (ViewUtils.isTripPlanningCapable(this)) {
            // Opened and closed around a single count query because the trip data source is not
            // needed afterwards.
            TripPlanDataSource tDataSource = new TripPlanDataSource(this);
            tDataSource.open();
            long tripCount = tDataSource.getTripPlanCount(null, null);
            tDataSource.close();
            // Tag -30 identifies trip planning to navigateToMenuItem; the item is kept in a field
            // so its badge can be refreshed when the drawer opens.
            tripDrawerItem = new PrimaryDrawerItem().withName(R.string.item_tripplanning_title).withIcon(ContentArea.getIconDrawable(this, "trip planning", iconColor, 24)).withBadge(String.valueOf(tripCount)).withTag("-30").withBadgeStyle(badgeStyle);
            menuItems.add(tripDrawerItem);
        }

        if (ViewUtils.isNptNewsCapable(this)) {
            // The news badge comes from a count held in preferences, not from the database.
            newsDrawerItem = new PrimaryDrawerItem().withName(R.string.item_news_title).withIcon(ContentArea.getIconDrawable(this, "news", iconColor, 24)).withBadge(String.valueOf(PrefsHelper.getNewsCount(this))).withTag("-110").withBadgeStyle(badgeStyle);
            menuItems.add(newsDrawerItem);
        }

        // Counts images whose gallery column is not 0.
        menuItems.add(new PrimaryDrawerItem().withName(R.string.item_photogallery_title).withIcon(ContentArea.getIconDrawable(this, "photo gallery", iconColor, 24)).withBadge(String.valueOf(dataSource.getImageCount("gallery != ?", new String[]{String.valueOf(0)}))).withTag("-60").withBadgeStyle(badgeStyle));

        if (ViewUtils.isRangerEventsCapable(this)) {
            // Counts ranger events whose end_at is at or after now, converted by DbUtils.dbTime,
            // so events that already ended are left out of the badge.
            menuItems.add(new PrimaryDrawerItem().withName(R.string.item_rangerevents_title).withIcon(ContentArea.getIconDrawable(this, "ranger events", iconColor, 24)).withBadge(String.valueOf(dataSource.getRangerEventCount("end_at >= ?", new String[]{String.valueOf(DbUtils.dbTime(new Date()))}))).withTag("-70").withBadgeStyle(badgeStyle));
        }

        /**
         * Get local (or commercial/affiliate) Content Areas
         * Allow commercial/affiliate items to stand out visually
         */
        String[] contentWhere = { String.valueOf(0) };
        // Only non-hidden areas, in ascending display_order, so they follow the fixed entries in
        // that order.
        List<ContentArea> areas = dataSource.getContentAreas("hide = ?", contentWhere, null, null, "display_order ASC");

        /**
         * HomeScreen MenuItems: Content Areas
         */
        for (ContentArea area : areas)
        {
            // Default look; commercial areas overwrite the icon and text color below.
            PrimaryDrawerItem item = new PrimaryDrawerItem().withName(area.getHumanName(this)).withIcon(area.getIconDrawable(this, iconColor, 24));

            //Get (and set) count of POIs related to ContentArea iff > 0
            int count = (int) dataSource.getContentAreaPOICount(area);
            // An area with no related POIs gets no badge at all rather than a 0.
            if (count > 0) { item.withBadge(String.valueOf(count)).withBadgeStyle(badgeStyle); }

            //Label and style commercial/affiliate areas. Isolate Large Banner
            if (area.isCommercial()) {
                int textColor = ContextCompat.getColor(this, R.color.md_blue_600);
                item.withIcon(area.getIconDrawable(this, textColor, 24));
                item.withTextColor(textColor);
                item.withSelectedTextColor(textColor);
                // When several commercial areas ask for the carousel, each overwrites
                // carouselItemId, so the last one in display order is what the click handler opens
                // as a carousel.
                if (area.shouldCarousel()) { carouselItemId = area.getId(); }
            }

            item.withTag(String.valueOf(area.getId()));
            // carouselItemId was set in this same iteration, so the carousel area goes in at index
            // 2. Example: after all items, my profile and map, the list becomes all items, my
            // profile, carousel area, map; a later carousel area inserted at 2 pushes the earlier
            // one down.
            if (area.getId() == carouselItemId) {
                menuItems.add(2, item);
            } else {
                menuItems.add(item);
            }
        }

        //Routes (if exist)
        if (dataSource.getRoutesCount(null, null) > 0) {
            // The count is queried again for the badge after the guard has confirmed it is above
            // 0.
            menuItems.add(new PrimaryDrawerItem().withName(ContentArea.getHumanName("Routes", this)).withIcon(ContentArea.getIconDrawable(this, "route", iconColor, 24)).withBadge(String.valueOf(dataSource.getRoutesCount(null, null))).withTag("-80").withBadgeStyle(badgeStyle));
        }

        //Notifications
        menuItems.add(new PrimaryDrawerItem().withName(R.string.item_notifications_title).withIcon(ContentArea.getIconDrawable(this, "notifications", iconColor, 24)).withBadge(String.valueOf(dataSource.getNotificationCount(null, null))).withTag("-90"));

        if (ViewUtils.isGearStoreCapable(this)) {
            // The divider is not a PrimaryDrawerItem, so a click on it falls into the else branch
            // of onItemClick.
            menuItems.add(new DividerDrawerItem());
            menuItems.add(new PrimaryDrawerItem().withName(R.string.item_chimanistore_title).withIcon(ContentArea.getIconDrawable(this, "jalvetro gear", iconColor, 24)).withTag("-100"));
        }

        if (shouldAutomaticallyLaunchLocalBusiness()) {
            isMenuDrawerEnabled = false;
        } else {
            isMenuDrawerEnabled = true;
        }
        // With no toolbar or in auto-launch mode no drawer is built and drawer stays null.
        if (toolbar != null && isMenuDrawerEnabled) {
            // withSavedInstance lets the drawer restore its own state, including the selection,
            // after recreation.
            drawer = new DrawerBuilder()
                    .withActivity(this)
                    .withTranslucentStatusBar(true)
                    .withToolbar(toolbar)
                    .withActionBarDrawerToggle(true)
                    .withActionBarDrawerToggleAnimated(true)
                    .withSavedInstance(savedInstanceState)
                    .withHeader(R.layout.drawer_header)
                    .withShowDrawerOnFirstLaunch(true)
                    .withDrawerItems(menuItems)
                    .withOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
                        // Toolbar navigation taps that do not open the drawer, such as on the back
                        // arrow set by setBackArrowIcon, are treated exactly like the Back button.
                        @Override public boolean onNavigationClickListener(View clickedView) {
                            //handled in onBackPressed
                            onBackPressed();
                            return true;
                        }
                    })
                    .withOnDrawerListener(new Drawer.OnDrawerListener() {
                        // Search is collapsed with animation first, so the drawer and the search
                        // results never show together.
                        @Override
                        public void onDrawerOpened(View drawerView) {
                            //close search
                            closeSearch();

                            // Flurry Analytics
                            Map<String, String> flurryParams = new HashMap<String, String>();
                            flurryParams.put(getString(R.string.key_flurry_detail), "open");
                            FlurryAgent.logEvent(getString(R.string.key_flurry_drawer), flurryParams);

                            //Refresh Trip Plan Count (in-case User created new trip whilst drawer was closed)
                            if (ViewUtils.isTripPlanningCapable(drawerView.getContext())) {
                                // Uses the drawer view's context; tripDrawerItem was assigned in
                                // onCreate under the same capability check, which updateItem needs
                                // to find the item.
                                TripPlanDataSource tDataSource = new TripPlanDataSource(drawerView.getContext());
                                tDataSource.open();
                                long tripCount = tDataSource.getTripPlanCount(null, null);
                                tDataSource.close();
                                tripDrawerItem.withBadge(String.valueOf(tripCount));
                                drawer.updateItem(tripDrawerItem);
                            }
                            //Refresh News Count
                            if (ViewUtils.isNptNewsCapable(drawerView.getContext()) && newsDrawerItem != null) {
                                // The null check covers the case where the news check failed in
                                // onCreate and no item was added.
                                newsDrawerItem.withBadge(String.valueOf(PrefsHelper.getNewsCount(drawerView.getContext())));
                                drawer.updateItem(newsDrawerItem);
                            }
                        }

                        @Override
                        public void onDrawerClosed(View drawerView) {
                            // Flurry Analytics
                            Map<String, String> flurryParams = new HashMap<String, String>();
                            // Logged under the same event key as opening; only the detail value
                            // differs, open versus close.
                            flurryParams.put(getString(R.string.key_flurry_detail), "close");
                            FlurryAgent.logEvent(getString(R.string.key_flurry_drawer), flurryParams);
                        }

                        @Override
                        public void onDrawerSlide(View drawerView, float slideOffset) {
                        }
                    })
                    .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                            // Every primary item returns false, leaving the drawer library to run
                            // its default handling; dividers and other item types return true.
                            boolean handled = false;
                            if (drawerItem instanceof PrimaryDrawerItem) {
                                final String identifier = (String) drawerItem.getTag();
                                // Tags are numeric strings, so parseLong succeeds for every item
                                // built here; a null tag skips the carousel check and is passed on
                                // as null to navigateToMenuItem.
                                if (identifier != null && carouselItemId == Long.parseLong(identifier)) {
                                    //Launch Large Banner carousel
                                    getParkApplication().navigateToCarousel(MainActivity.this, carouselItemId);
                                } else {
                                    //Catch special MenuItems (like Trip, if ContentArea exists)
                                    getParkApplication().navigateToMenuItem(MainActivity.this, identifier);
                                }
                            } else {
                                handled = true;
                            }
                            return handled;
                        }
                    })
                    .build();

            //Drawer footer
            drawer.addStickyFooterItem(new PrimaryDrawerItem().withName(getString(R.string.item_settings_title)).withIcon(R.drawable.settings).withIconColor(iconColor).withTag("-120"));

            // Only on a fresh start; after recreation the selection restored by withSavedInstance
            // is kept. Position 1 follows the header, which selects the all-items entry, and
            // passing true fires the click listener so that screen opens.
            if (savedInstanceState == null) {
                // select the first item
                drawer.setSelectionAtPosition(1, true);
            }
        }

        // Runs after the drawer is built, so the toggle exists when the hamburger is enabled.
        setupHamburgerMenuIcon();
        // searchView is set only once onCreateOptionsMenu has run; until then handleIntent leaves
        // a search query unapplied.
        handleIntent(getIntent());

        // Has to come before onStart, which attaches the listener created here.
        syncPerksMembershipData();

        // The drawer was not built in this mode; nav_item is hidden and navigation is handed to
        // the application.
        if (shouldAutomaticallyLaunchLocalBusiness()) {
            View navItem = findViewById(R.id.nav_item);
            navItem.setVisibility(View.INVISIBLE);
            getParkApplication().navigateToLocalBusinessContentArea(this);
        }
    }

    /**
     * Reads the current intent, so after onNewIntent calls setIntent it reflects the newest
     * launch; a missing extra means false.
     */
    private boolean shouldAutomaticallyLaunchLocalBusiness() {
        return getIntent().getBooleanExtra("autoLaunchLocalBusinesses", false);
    }

    private ParkApplication getParkApplication () {
        // The cast throws ClassCastException unless the application object is a ParkApplication.
        return (ParkApplication)getApplication();
    }

    /**
     * Only builds the reference and the listener; nothing is attached until onStart. The value's
     * presence marks membership, and its content is the expiry time in milliseconds.
     */
    private void syncPerksMembershipData() {
        perksMembershipExpirationDateRef = FirebaseHelper.getCurrentUserPerksMembershipExpirationDateRef();
        perksMembershipValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The snapshot value is cast to Long, so the stored value must be a whole
                    // number.
                    Long dateInMillis = (Long) dataSnapshot.getValue();
                    FirebaseHelper.setPerksMembershipExists(true);
                    FirebaseHelper.setPerksMembershipExpirationDate(dateInMillis);
                    // Makes onCreateOptionsMenu run again, so the perks item switches to the
                    // insert-card title and filled icon.
                    supportInvalidateOptionsMenu();
                } else {
                    FirebaseHelper.setPerksMembershipExists(false);
                    // A missing value clears both the membership flag and the date, which switches
                    // the perks item back to learn more.
                    FirebaseHelper.setPerksMembershipExpirationDate(null);
                    supportInvalidateOptionsMenu();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Only logs; the cached membership state in FirebaseHelper is left as it was.
                Log.d(TAG, "perksMembershipExpirationDateRef.child(\"expiresOn\").addListenerForSingleValueEvent() -> onCancelled(" + databaseError.toString() + ")");
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A null reference means membership is never synced, and the menu uses whatever
        // FirebaseHelper already holds.
        if (perksMembershipExpirationDateRef != null) {
            // A value listener fires with the current value when attached, then on every change
            // while the activity is started.
            perksMembershipExpirationDateRef.addValueEventListener(perksMembershipValueEventListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (dataSource != null) {
            // Reopens the data source closed in onPause.
            dataSource.open();
        }

        // Runs before the launch count is read below.
        PrefsHelper.setHomeScreenLauched(this);

        // The perks dialog needs both conditions: not yet marked seen, and a launch count above 1,
        // so it never appears on the first launch. Example: count 2 and unseen shows it and marks
        // it seen; count 3 then takes the rate-prompt branch.
        boolean perksDialogShouldBeShown = !PrefsHelper.isPerksDialogSeen(this) && PrefsHelper.getNumOfHomeScreenLaunches(this) > 1;

        if (perksDialogShouldBeShown) {
            // On the resume that shows the perks dialog, the rate prompt is neither monitored nor
            // checked.
            getParkApplication().showPerksLearnMoreDialog(this);
            PrefsHelper.setPerksDialogIsSeen(this, true);
        } else {
            // Paired with endMonitoring in onPause.
            AppRate.with(this).debug(false).startMonitoring();

            //Setup AppRate
            RetryPolicy retryPolicy = RetryPolicy.EXPONENTIAL;
            // Timing values are milliseconds: 10*60*1000 = 600000 is 10 minutes, 15*1000 is 15
            // seconds, and 5*24*60*60*1000 = 432000000 is 5 days; initialLaunchCount is a count of
            // launches, not a time.
            AppRate.with(this)
                    .debug(false)
                    .retryPolicy(retryPolicy)
                    .theme(AppRateTheme.DARK)
                    .initialLaunchCount(10)
                    .minMonitoringTime(10l*60l*1000l)
                    .minInterval(15l*1000l)
                    .installedSince(5l*24l*60l*60l*1000l)
                    .text(R.string.dialog_rate_description)
                    .view(R.layout.drawer_apprate)
                    .listener(new AppRate.OnShowListener() {
                        @Override
                        public void onRateAppShowing(final AppRate appRate, final View view) {
                            // The id nagative_button is looked up in the custom drawer_apprate
                            // layout; if it is not there, no feedback dialog is wired up.
                            TextView negativeButton = (TextView)view.findViewById(R.id.nagative_button);
                            if (negativeButton != null) {
                                negativeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    // Hides the rate prompt before the feedback dialog appears in
                                    // its place.
                                    appRate.hide();
                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this, R.style.JalvetroDialog);
                                    // Both buttons of this dialog call neverShowAgain, so after
                                    // the negative rate button the prompt stops whether or not
                                    // feedback is sent.
                                    builder.setTitle(R.string.dialog_feedback_title)
                                            .setMessage(R.string.dialog_feedback_description)
                                            .setPositiveButton(R.string.dialog_feedback_submit, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    //Dismiss dialog box
                                                    dialog.dismiss();
                                                    //Never show the rate dialog again
                                                    AppRate.with(MainActivity.this).debug(false).neverShowAgain();
                                                    //Send feedback email
                                                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                                    emailIntent.setType("plain/text");
                                                    String[] contacts = {getString(R.string.contact_rate_email)};
                                                    emailIntent.putExtra(Intent.EXTRA_EMAIL, contacts);

                                                    String subjectStringFormat = getResources().getString(R.string.contact_rate_subject);
                                                    // The subject format takes two arguments, the
                                                    // company name and then the park name.
                                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(subjectStringFormat, getString(R.string.app_company), getString(R.string.park_name)));

                                                    //Generate pre-filled body with relevant device-specific context...
                                                    //Retrieve device attributes via Build + Native Package Info
                                                    String deviceModel      = Build.MODEL; //#Model String
                                                    String deviceBrand      = Build.BRAND; //#Brand String
                                                    String deviceManu       = Build.MANUFACTURER; //#Manufacturer String
                                                    String deviceHardware   = Build.DEVICE; //#Hardware String
                                                    String deviceProduct    = Build.PRODUCT; //#Product String
                                                    String osVersion        = Build.VERSION.RELEASE; //#Version String
                                                    // Fallback text placed in the body when the package
                                                    // lookup below fails.
                                                    String packageVersionName = getString(R.string.default_string);
                                                    String packageVersionCode = getString(R.string.default_string);
                                                    try
                                                    {
                                                        // Looks up the app's own package; on
                                                        // NameNotFoundException the catch keeps both
                                                        // defaults.
                                                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                                        packageVersionName   = packageInfo.versionName;
                                                        packageVersionCode   = String.valueOf(packageInfo.versionCode);
                                                    } catch (PackageManager.NameNotFoundException ex) { /*Default String values are kept*/ }

                                                    String bodyStringFormat = getString(R.string.contact_rate_body);
                                                    // The argument order must match the placeholders in
                                                    // contact_rate_body: manufacturer, model, product,
                                                    // brand, device, OS release, version name, version
                                                    // code.
                                                    String body = String.format(bodyStringFormat, deviceManu, deviceModel, deviceProduct, deviceBrand, deviceHardware, osVersion, packageVersionName, packageVersionCode);
                                                    emailIntent.putExtra(Intent.EXTRA_TEXT, body);

                                                    // Wrapped in a chooser so the user picks the mail
                                                    // app; no options bundle is passed.
                                                    ActivityCompat.startActivity(MainActivity.this, Intent.createChooser(emailIntent, getString(R.string.contact_rate_intent)), null);
                                                }
                                            })
                                            .setNegativeButton(R.string.dialog_feedback_no, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //Dismiss dialog box
                                                    dialog.dismiss();
                                                    //Never show the rate dialog again
                                                    AppRate.with(MainActivity.this).debug(false).neverShowAgain();
                                                }
                                            })
                                            .create();
                                    // show() builds the dialog from the builder and displays it.
                                    builder.show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onRateAppDismissed() {
                        }

                        @Override
                        public void onRateAppClicked() {
                        }
                    }).checkAndShow();
        }
    }

    @Override
    protected void onPause() {
        // Closed before super.onPause and reopened in onResume.
        if (dataSource != null) { dataSource.close(); }
        super.onPause();

        // Ends the monitoring started in onResume.
        AppRate.with(this).debug(false).endMonitoring();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (perksMembershipExpirationDateRef != null) {
            // While the activity is not visible no membership updates or menu invalidations
            // arrive; onStart reattaches the listener.
            perksMembershipExpirationDateRef.removeEventListener(perksMembershipValueEventListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener was already detached in onStop; clearing the field drops the last reference
        // held here.
        perksMembershipValueEventListener = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls, including the one in
        // shouldAutomaticallyLaunchLocalBusiness, see this intent.
        setIntent(intent);
        // A search intent delivered to the running activity fills the search view and submits it.
        handleIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view must be an AppCompat SearchView for this cast.
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        // Links the view to this activity's searchable configuration, so suggestions and
        // ACTION_SEARCH intents come back here.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The mode must match the one RecentSearchSuggestionsProvider was set up with.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(getApplicationContext(), RecentSearchSuggestionsProvider.AUTHORITY, RecentSearchSuggestionsProvider.DATABASE_MODE_QUERIES);
                // Saved before results are shown, so the query appears among recent suggestions
                // next time.
                suggestions.saveRecentQuery(query, null);

                displaySearchResults(query);
                // Clearing focus dismisses the keyboard after a submit.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text hides the current results; typing does not search live, since
                // results only change on submit. Returning false keeps SearchView's default
                // handling.
                if (newText.length() == 0) {
                    displaySearchResults(""); //clears view results
                }
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flurry Analytics
                FlurryAgent.logEvent(getString(R.string.key_flurry_search));
                //Set back arrow icon when search is open
                openSearch();
                // The back arrow replaces the hamburger while search is open. With no visible
                // results, the empty query then places a new empty SearchFragment; if results are
                // already showing, it hides them.
                setBackArrowIcon();
                displaySearchResults("");
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Acts only while expanded. closeSearch(false) skips re-iconifying because the
                // view is already closing, and returning false lets SearchView run its own
                // collapse.
                if (searchView != null && !searchView.isIconified()) {
                    closeSearch(false);
                    setupHamburgerMenuIcon(); //restore hamburger
                }
                return false;
            }
        });
        MenuItem perksMenuItem = menu.findItem(R.id.action_perks);

        // Always visible; the title and icon depend on the cached membership state that the
        // Firebase listener refreshes.
        perksMenuItem.setVisible(true);

        if (FirebaseHelper.isPerksMembershipExisting()) {
            perksMenuItem.setTitle(getString(R.string.perks_insert_card));
            perksMenuItem.setIcon(R.drawable.ic_card_membership);
        } else {
            perksMenuItem.setTitle(getString(R.string.perks_learn_more));
            perksMenuItem.setIcon(R.drawable.ic_card_membership_unfilled);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_search:
                // Search expands through its action view, so nothing extra happens here.
                return super.onOptionsItemSelected(item);
            case R.id.action_perks:
                // Members go to their card; everyone else goes to the explanation screen.
                if (FirebaseHelper.isPerksMembershipExisting()) {
                    startActivity(new Intent(this, PerksCardActivity.class));
                } else {
                    startActivity(new Intent(this, PerksHowItWorksActivity.class));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Removing visible results also clears the query text. There is no return here, so the
        // same press can still close the search view below.
        if (removeSearchFragment()) {
            if (searchView != null) { searchView.setQuery("", false); }
        }
        // Only one of these happens per press, in priority order: expanded search view, open
        // drawer, then the back stack.
        if (searchView != null && !searchView.isIconified()) {
            closeSearch();
        } else if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            //pop the fragment back stack, or leave when it is empty
            int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
            if (fragmentCount == 0) {
                // With an empty back stack the default behavior finishes the activity.
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    public void deselectDrawerItem() {
        if (drawer != null) {
            // Position -1 matches no item, so the selection is cleared; false keeps the click
            // listener from firing.
            drawer.setSelectionAtPosition(-1, false);
        }
    }

    /**
     * Sets the AppBar color, status bar color and title.
     */
    public void setupTitleBar(String contentTitle, boolean isAffiliate) {
        int color;
        int darkerColor;
        // Affiliate content uses the blue 600/700 pair; everything else uses the theme's primary
        // pair.
        if (isAffiliate) {
            color = ContextCompat.getColor(this, R.color.md_blue_600);
            darkerColor = ContextCompat.getColor(this, R.color.md_blue_700);
        } else {
            color = ContextCompat.getColor(this, R.color.color_primary);
            darkerColor = ContextCompat.getColor(this, R.color.color_primary_dark);
        }
        try
        {
        // The catch covers a missing action bar; in that case only the status bar and title
        // change.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        } catch (Exception ex) { }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // This flag must be set for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Compares color values, not the affiliate flag. Blue 700 is drawn opaque; any other
            // dark color gets alpha 55 of 255, about 22 percent. Example: 0xFF112233 becomes
            // 0x37112233.
            if (darkerColor == ContextCompat.getColor(this, R.color.md_blue_700)) {
                window.setStatusBarColor(darkerColor);
            } else {
                int translucent = Color.argb(55, Color.red(darkerColor), Color.green(darkerColor), Color.blue(darkerColor));
                window.setStatusBarColor(translucent);
            }
        }
        // A null title leaves the current title in place.
        if (contentTitle != null) {
            setTitle(contentTitle);
        }
    }

    private void handleIntent(Intent intent)
    {
        // Accepts both the platform search action and the Google search action string.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()) || "com.google.android.gms.actions.SEARCH_ACTION".equals(intent.getAction())){
            if (searchView != null) {
                // Passing true submits the query, which runs onQueryTextSubmit: the query is saved
                // and the results shown.
                searchView.setQuery(intent.getStringExtra(SearchManager.QUERY), true);
            }
        }
    }

    /**
     * Shows the search results for the query in the search container,
     * or hides the visible results when the query is empty.
     * @param query
     */
    private void displaySearchResults(String query) {
        if (searchContainer != null) {
            FragmentManager fm = getSupportFragmentManager();
            SearchFragment fragment = null;
            try
            {
                // A cast failure from a fragment of another type in the container is swallowed,
                // leaving fragment null.
                fragment = (SearchFragment) fm.findFragmentById(R.id.fragment_search_container);
            } catch (Exception ex) { }

            // Only an empty query over visible results hides the fragment. Every other case
            // replaces the container's contents with a new fragment, including an empty query when
            // nothing is visible, such as right after the search icon is tapped.
            if (query.length() == 0 && fragment != null && fragment.isVisible()) {
                fm.beginTransaction()
                        .setAllowOptimization(false)
                        .setCustomAnimations(R.anim.view_animate_slide_in_up, R.anim.view_animate_slide_out_down)
                        .hide(fragment)
                        .commit();
            } else {
                SearchFragment sFragment = SearchFragment.newInstance(query);
                fm.beginTransaction()
                        .setAllowOptimization(false)
                        .setCustomAnimations(R.anim.view_animate_slide_in_up, R.anim.view_animate_slide_out_down)
                        .replace(R.id.fragment_search_container, sFragment)
                        .commit();
            }
        }
    }

    /**
     * Reveals the search container: circular reveal on Lollipop and up, fade + slide below.
     */
    private void openSearch()
    {
        if (searchContainer == null) { return; }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Alpha is restored because closeSearch leaves the container at 0.
            searchContainer.setAlpha(1.0f);
            // The final radius is the container's diagonal; for a 1080 by 1500 container that is
            // about 1848.
            int totalRadius = (int) Math.hypot(searchContainer.getWidth(), searchContainer.getHeight());

            int actionBarHeight = 0;
            try {
                // Without an action bar the height stays 0, which puts the origin at the
                // container's top-right corner.
                actionBarHeight = getSupportActionBar().getHeight();
            } catch (NullPointerException ex) { }

            // The origin is two bar heights left of the right edge and half a bar height above the
            // top. Example: right 1080, top 168 and bar 168 give x 744 and y 84.
            int appBarSearchIconCenterX = searchContainer.getRight() - (actionBarHeight * 2);
            int appBarSearchIconCenterY = searchContainer.getTop() - (actionBarHeight/2);

            Animator anim = ViewAnimationUtils.createCircularReveal(searchContainer, appBarSearchIconCenterX, appBarSearchIconCenterY, 0, totalRadius);
            anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            anim.start();
        } else {
            // Below Lollipop the container fades in over the short duration while sliding down
            // from one container height above.
            AnimatorSet animation = new AnimatorSet();
            ObjectAnimator fade = ObjectAnimator.ofFloat(searchContainer, "alpha", 0, 1);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            ObjectAnimator slide = ObjectAnimator.ofFloat(searchContainer, "translationY", searchContainer.getHeight() * -1, 0);
            slide.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            animation.playTogether(fade, slide);
            animation.start();
        }
        // Clickable, so taps on the open container are consumed and do not reach the views
        // beneath.
        searchContainer.setClickable(true);
    }


    private void closeSearch ()
    {
        // Animated by default, as used from the drawer listener and onBackPressed.
        closeSearch(true);
    }

    private void closeSearch(boolean animated)
    {
        // A missing or collapsed search view means there is nothing to close.
        if (searchView != null && !searchView.isIconified()) {
            if (animated) {
                // With animated false the caller, SearchView's close listener, is already
                // collapsing the view, so it is not iconified again here.
                searchView.setIconified(true);
            }

            // Without a container the view has been collapsed and no animation runs.
            if (searchContainer == null) { return; }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                int totalRadius = (int) Math.hypot(searchContainer.getWidth(), searchContainer.getHeight());
                int actionBarHeight = 0;
                try {
                    actionBarHeight = getSupportActionBar().getHeight();
                } catch (NullPointerException ex) { }

                // The closing origin is one bar height left of the right edge and one bar height
                // above the top; the circle shrinks from the diagonal radius to 0.
                int appBarSearchIconCenterX = (searchContainer.getRight() - actionBarHeight);
                int appBarSearchIconCenterY = (searchContainer.getTop() - actionBarHeight);

                Animator anim = ViewAnimationUtils.createCircularReveal(searchContainer, appBarSearchIconCenterX, appBarSearchIconCenterY, totalRadius, 0);
                anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The container is left invisible with its fragment removed, which is why
                        // openSearch resets alpha to 1.
                        searchContainer.setAlpha(0);
                        removeSearchFragment();
                    }
                });
                anim.start();
            } else {
                AnimatorSet animation = new AnimatorSet();
                ObjectAnimator fade = ObjectAnimator.ofFloat(searchContainer, "alpha", 1, 0);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                // Slides up by two container heights while fading out.
                ObjectAnimator slide = ObjectAnimator.ofFloat(searchContainer, "translationY", 0, searchContainer.getHeight() * -2);
                slide.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                animation.playTogether(fade, slide);
                animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        searchContainer.setAlpha(0);
                        removeSearchFragment();
                    }
                });
                animation.start();
            }
            // Runs right away, before either animation ends.
            searchContainer.setClickable(false);
        }
    }

    /**
     * Returns true only when a visible SearchFragment was found and removed; onBackPressed uses
     * this to clear the query.
     */
    private boolean removeSearchFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        SearchFragment fragment = null;
        try
        {
            fragment = (SearchFragment) fm.findFragmentById(R.id.fragment_search_container);
        } catch (Exception ex) { }
        boolean animate = false;
        if (fragment != null && fragment.isVisible()) {
            animate = true;
            // With an empty query and a visible fragment, displaySearchResults commits a hide
            // transaction; the removal is committed after it.
            displaySearchResults(""); //clears previous results
            if (fragment != null) {
                fm.beginTransaction()
                        .remove(fragment)
                        .commit();
            }
        }
        return animate;
    }

    private void setupHamburgerMenuIcon() {
        // The catch covers a missing action bar.
        try {
            //Presence of home-icon based on desired openness of drawer...
            getSupportActionBar().setDisplayHomeAsUpEnabled(!isMenuDrawerEnabled);
        } catch (Exception ex) { }
        if (isMenuDrawerEnabled && drawer != null) {
            //Show hamburger icon
            ActionBarDrawerToggle actionbarDrawerToggle = drawer.getActionBarDrawerToggle();
            // With the indicator enabled the toggle shows the hamburger instead of the up arrow.
            actionbarDrawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    /**
     * Reverses setupHamburgerMenuIcon, and only when a drawer exists; in auto-launch mode the up
     * arrow set earlier stays as it is.
     */
    private void setBackArrowIcon() {
        if (drawer != null) {
            ActionBarDrawerToggle actionbarDrawerToggle = drawer.getActionBarDrawerToggle();
            actionbarDrawerToggle.setDrawerIndicatorEnabled(false);
            try
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } catch (Exception ex) { }
        }
    }

}
