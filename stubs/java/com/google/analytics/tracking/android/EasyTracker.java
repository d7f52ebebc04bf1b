// Stand-in for Google Analytics v3 (not served, an analytics service): logs each hit instead of
// sending it.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void send(Map<String, String> params) {
        Log.i("EasyTracker", "hit " + params);
    }
}
