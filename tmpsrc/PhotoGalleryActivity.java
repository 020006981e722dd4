package com.jalvetro.acadia;

public class PhotoGalleryActivity extends android.app.Activity {
}
