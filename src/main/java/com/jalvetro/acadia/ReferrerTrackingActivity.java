/*
 * Logs one analytics event when a detail screen opens, describing what was opened and where the
 * visit came from. Subclasses call setTrackingData before super.onCreate. The fragment setup then
 * runs first, after which a parameter map is filled with the item, an app-streaming flag and, when
 * a referrer is known, its URI, domain and type. getReferrer uses the platform method from API 22
 * and otherwise reads the referrer extras of the launching intent.
 */
package com.jalvetro.acadia;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.appindexing.AndroidAppUri;

import java.util.HashMap;

public class ReferrerTrackingActivity extends SingleFragmentActivity {

    private String trackingItemType = "unknown";
    private long trackingItemId = 0;

    @Override
    protected Fragment createFragment() {
        //you should extend this class and override this method
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean wasHandled = false;

        HashMap<String, String> params = new HashMap<>();
        // The item type is the key and its id the value, e.g. a point of interest with id 42 maps
        // the poi type string to "42"; without setTrackingData the entry is "unknown" to "0".
        params.put(trackingItemType, String.valueOf(trackingItemId));

        Intent intent = getIntent();
        // A successful read marks the visit as handled, so the event is logged even without a
        // referrer; if it throws, only a referrer branch below can enable logging.
        try {
            boolean appStreaming =
                    intent.getBooleanExtra("com.google.android.appstreaming.intent.extra.ON_APP_STREAMING", false);
            params.put(getString(R.string.tracking_item_data_app_streaming), appStreaming ? "true" : "false");
            wasHandled = true;
        } catch (Exception e) {
            //do nothing, we will check again later
        }

        Uri referrerUri = getReferrer();
        if (referrerUri != null) {
            params.put(getString(R.string.tracking_item_data_referer_uri), referrerUri.toString());
            // Web referrers record their host and the http referrer type.
            if ("http".equals(referrerUri.getScheme()) || "https".equals(referrerUri.getScheme())) {
                String host = referrerUri.getHost();
                params.put(getString(R.string.tracking_item_data_referer_domain), host);
                params.put(getString(R.string.tracking_item_data_referer_type), getString(R.string.referer_type_http));
                wasHandled = true;
            } else if ("android-app".equals(referrerUri.getScheme())) {
                AndroidAppUri appUri = AndroidAppUri.newAndroidAppUri(referrerUri);
                String referrerPackage = appUri.getPackageName();
                // Only the Google Search app records a domain, taken from its deep link host.
                // Crawler hits force wasHandled to false, suppressing the event even after the
                // app-streaming read. Any other package leaves wasHandled unchanged.
                if ("com.google.android.googlequicksearchbox".equals(referrerPackage)) {
                    //Google Search App
                    String host = appUri.getDeepLinkUri().getHost();
                    params.put(getString(R.string.tracking_item_data_referer_domain), host);
                    params.put(getString(R.string.tracking_item_data_referer_type), getString(R.string.referer_type_google_app));
                    wasHandled = true;
                } else if ("com.google.appcrawler".equals(referrerPackage)) {
                    //Spam Google App Indexing hit, ignore
                    wasHandled = false;
                }

            } else {
                //other schemes are logged with the referrer uri only
                wasHandled = true;
            }
        }

        // The event name comes from a string resource and carries the whole map.
        if (wasHandled) {
            FlurryAgent.logEvent(getString(R.string.tracking_event_data_open_red_route), params);
        }
    }

    protected void setTrackingData(String type, long id) {
        trackingItemType = type;
        trackingItemId = id;
    }

    @Override
    public Uri getReferrer() {
        Uri result = null;
        // Activity.getReferrer is only available from API 22 (LOLLIPOP_MR1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //for 22+, use the built in method
            result = super.getReferrer();
        } else {
            //below 22, use the compat method
            result = getReferrerCompatible();
        }
        return result;
    }

    private Uri getReferrerCompatible() {
        Uri referrer = null;
        String referrerName;

        Intent intent = getIntent();
        // Prefers the Uri in EXTRA_REFERRER, then parses the string in EXTRA_REFERRER_NAME;
        // returns null when neither is present.
        referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer == null) {
            referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
            if (referrerName != null) {
                try {
                    referrer = Uri.parse(referrerName);
                } catch (ParseException e) {
                    referrer = null;
                }
            }
        }

        return referrer;
    }
}
