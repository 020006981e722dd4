package com.jalvetro.acadia.profile;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.jalvetro.acadia.JalvetroBaseActivity;
import com.jalvetro.acadia.R;
import com.jalvetro.models.Accomplishment;
import com.jalvetro.models.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the share action (and a hidden delete action) to the menu. Sharing sends the screen's
 * check-ins and bookmarks as one text.
 */
public abstract class JalvetroShareableActivity extends JalvetroBaseActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            startShareFlow();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void startShareFlow() {
        StringBuilder text = new StringBuilder();
        for (Accomplishment accomplishment : getAccomplishmentsForSharing()) {
            if (accomplishment != null) {
                String date = DateUtils.formatDateTime(this, accomplishment.getCreatedAt().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
                text.append(getString(R.string.share_check_in, accomplishment.getItem().getName(), date, accomplishment.getBadge().getText())).append('\n');
            }
        }
        for (Item item : getBookmarksForSharing()) {
            if (item != null) {
                text.append(item.getName()).append('\n');
            }
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        startActivity(Intent.createChooser(intent, getString(R.string.share_with)));
    }

    protected List<Accomplishment> getAccomplishmentsForSharing() {
        return new ArrayList<>();
    }

    protected List<Item> getBookmarksForSharing() {
        return new ArrayList<>();
    }
}
