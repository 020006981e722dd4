/*
 * Explains the perks membership and leads the user to buy it. Both join buttons go through
 * joinNow: a named user goes straight to the payment screen, and anyone else is first sent to
 * sign-in, after which onUserSignInCompletedSuccessfully opens payment. A successful payment
 * result replaces this screen with the membership card. The see-partners link opens the main
 * screen with a flag asking it to show local businesses.
 */
package com.jalvetro.acadia.perks;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvetro.acadia.JalvetroBaseActivity;
import com.jalvetro.acadia.MainActivity;
import com.jalvetro.acadia.R;
import com.jalvetro.acadia.payment.StripePaymentActivity;
import com.jalvetro.helpers.FirebaseHelper;
import com.jalvetro.helpers.login.LoginManager;

public class PerksHowItWorksActivity extends JalvetroBaseActivity {

    @BindView(R.id.btn_join_now_header)
    Button btnJoinNowHeader;

    @BindView(R.id.btn_join_now_footer)
    Button btnJoinNowFooter;

    @BindView(R.id.btn_see_partners)
    TextView btnSeePartners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perks_how_it_works);
        ButterKnife.bind(this);

        setTitle(getString(R.string.title_perks_how_it_works));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Raises the header button above its siblings in drawing order, and redraws the parent so
        // the new order shows at once.
        btnJoinNowHeader.bringToFront();
        ((View)btnJoinNowHeader.getParent()).invalidate();

        // Underline the "See Partners Map" link
        SpannableString content = new SpannableString(getString(R.string.view_partners_map_link));
        // The span covers the whole string, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        btnSeePartners.setText(content);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Don't show join button if already purchased
        if (FirebaseHelper.isPerksMembershipExisting()) {
            btnJoinNowHeader.setVisibility(View.INVISIBLE);
            btnJoinNowFooter.setVisibility(View.GONE);
        } else {
            btnJoinNowHeader.setVisibility(View.VISIBLE);
            btnJoinNowFooter.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.btn_join_now_header, R.id.btn_join_now_footer})
    public void joinNow() {
        if (LoginManager.isSignedInAsNamedUser(this)) {
            goToStripeCheckoutScreen();
        } else {
            goToFirebaseSignInFlow();
        }
    }

    private void goToFirebaseSignInFlow() {
        Intent signInIntent = FirebaseHelper.getFirebaseSigInIntent();
        // Request code 1001 is not handled in this class; onActivityResult passes it on to the
        // base class.
        startActivityForResult(signInIntent, 1001);
    }

    @OnClick(R.id.btn_see_partners)
    public void seePartners() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("autoLaunchLocalBusinesses", true);
        startActivity(intent);
    }


    @Override
    protected void onUserSignInCompletedSuccessfully() {
        goToStripeCheckoutScreen();
    }

    private void goToStripeCheckoutScreen() {
        startActivityForResult(new Intent(this, StripePaymentActivity.class), 1101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful payment (1101 with RESULT_OK) is consumed here; a cancelled payment
        // and every other request fall through to the base class.
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            onPerksMembershipPurchased();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onPerksMembershipPurchased() {
        // Jump straight into the perks card activity when purchased
        Intent intent = new Intent(this, PerksCardActivity.class);
        startActivity(intent);

        // Kill the how it works activity since the purchase of perks was completed
        finish();
    }

}
