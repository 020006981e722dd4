package com.jalvetro.models;

import android.content.Context;

import com.jalvetro.acadia.R;

/**
 * The badge of a check-in; its text is the year of the visit.
 */
public class Badge {

    private String text;

    public int getImageDrawableResId(Context context) {
        return R.drawable.badge;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
