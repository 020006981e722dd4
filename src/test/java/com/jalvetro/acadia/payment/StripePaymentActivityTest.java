/*
 * Exercises the payment screen against a MockWebServer on port 8765, with test services switched
 * on and a named user signed in before each test. A stubbed Stripe token and a filled card lead to
 * a form post with the token, the user's uid and email, after which the screen finishes with
 * RESULT_OK. A blank or malformed email, an empty card, a filled card with no stubbed token and a
 * server 500 each show a toast; with no token no request is sent at all, and after the 500 the
 * screen stays open. The token stub is static, so tearDown clears it and stops the server.
 */
package com.jalvetro.acadia.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.jalvetro.acadia.R;
import com.jalvetro.helpers.FirebaseHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.stripe.android.Stripe;
import com.stripe.android.view.CardInputWidget;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StripePaymentActivityTest {

    private final MockWebServer server = new MockWebServer();
    private StripePaymentActivity activity;

    @Before
    public void setUp() throws Exception {
        // The port is fixed, so start throws if another process already holds 8765.
        server.start(8765);
        // commit writes synchronously, so the flag is in place before the activity is built on the
        // next lines.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(FirebaseHelper.PREF_USE_TEST_SERVICES, true).commit();
        // Signing in before the build is what lets the email field come up already holding the
        // account's address.
        FirebaseAuth.getInstance().signInAsNamedUser("ann@example.com", "Ann");
        activity = Robolectric.buildActivity(StripePaymentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Stripe.setTokenIdForTests(null);
        server.shutdown();
    }

    @Test
    public void postsTokenAndFinishesWithResultOk() throws Exception {
        assertEquals("ann@example.com", email().getText().toString());
        Stripe.setTokenIdForTests("tok_1");
        server.enqueue(new MockResponse().setResponseCode(200));
        fillCard();

        // The body is form-encoded, which is why the email is matched with '@' written as %40.
        String body = submitAndAwait().getBody().readUtf8();

        assertTrue(body.contains("stripeToken=tok_1"));
        assertTrue(body.contains("userUid=" + FirebaseHelper.getUser().getUid()));
        assertTrue(body.contains("userEmail=ann%40example.com"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void rejectsBadInputUnpaidCardAndFailedCharge() throws Exception {
        // Both a blank string and "ann@" must be refused as invalid emails before the card is
        // looked at.
        email().setText(" ");
        click();
        assertToast(R.string.payment_email_invalid);
        email().setText("ann@");
        click();
        assertToast(R.string.payment_email_invalid);

        email().setText("ann@example.com");
        click();
        assertToast(R.string.payment_card_invalid);

        // Here the card is filled but no token is stubbed, so payment fails before any network
        // call, which the zero request count confirms.
        fillCard();
        click();
        assertToast(R.string.payment_failed);
        assertEquals(0, server.getRequestCount());

        Stripe.setTokenIdForTests("tok_2");
        // A 500 from the server must give the failure toast and leave the activity open rather
        // than finishing it.
        server.enqueue(new MockResponse().setResponseCode(500));
        submitAndAwait();
        assertToast(R.string.payment_failed);
        assertFalse(activity.isFinishing());
    }

    private EditText email() {
        return (EditText) activity.findViewById(R.id.editText_email);
    }

    private void assertToast(int id) {
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    private void fillCard() {
        // The card number, expiry and CVC go into the widget's first three children in that order,
        // so the test depends on the widget keeping that child layout.
        CardInputWidget card = (CardInputWidget) activity.findViewById(R.id.cardInputWidget);
        ((EditText) card.getChildAt(0)).setText("4242424242424242");
        ((EditText) card.getChildAt(1)).setText("12/30");
        ((EditText) card.getChildAt(2)).setText("123");
    }

    private void click() {
        activity.findViewById(R.id.btnSubmitPayment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The toast count is taken before the click, then the test waits up to 5 seconds for the
     * request and polls up to 100 times, 50 ms apart, for a new toast, because the response is
     * handled asynchronously; if no request arrives, takeRequest returns null.
     */
    private RecordedRequest submitAndAwait() throws Exception {
        int toasts = ShadowToast.shownToastCount();
        click();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return request;
    }
}
