/*
 * Takes card details and an email, turns the card into a Stripe token and sends the token with the
 * user's uid and email to a payment web service, closing with RESULT_OK when the service answers
 * 200. The submit click validates the email and card, labels the card with the user's name, email
 * and uid, starts tokenization and shows a non-cancelable progress dialog. Tokenization reports to
 * a callback; on success an AsyncTask posts the form off the UI thread, and its result, or a token
 * error, dismisses the dialog and shows a toast. A flag from FirebaseHelper picks test or live
 * values for both the API key and the service URL.
 */
package com.jalvetro.acadia.payment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvetro.acadia.JalvetroBaseActivity;
import com.jalvetro.acadia.R;
import com.jalvetro.helpers.FirebaseHelper;
import com.jalvetro.views.dialog.ProgressDialogFragment;
import com.google.firebase.auth.FirebaseUser;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StripePaymentActivity extends JalvetroBaseActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before it.
     */
    @BindView(R.id.cardInputWidget)
    CardInputWidget cardInputWidget;
    @BindView(R.id.btnSubmitPayment)
    Button btnSubmitPayment;
    @BindView(R.id.editText_email)
    EditText editTextEmail;

    private ProgressDialogFragment progressDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968616);
        // Must follow setContentView, since binding looks the views up in the layout just set.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(2131428087));

        // Automatically set the current user's email
        editTextEmail.setText(getUsersEmail());
    }

    private String getUsersEmail() {
        FirebaseUser user = FirebaseHelper.getUser();
        String email = user.getEmail();
        // An absent email becomes empty, which leaves the field blank.
        if (TextUtils.isEmpty(email)) {
            email = "";
        }
        return email;
    }


    @OnClick(R.id.btnSubmitPayment)
    public void onSubmitPaymentButtonClicked() {
        String enteredEmail = editTextEmail.getText().toString().trim();
        // The email is checked first; an invalid one stops here with a toast and the card is not
        // examined.
        if (!isValidEmail(enteredEmail)) {
            Toast.makeText(this, 2131428342, Toast.LENGTH_SHORT).show();
        } else {
            Card cardToSave = cardInputWidget.getCard();
            // getCard gives null when the widget's entry is not a usable card, so nothing is sent.
            if (cardToSave == null) {
                Toast.makeText(this, 2131428341, Toast.LENGTH_SHORT).show();
            } else {
                // Append some user data, so in Stripe we can identify for whom this card details are.
                FirebaseUser user = FirebaseHelper.getUser();
                String username = user.getDisplayName();
                String userUid = user.getUid();
                // Blank parts become "-" so the label always has three fields: with no display
                // name it reads "- (" + email + ", " + uid + ")".
                if (TextUtils.isEmpty(username)) {
                    username = "-";
                }
                if (TextUtils.isEmpty(enteredEmail)) {
                    enteredEmail = "-";
                }
                if (TextUtils.isEmpty(userUid)) {
                    userUid = "-";
                }
                cardToSave.setName(username + " (" + enteredEmail + ", " + userUid + ")");

                submitCardToStripe(cardToSave, enteredEmail);

                // Open the 'wait please' message window
                progressDialogFragment = createProgressDialog(this);
                // This field is the dialog that dismissProgressDialog later closes from the token
                // callback or the upload result.
                progressDialogFragment.show(getFragmentManager(), "progressDialogFragment");
            }
        }
    }

    private boolean isValidEmail(String enteredEmail) {
        if (TextUtils.isEmpty(enteredEmail)) {
            return false;
        } else {
            // Empty input is rejected before the platform email pattern, which must match the
            // whole trimmed string.
            return Patterns.EMAIL_ADDRESS.matcher(enteredEmail).matches();
        }
    }

    private void submitCardToStripe(Card card, final String enteredEmail) {
        Stripe stripe = null;
        try {
            String myPublishableTokenKey = getStripeApiKey();
            stripe = new Stripe(this, myPublishableTokenKey);
        } catch (AuthenticationException e) {
            e.printStackTrace();
        }

        TokenCallback callback = new TokenCallback() {
            // On success the token and entered email go on to the background upload, and the
            // dialog stays up until that finishes.
            public void onSuccess(Token token) {
                // Send token id to our own server.
                sendTokenToJalvetroPaymentService(token, enteredEmail);
            }

            // A tokenization failure shows the failure toast and closes the dialog, leaving the
            // form open for another try.
            public void onError(Exception error) {
                Toast.makeText(StripePaymentActivity.this, 2131428340, Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            }
        };

        stripe.createToken(card, callback);
    }

    private String getStripeApiKey() {
        // A true test-database flag selects the test publishable key, otherwise the live one.
        boolean useTestKey = FirebaseHelper.isTestDatabase();
        // Get the 'test'/'live' Stripe API Key (pk_...)
        return useTestKey ? getString(2131428345) : getString(2131428339);
    }

    private String getJalvetroPaymentWebServiceUrl() {
        // Chosen by the same flag as the key, so test tokens go to the test service.
        boolean useTestKey = FirebaseHelper.isTestDatabase();
        // Get the 'test'/'live' service URL
        return useTestKey ? getString(2131427635) : getString(2131427634);
    }

    private void sendTokenToJalvetroPaymentService(Token token, final String enteredEmail) {
        AsyncTask<Token, Void, Boolean> asyncTask = new AsyncTask<Token, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Token... tokens) {
                String url = getJalvetroPaymentWebServiceUrl();

                // Get Current User's Uid
                FirebaseUser firebaseUser = FirebaseHelper.getUser();
                String uid = firebaseUser.getUid();
                Token token = tokens[0];

                boolean success;

                // A missing token or token id, or an empty uid or email, skips the request and
                // reports failure.
                if (token == null || token.getId() == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(enteredEmail)) {
                    Log.e("StripePaymentActivity", "Payment failed. One of the required payment details is Null or Empty "
                                    + "(token/uid/enteredEmail)"
                    );
                    success = false;
                } else {
                    success = doHttpPost(url, token, uid, enteredEmail);
                }

                return success;
            }

            boolean doHttpPost(String url, Token token, String userUid, String enteredEmail) {
                boolean success = false;

                // The service receives the form fields stripeToken, userUid and userEmail.
                RequestBody formBody = new FormBody.Builder()
                        .add("stripeToken", token.getId())
                        .add("userUid", userUid)
                        .add("userEmail", enteredEmail)
                        .build();
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                Response response = null;
                try {
                    response = client.newCall(request).execute();
                    // Reading the body to a string consumes and closes it; success needs exactly
                    // status 200, so another 2xx such as 201 counts as failure, and an IOException
                    // leaves success false.
                    response.body().string();
                    success = response.isSuccessful() && (response.code() == 200);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return success;
            }

            @Override
            protected void onPostExecute(final Boolean isSucces) {
                super.onPostExecute(isSucces);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Success closes the screen with RESULT_OK for the caller; failure keeps
                        // it open after the toast.
                        if (isSucces) {
                            Toast.makeText(StripePaymentActivity.this, 2131428344, Toast.LENGTH_LONG).show();
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(StripePaymentActivity.this, 2131428340, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
        asyncTask.execute(token);
    }

    private ProgressDialogFragment createProgressDialog(Activity activeActivity) {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(activeActivity.getString(2131428289));
        // Not cancelable, so the user cannot dismiss it while the token and upload are in flight.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    private void dismissProgressDialog() {
        // Null until the first valid submit, so earlier calls do nothing.
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
        }
    }
}
