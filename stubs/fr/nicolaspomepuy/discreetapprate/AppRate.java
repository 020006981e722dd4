// Stand-in for the Discreet App Rate library: counts launches and use time, then shows a rating view at the bottom of the activity.
package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppRate {
    private static final String VIEW_TAG = "app_rate_view";
    private static final String LAUNCHES = "launches";
    private static final String MONITORED = "monitored_time";
    private static final String MONITOR_START = "monitor_start";
    private static final String FIRST_USE = "first_use";
    private static final String LAST_SHOWN = "last_shown";
    private static final String TIMES_SHOWN = "times_shown";
    private static final String NEVER = "never_show_again";

    private final Activity activity;
    private final SharedPreferences prefs;
    private boolean debug;
    private RetryPolicy retryPolicy = RetryPolicy.EXPONENTIAL;
    private AppRateTheme theme = AppRateTheme.DARK;
    private int initialLaunchCount;
    private long minMonitoringTime;
    private long minInterval;
    private long installedSince;
    private int textRes;
    private int viewRes;
    private OnShowListener listener;

    public interface OnShowListener {
        void onRateAppShowing(AppRate appRate, View view);

        void onRateAppDismissed();

        void onRateAppClicked();
    }

    private AppRate(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences("app_rate", Context.MODE_PRIVATE);
        if (!prefs.contains(FIRST_USE)) {
            prefs.edit().putLong(FIRST_USE, System.currentTimeMillis()).apply();
        }
    }

    public static AppRate with(Activity activity) {
        return new AppRate(activity);
    }

    public AppRate debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public AppRate retryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public AppRate theme(AppRateTheme theme) {
        this.theme = theme;
        return this;
    }

    public AppRate initialLaunchCount(int initialLaunchCount) {
        this.initialLaunchCount = initialLaunchCount;
        return this;
    }

    public AppRate minMonitoringTime(long minMonitoringTime) {
        this.minMonitoringTime = minMonitoringTime;
        return this;
    }

    public AppRate minInterval(long minInterval) {
        this.minInterval = minInterval;
        return this;
    }

    public AppRate installedSince(long installedSince) {
        this.installedSince = installedSince;
        return this;
    }

    public AppRate text(int textRes) {
        this.textRes = textRes;
        return this;
    }

    public AppRate view(int layoutRes) {
        this.viewRes = layoutRes;
        return this;
    }

    public AppRate listener(OnShowListener listener) {
        this.listener = listener;
        return this;
    }

    public void startMonitoring() {
        prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1)
                .putLong(MONITOR_START, System.currentTimeMillis()).apply();
    }

    public void endMonitoring() {
        long start = prefs.getLong(MONITOR_START, 0);
        if (start > 0) {
            prefs.edit().putLong(MONITORED, prefs.getLong(MONITORED, 0) + System.currentTimeMillis() - start)
                    .remove(MONITOR_START).apply();
        }
    }

    public void checkAndShow() {
        ViewGroup content = content();
        if (prefs.getBoolean(NEVER, false) || content.findViewWithTag(VIEW_TAG) != null || !(debug || conditionsHold())) {
            return;
        }
        // A layout must first be set with view(...): otherwise viewRes stays 0 and inflating it
        // throws Resources.NotFoundException, whereas the library brings its own default layout.
        View view = LayoutInflater.from(activity).inflate(viewRes, content, false);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        if (text != null && textRes != 0) {
            text.setText(textRes);
        }
        // No click handling is attached to the inflated view, so nothing here opens the store or
        // calls onRateAppClicked, as the library does when the user taps to rate.
        view.setTag(VIEW_TAG);
        view.setBackgroundColor(theme == AppRateTheme.DARK ? 0xF0303030 : 0xF0FAFAFA);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        prefs.edit().putLong(LAST_SHOWN, System.currentTimeMillis())
                .putInt(TIMES_SHOWN, prefs.getInt(TIMES_SHOWN, 0) + 1).apply();
        if (listener != null) {
            listener.onRateAppShowing(this, view);
        }
    }

    private boolean conditionsHold() {
        long now = System.currentTimeMillis();
        int shown = prefs.getInt(TIMES_SHOWN, 0);
        long factor = retryPolicy == RetryPolicy.EXPONENTIAL ? 1L << shown : shown;
        return (retryPolicy != RetryPolicy.NONE || shown == 0)
                && prefs.getInt(LAUNCHES, 0) >= initialLaunchCount
                && prefs.getLong(MONITORED, 0) >= minMonitoringTime
                && now - prefs.getLong(FIRST_USE, now) >= installedSince
                && now - prefs.getLong(LAST_SHOWN, 0) >= minInterval * factor;
    }

    public void hide() {
        ViewGroup content = content();
        View view = content.findViewWithTag(VIEW_TAG);
        if (view != null) {
            content.removeView(view);
            if (listener != null) {
                listener.onRateAppDismissed();
            }
        }
    }

    public void neverShowAgain() {
        prefs.edit().putBoolean(NEVER, true).apply();
        hide();
    }

    private ViewGroup content() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }
}
