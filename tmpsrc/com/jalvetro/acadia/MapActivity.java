package com.jalvetro.acadia;

import android.app.Activity;

public class MapActivity extends Activity {
}
