// Stand-in for the Stripe Android SDK (billing): no charge is made; a token is handed out only when a test has set one;
// the answer comes later on the main thread, as from the service.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {
    private static String tokenIdForTests;

    public Stripe(Context context, String publishableKey) throws AuthenticationException {
        if (publishableKey == null || !publishableKey.startsWith("pk_")) {
            throw new AuthenticationException("Invalid publishable key: " + publishableKey);
        }
    }

    public static void setTokenIdForTests(String id) {
        tokenIdForTests = id;
    }

    public void createToken(Card card, final TokenCallback callback) {
        final String id = tokenIdForTests;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null) {
                    callback.onError(new Exception("The card was not charged"));
                } else {
                    callback.onSuccess(new Token(id));
                }
            }
        });
    }
}
