// Stand-in for the Stripe Android SDK's exception for a bad publishable key.
package com.stripe.android.exception;

public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }
}
