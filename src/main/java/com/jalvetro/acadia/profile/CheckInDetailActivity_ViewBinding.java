/*
 * Binds CheckInDetailActivity's five display views and its share button, and routes share taps to
 * onShareButtonClicked through a listener that ignores rapid repeats. Each lookup throws at bind
 * time if the id is missing or names a view of another type.
 */
package com.jalvetro.acadia.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvetro.acadia.R;

public class CheckInDetailActivity_ViewBinding<T extends CheckInDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can still detach the click listener after the activity's own shareButton
     * field is cleared.
     */
    private View shareButtonView;

    public CheckInDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.locationNameTv = Utils.findRequiredViewAsType(source, R.id.location_name_tv, "field 'locationNameTv'", TextView.class);
        target.dateCreatedTv = Utils.findRequiredViewAsType(source, R.id.date_created_tv, "field 'dateCreatedTv'", TextView.class);
        target.badgeImageView = Utils.findRequiredViewAsType(source, R.id.badge_image_view, "field 'badgeImageView'", ImageView.class);
        target.badgeLabelTv = Utils.findRequiredViewAsType(source, R.id.badge_label_tv, "field 'badgeLabelTv'", TextView.class);
        target.badgeVerifiedCheckMark = Utils.findRequiredViewAsType(source, R.id.badge_verified_check_mark, "field 'badgeVerifiedCheckMark'", ImageView.class);

        View view = Utils.findRequiredView(source, R.id.btn_share, "field 'shareButton' and method 'onShareButtonClicked'");
        target.shareButton = Utils.castView(view, R.id.btn_share, "field 'shareButton'", Button.class);
        shareButtonView = view;
        shareButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Returns early on a repeat call, since target is nulled at the end of the first.
        if (target == null) {
            return;
        }
        target.locationNameTv = null;
        target.dateCreatedTv = null;
        target.badgeImageView = null;
        target.badgeLabelTv = null;
        target.badgeVerifiedCheckMark = null;
        target.shareButton = null;
        // Detaching the listener stops a later tap from reaching an unbound activity.
        shareButtonView.setOnClickListener(null);
        shareButtonView = null;
        target = null;
    }
}
