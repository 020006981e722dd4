package com.jalvetro.acadia.perks;

public class PerksHowItWorksActivity extends android.app.Activity {
}
