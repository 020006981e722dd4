package com.jalvetro.acadia;

public class RangerEventDetailActivity extends android.app.Activity {
}
