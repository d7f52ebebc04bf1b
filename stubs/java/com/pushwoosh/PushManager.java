// Stand-in for the Pushwoosh push SDK's PushManager (old API, not served; a push service): nothing
// is sent anywhere. Registration answers at once with the registration broadcast that the SDK sends.
package com.pushwoosh;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    public static final String REGISTER_BROAD_CAST_ACTION = "com.pushwoosh.REGISTER_BROAD_CAST_ACTION";
    public static final String REGISTER_EVENT = "REGISTER_EVENT";

    private final Context context;

    private PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushManager getInstance(Context context) {
        return new PushManager(context);
    }

    public void onStartup(Context context) {
        Log.i("PushManager", "started for " + context.getPackageName());
    }

    public void registerForPushNotifications() {
        Intent intent = new Intent(context.getPackageName() + "." + REGISTER_BROAD_CAST_ACTION);
        intent.putExtra(REGISTER_EVENT, UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }

    public void startTrackingBeaconPushes() {
        Log.i("PushManager", "beacon pushes are not tracked by the stand-in");
    }
}
