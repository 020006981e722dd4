package com.jalvetro.acadia;

public class TripPlanningActivity extends android.app.Activity {
}
