package com.jalvetro.acadia.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalvetro.acadia.R;

/**
 * A list screen with a header and sort toggles: A–Z or most recent, each optionally verified only.
 */
public abstract class SortableListBaseActivity extends JalvetroShareableActivity {

    public enum SortMode {
        ALPHA_SORT, ALPHA_SORT_VERIFIED_ONLY, MOST_RECENT_SORT, MOST_RECENT_SORT_VERIFIED_ONLY
    }

    TextView headerLabel;
    View toggleAlphaSort;
    View toggleMostRecentSort;
    View toggleVerified;
    ListView listView;

    protected SortMode sortMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sortable_list);

        ButterKnife.bind(this);
    }

    void onSortToggleClicked(View toggle) {
        if (toggle == toggleVerified) {
            toggleVerified.setSelected(!toggleVerified.isSelected());
        } else {
            toggleAlphaSort.setSelected(toggle == toggleAlphaSort);
            toggleMostRecentSort.setSelected(toggle == toggleMostRecentSort);
        }

        boolean verifiedOnly = toggleVerified.isSelected();
        if (toggleMostRecentSort.isSelected()) {
            sortMode = verifiedOnly ? SortMode.MOST_RECENT_SORT_VERIFIED_ONLY : SortMode.MOST_RECENT_SORT;
        } else {
            sortMode = verifiedOnly ? SortMode.ALPHA_SORT_VERIFIED_ONLY : SortMode.ALPHA_SORT;
        }

        // Subclasses may click a toggle before they have made their adapter.
        if (listView.getAdapter() != null) {
            updateData();
        }
    }

    abstract void updateData();
}
