// Stand-in for the AppsFlyer SDK (not served here): it logs tracking calls and events under the
// tag "AppsFlyer", keeps values in the app's preferences "appsflyer-data", and hands the launch
// intent's deep-link query values to AppsFlyerLib$3. No anonymous classes here: javac would name
// the third AppsFlyerLib$3.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib s_instance = new AppsFlyerLib();
    /** The conversion listener the app registered. */
    static AppsFlyerConversionListener ˏॱ;

    public static AppsFlyerLib getInstance() {
        return s_instance;
    }

    public void enableUninstallTracking(String senderId) {
        Log.i(TAG, "enableUninstallTracking " + senderId);
    }

    public void startTracking(Application application, String devKey) {
        Log.i(TAG, "startTracking " + devKey);
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        ˏॱ = listener;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues)));
    }

    /**
     * Reads the query values of the deep link that opened the activity and answers on the main
     * thread, after the caller has registered its conversion listener.
     */
    public void sendDeepLinkData(Activity activity) {
        final u2c9.u2ca response = new AppsFlyerLib$3(this, new HashMap(), new WeakReference(activity));
        final Map<String, String> values = new HashMap<>();
        Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (link != null && link.isHierarchical()) {
            for (String key : link.getQueryParameterNames()) {
                values.put(key, link.getQueryParameter(key));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (values.isEmpty()) {
                response.ˎ("no deep link data");
            } else {
                response.ˎ(values);
            }
        });
    }

    /** Keeps one value in the app's AppsFlyer preferences. */
    static void ˋ(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Tells the conversion listener of a deep-link attribution. */
    static void access$4500(Map<String, String> attribution) {
        if (ˏॱ != null) {
            Log.i(TAG, "onAppOpenAttribution " + new TreeMap<>(attribution));
            ˏॱ.onAppOpenAttribution(attribution);
        }
    }
}
