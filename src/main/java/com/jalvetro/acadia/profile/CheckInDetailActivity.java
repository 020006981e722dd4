/*
 * Shows one check-in, with its place name, visit date, badge image and label, and a verified mark,
 * and offers to delete or share it. buildIntent packs the display values into extras and also
 * keeps the Accomplishment in a static field, because sharing needs the whole object while the
 * screen is drawn only from extras. onCreate reads the extras back and discards the kept object if
 * its place name differs. Deleting removes the database node for this place and visit year, then
 * closes the screen.
 */
package com.jalvetro.acadia.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvetro.acadia.R;
import com.jalvetro.helpers.FirebaseHelper;
import com.jalvetro.models.Accomplishment;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

public class CheckInDetailActivity extends JalvetroShareableActivity {

    /**
     * Set only by buildIntent. It is cleared on destroy, except for a rotation or other
     * configuration change, or when the incoming name differs.
     */
    private static Accomplishment accomplishmentForShare = null;

    @BindView(R.id.location_name_tv)
    TextView locationNameTv;

    @BindView(R.id.date_created_tv)
    TextView dateCreatedTv;

    @BindView(R.id.badge_image_view)
    ImageView badgeImageView;

    @BindView(R.id.badge_label_tv)
    TextView badgeLabelTv;

    @BindView(R.id.btn_share)
    Button shareButton;

    @BindView(R.id.badge_verified_check_mark)
    ImageView badgeVerifiedCheckMark;

    private boolean isVerified;

    /**
     * Badge text from the intent; it also serves as the child key under the place's accomplishment
     * node when deleting.
     */
    private String yearOfVisit;

    /**
     * Place id from the intent, or -1 when the extra is absent; it locates the accomplishment node
     * to delete.
     */
    private Long poiId;

    /**
     * The extras written here are the only input onCreate reads, and this is the only place the
     * static share object is set.
     */
    public static Intent buildIntent(Context context, Accomplishment accomplishment) {
        accomplishmentForShare = accomplishment;

        Intent intent = new Intent(context, CheckInDetailActivity.class);
        intent.putExtra("checkInId", accomplishment.getId());
        intent.putExtra("poiId", accomplishment.getItem().getItemId());
        intent.putExtra("name", accomplishment.getItem().getName());
        intent.putExtra("timeCreated", accomplishment.getCreatedAt().getTime());
        intent.putExtra("badgeDrawableResId", accomplishment.getBadge().getImageDrawableResId(context));
        intent.putExtra("badgeText", accomplishment.getBadge().getText());
        intent.putExtra("isCheckinVerified", accomplishment.isVerified());

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_detail);

        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.title_check_in_detail);

        // Each extra falls back to a default when missing: -1 for numbers and false for the
        // verified flag.
        Long checkInId = getIntent().getLongExtra("checkInId", -1);
        poiId = getIntent().getLongExtra("poiId", -1);
        String name = getIntent().getStringExtra("name");
        long timeCreated = getIntent().getLongExtra("timeCreated", -1);
        int badgeDrawableResId = getIntent().getIntExtra("badgeDrawableResId", -1);
        yearOfVisit = getIntent().getStringExtra("badgeText");
        isVerified = getIntent().getBooleanExtra("isCheckinVerified", false);

        // Clear old cached check-in if different from the one incoming
        if (accomplishmentForShare != null && !accomplishmentForShare.getItem().getName().equals(name)) {
            accomplishmentForShare = null;
        }

        locationNameTv.setText(name);
        // A missing time arrives as -1 and hides the date; INVISIBLE keeps the row's space.
        if (timeCreated > -1) {
            // Shows the year and an abbreviated month, in the device locale.
            String createdOnString = DateUtils.formatDateTime(this, timeCreated, DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
            dateCreatedTv.setText(createdOnString);
        } else {
            dateCreatedTv.setVisibility(View.INVISIBLE);
        }

        Drawable badgeDrawable = ResourcesCompat.getDrawable(getResources(), badgeDrawableResId, getTheme());
        badgeImageView.setImageDrawable(badgeDrawable);
        // With empty badge text, the label keeps the text from the layout.
        if (!TextUtils.isEmpty(yearOfVisit)) {
            badgeLabelTv.setText(yearOfVisit);
        }

        if (isVerified) {
            badgeVerifiedCheckMark.setVisibility(View.VISIBLE);
        } else {
            badgeVerifiedCheckMark.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the Accomplishment is not held after the screen goes away.
        // A rotation recreates the screen, which still needs it for sharing.
        if (!isChangingConfigurations()) {
            accomplishmentForShare = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem deleteCheckIn = menu.findItem(R.id.menu_delete_check_in);
        // Makes the delete entry visible on this screen; returning true keeps the menu shown.
        deleteCheckIn.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        if (item.getItemId() == R.id.menu_delete_check_in) {
            // The removal is not awaited: the toast and finish run at once, whatever the database
            // later reports.
            deleteCheckInFromDatabase();
            Toast.makeText(this, "CheckIn Deleted", Toast.LENGTH_SHORT).show();
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void deleteCheckInFromDatabase() {
        // The path is the place's accomplishment node plus the visit year as a child key; for
        // example, place id 42 with badge text "X" removes child "X" of place 42's node.
        DatabaseReference singleCheckIn = FirebaseHelper.getCurrentUserAccomplishmentRef(poiId).child(yearOfVisit);
        if (singleCheckIn != null) {
            singleCheckIn.removeValue();
        }

    }

    @OnClick(R.id.btn_share)
    public void onShareButtonClicked() {
        startShareFlow();
    }

    @Override
    protected List<Accomplishment> getAccomplishmentsForSharing() {
        ArrayList<Accomplishment> accomplishments = new ArrayList<>();
        accomplishments.add(accomplishmentForShare);
        return accomplishments;
    }
}
