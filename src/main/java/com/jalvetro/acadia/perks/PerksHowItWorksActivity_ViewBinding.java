/*
 * Wires PerksHowItWorksActivity's three views and their click handlers: both join buttons call
 * joinNow, and the partners link calls seePartners. Each view is looked up once, cast into the
 * activity's field, and kept here so unbind can detach its listener. The debouncing listeners drop
 * rapid repeat taps, so a double tap does not start checkout twice.
 */
package com.jalvetro.acadia.perks;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvetro.acadia.R;

public class PerksHowItWorksActivity_ViewBinding<T extends PerksHowItWorksActivity> implements Unbinder {
    protected T target;

    /**
     * Held apart from the activity fields because unbind nulls those fields first and still needs
     * the views to clear their listeners.
     */
    private View joinNowHeaderView;
    private View joinNowFooterView;
    private View seePartnersView;

    public PerksHowItWorksActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout lacks this id, so a renamed or removed button fails at bind time
        // rather than on first use.
        View view = Utils.findRequiredView(source, R.id.btn_join_now_header, "field 'btnJoinNowHeader' and method 'joinNow'");
        target.btnJoinNowHeader = Utils.castView(view, R.id.btn_join_now_header, "field 'btnJoinNowHeader'", Button.class);
        joinNowHeaderView = view;
        joinNowHeaderView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.joinNow();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_join_now_footer, "field 'btnJoinNowFooter' and method 'joinNow'");
        target.btnJoinNowFooter = Utils.castView(view, R.id.btn_join_now_footer, "field 'btnJoinNowFooter'", Button.class);
        joinNowFooterView = view;
        joinNowFooterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.joinNow();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_see_partners, "field 'btnSeePartners' and method 'seePartners'");
        target.btnSeePartners = Utils.castView(view, R.id.btn_see_partners, "field 'btnSeePartners'", TextView.class);
        seePartnersView = view;
        seePartnersView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.seePartners();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            return;
        }
        target.btnJoinNowHeader = null;
        target.btnJoinNowFooter = null;
        target.btnSeePartners = null;
        // Clearing the listeners stops the views from calling back into an activity that has been
        // unbound.
        joinNowHeaderView.setOnClickListener(null);
        joinNowHeaderView = null;
        joinNowFooterView.setOnClickListener(null);
        joinNowFooterView = null;
        seePartnersView.setOnClickListener(null);
        seePartnersView = null;
        target = null;
    }
}
