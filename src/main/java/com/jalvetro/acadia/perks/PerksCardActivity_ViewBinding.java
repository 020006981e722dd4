/*
 * Binds the card's two TextViews from the inflated layout into PerksCardActivity, and fails at
 * bind time if either id is missing or names a view of another type.
 */
package com.jalvetro.acadia.perks;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvetro.acadia.R;

public class PerksCardActivity_ViewBinding<T extends PerksCardActivity> implements Unbinder {
    protected T target;

    public PerksCardActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.memberNameTv = Utils.findRequiredViewAsType(source, R.id.perks_member_name_tv, "field 'memberNameTv'", TextView.class);
        target.expirationDateTv = Utils.findRequiredViewAsType(source, R.id.expiration_date_tv, "field 'expirationDateTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind call does nothing, since target is cleared at the end of the first.
        if (target == null) {
            return;
        }
        target.memberNameTv = null;
        target.expirationDateTv = null;
        target = null;
    }
}
