package com.jalvetro.acadia;

public class PoiDetailActivity extends android.app.Activity {
}
