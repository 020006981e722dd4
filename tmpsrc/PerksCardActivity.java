package com.jalvetro.acadia.perks;

public class PerksCardActivity extends android.app.Activity {
}
