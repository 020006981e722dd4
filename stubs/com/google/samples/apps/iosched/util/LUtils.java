// Stand-in for LUtils from the Google I/O schedule app: sets the label shown in the task switcher.
package com.google.samples.apps.iosched.util;

import android.app.Activity;
import android.app.ActivityManager;

public class LUtils {
    private final Activity activity;

    private LUtils(Activity activity) {
        this.activity = activity;
    }

    public static LUtils getInstance(Activity activity) {
        return new LUtils(activity);
    }

    public void prepareTaskSwitcher(String label) {
        activity.setTaskDescription(new ActivityManager.TaskDescription(label));
    }
}
