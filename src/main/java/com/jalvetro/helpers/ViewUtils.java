package com.jalvetro.helpers;

import android.content.Context;

import com.jalvetro.acadia.R;

public class ViewUtils {

	public static boolean checkBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isTripPlanningCapable(Context context) {
		return context.getResources().getBoolean(R.bool.trip_planning_capable);
	}

	public static boolean isNptNewsCapable(Context context) {
		return context.getResources().getBoolean(R.bool.npt_news_capable);
	}

	public static boolean isRangerEventsCapable(Context context) {
		return context.getResources().getBoolean(R.bool.ranger_events_capable);
	}

	public static boolean isGearStoreCapable(Context context) {
		return context.getResources().getBoolean(R.bool.gear_store_capable);
	}
}
