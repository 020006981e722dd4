package com.jalvetro.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

	private static final String NEWS_COUNT = "news_count";
	private static final String HOME_SCREEN_LAUNCHES = "home_screen_launches";
	private static final String PERKS_DIALOG_SEEN = "perks_dialog_seen";

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getNewsCount(Context context) {
		return prefs(context).getInt(NEWS_COUNT, 0);
	}

	public static void setHomeScreenLauched(Context context) {
		prefs(context).edit().putInt(HOME_SCREEN_LAUNCHES, getNumOfHomeScreenLaunches(context) + 1).apply();
	}

	public static int getNumOfHomeScreenLaunches(Context context) {
		return prefs(context).getInt(HOME_SCREEN_LAUNCHES, 0);
	}

	public static boolean isPerksDialogSeen(Context context) {
		return prefs(context).getBoolean(PERKS_DIALOG_SEEN, false);
	}

	public static void setPerksDialogIsSeen(Context context, boolean seen) {
		prefs(context).edit().putBoolean(PERKS_DIALOG_SEEN, seen).apply();
	}
}
