/*
 * Shows the signed-in user's perks membership card, with a member name and an expiration label.
 * onCreate first draws the card from the membership state cached in FirebaseHelper. It then builds
 * a database listener that onStart attaches and onStop detaches, so updates arrive only while the
 * screen is visible. Each update writes the new state back into FirebaseHelper before redrawing,
 * so this card and anything else reading that cache see the same value.
 */
package com.jalvetro.acadia.perks;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvetro.acadia.JalvetroBaseActivity;
import com.jalvetro.acadia.R;
import com.jalvetro.helpers.FirebaseHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class PerksCardActivity extends JalvetroBaseActivity {

    @BindView(R.id.perks_member_name_tv)
    TextView memberNameTv;
    @BindView(R.id.expiration_date_tv)
    TextView expirationDateTv;

    /**
     * Created once in setupPerksMembershipDataSync and reused for every onStart and onStop pair,
     * so add and remove act on the same instance.
     */
    private ValueEventListener perksMembershipValueEventListener;
    private DatabaseReference perksMembershipExpirationDateRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.my_membership_card);
        setContentView(R.layout.activity_perks_card);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupUI();
        // Must run before onStart, which attaches the listener built here; until the first
        // snapshot arrives, the card shows the cached value drawn above.
        setupPerksMembershipDataSync();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start listening for perks membership changes.
        if (perksMembershipExpirationDateRef != null) {
            perksMembershipExpirationDateRef.addValueEventListener(perksMembershipValueEventListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop listening for perks membership changes.
        if (perksMembershipExpirationDateRef != null) {
            perksMembershipExpirationDateRef.removeEventListener(perksMembershipValueEventListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropped only after onStop has already removed it from the reference.
        perksMembershipValueEventListener = null;
    }

    private void setupUI() {
        memberNameTv.setText(getUsername());
        setExpirationDateLabel(null);

        // Reads the cached state rather than the database, so the same method serves both at
        // creation and after each snapshot has refreshed the cache.
        if (FirebaseHelper.isPerksMembershipExisting()){
            Long expiresAt = FirebaseHelper.getPerksMembershipExpirationDateInMillis();
            setExpirationDateLabel(expiresAt);
        } else {
            setExpirationDateLabel(null);
        }
    }

    /**
     * Prefers the display name and falls back to the email when the name is null or empty; with no
     * signed-in user the label is an empty string.
     */
    private String getUsername() {
        String username = "";
        if (FirebaseHelper.getUser() != null) {
            username = FirebaseHelper.getUser().getDisplayName();
            if (TextUtils.isEmpty(username)) {
                username = FirebaseHelper.getUser().getEmail();
            }
        }
        return username;
    }

    private void setExpirationDateLabel(Long dateInMillis) {
        String expirationDate;
        if (dateInMillis != null) {
            expirationDate = DateUtils.formatDateTime(this, dateInMillis, DateUtils.FORMAT_ABBREV_ALL);
        } else {
            expirationDate = "-";
        }
        // For example, a null date gives the expiration string, a space, then "-".
        this.expirationDateTv.setText(getString(R.string.expiration) + " " + expirationDate);
    }

    private void setupPerksMembershipDataSync() {
        perksMembershipExpirationDateRef = FirebaseHelper.getCurrentUserPerksMembershipExpirationDateRef();
        perksMembershipValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The node holds the expiration time in milliseconds; Firebase returns whole
                    // numbers as Long, which this cast relies on.
                    Long dateInMillis = (Long) dataSnapshot.getValue();

                    // Cache first, then redraw, because setupUI reads only from FirebaseHelper.
                    FirebaseHelper.setPerksMembershipExists(true);
                    FirebaseHelper.setPerksMembershipExpirationDate(dateInMillis);

                    setupUI();
                } else {
                    FirebaseHelper.setPerksMembershipExists(false);
                    FirebaseHelper.setPerksMembershipExpirationDate(null);

                    setupUI();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("PerksCardActivity", "perksMembershipExpirationDateRef.child(\"expiresOn\").addListenerForSingleValueEvent() -> onCancelled(" + databaseError.toString() + ")");
            }
        };
    }
}
