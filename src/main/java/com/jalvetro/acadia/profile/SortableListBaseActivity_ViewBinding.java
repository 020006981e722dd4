package com.jalvetro.acadia.profile;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvetro.acadia.R;

/**
 * Binds the header, the list and the three sort toggles, and sends the toggles' clicks to
 * onSortToggleClicked.
 */
public class SortableListBaseActivity_ViewBinding<T extends SortableListBaseActivity> implements Unbinder {
  protected T target;

  public SortableListBaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.headerLabel = Utils.findRequiredViewAsType(source, R.id.headerLabel, "field 'headerLabel'", TextView.class);
    target.toggleAlphaSort = Utils.findRequiredView(source, R.id.toggleAlphaSort, "field 'toggleAlphaSort' and method 'onSortToggleClicked'");
    target.toggleMostRecentSort = Utils.findRequiredView(source, R.id.toggleMostRecentSort, "field 'toggleMostRecentSort' and method 'onSortToggleClicked'");
    target.toggleVerified = Utils.findRequiredView(source, R.id.toggleVerified, "field 'toggleVerified' and method 'onSortToggleClicked'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);

    View.OnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortToggleClicked(p0);
      }
    };
    target.toggleAlphaSort.setOnClickListener(listener);
    target.toggleMostRecentSort.setOnClickListener(listener);
    target.toggleVerified.setOnClickListener(listener);
  }

  @Override
  public void unbind() {
    if (target == null) {
      return;
    }
    target.toggleAlphaSort.setOnClickListener(null);
    target.toggleMostRecentSort.setOnClickListener(null);
    target.toggleVerified.setOnClickListener(null);
    target.headerLabel = null;
    target.toggleAlphaSort = null;
    target.toggleMostRecentSort = null;
    target.toggleVerified = null;
    target.listView = null;
    target = null;
  }
}
