package com.jalvetro.acadia.profile;

public class BookmarksListActivity extends android.app.Activity {
}
