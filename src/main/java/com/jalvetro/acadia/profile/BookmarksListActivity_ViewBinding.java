/*
 * Lets the base sortable-list binding bind its views first, then binds this screen's extra
 * separator view, which BookmarksListActivity hides.
 */
package com.jalvetro.acadia.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jalvetro.acadia.R;

public class BookmarksListActivity_ViewBinding<T extends BookmarksListActivity> extends SortableListBaseActivity_ViewBinding<T> {
    public BookmarksListActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.toggleSeparatorVerified = Utils.findRequiredViewAsType(source, R.id.toggle_separator_verified, "field 'toggleSeparatorVerified'", TextView.class);
    }
}
