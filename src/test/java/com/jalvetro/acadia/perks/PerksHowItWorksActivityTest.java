/*
 * Follows the perks join flow. Without a member, a join button first starts sign-in with request
 * code 1001, and only an OK result from sign-in leads on to the payment screen with request code
 * 1101. A paid checkout opens the perks card and finishes this screen, while cancelled results
 * start nothing. Members see both join buttons hidden, and the partners button opens MainActivity
 * with the flag that jumps to local businesses. The activity and shadow fields are set by start,
 * which each test must call before clicking, and tearDown clears the membership flag that one test
 * sets.
 */
package com.jalvetro.acadia.perks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.firebase.ui.auth.SignInActivity;
import com.jalvetro.acadia.MainActivity;
import com.jalvetro.acadia.R;
import com.jalvetro.acadia.payment.StripePaymentActivity;
import com.jalvetro.helpers.FirebaseHelper;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PerksHowItWorksActivityTest {

    private PerksHowItWorksActivity activity;
    private ShadowActivity shadow;

    @After
    public void tearDown() {
        FirebaseHelper.setPerksMembershipExists(false);
    }

    @Test
    public void joinNowSignsInThenOpensCheckout() {
        start();
        click(R.id.btn_join_now_header);
        IntentForResult signIn = nextForResult();
        assertEquals(SignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(1001, signIn.requestCode);

        // A cancelled sign-in must start nothing, and only the following OK result goes on to
        // checkout.
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, null);
        assertCheckout();
    }

    @Test
    public void namedUserGoesToCheckoutAndPaidResultOpensCard() {
        FirebaseAuth.getInstance().signInAsNamedUser("ann@example.com", "Ann");
        start();
        click(R.id.btn_join_now_footer);
        Intent checkout = assertCheckout();

        // A cancelled checkout leaves the screen open with nothing started; an OK result opens the
        // card and finishes this screen.
        shadow.receiveResult(checkout, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertFalse(activity.isFinishing());
        shadow.receiveResult(checkout, Activity.RESULT_OK, null);
        assertEquals(PerksCardActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void membersSeeNoJoinButtonsAndSeePartnersOpensLocalBusinesses() {
        FirebaseHelper.setPerksMembershipExists(true);
        start();
        // The header button keeps its space as INVISIBLE while the footer button is removed as
        // GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_join_now_header).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_join_now_footer).getVisibility());

        click(R.id.btn_see_partners);
        Intent partners = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), partners.getComponent().getClassName());
        assertTrue(partners.getBooleanExtra("autoLaunchLocalBusinesses", false));
    }

    private void start() {
        activity = Robolectric.buildActivity(PerksHowItWorksActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taking the next for-result start and then clearing the started-activity queue means later
     * getNextStartedActivity checks see only starts made after this point, which is what lets
     * assertNull prove that a cancelled result started nothing.
     */
    private IntentForResult nextForResult() {
        IntentForResult started = shadow.getNextStartedActivityForResult();
        shadow.clearNextStartedActivities();
        return started;
    }

    /**
     * The checkout intent is returned so the test can send results back against it.
     */
    private Intent assertCheckout() {
        IntentForResult checkout = nextForResult();
        assertEquals(StripePaymentActivity.class.getName(), checkout.intent.getComponent().getClassName());
        assertEquals(1101, checkout.requestCode);
        return checkout.intent;
    }
}
