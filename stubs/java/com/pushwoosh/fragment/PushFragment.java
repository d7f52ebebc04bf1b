// Stand-in for the Pushwoosh push SDK's PushFragment (old API, not served): hands the push events
// that an intent carries to the activity, when it listens for them.
package com.pushwoosh.fragment;

import android.app.Activity;
import android.content.Intent;

public class PushFragment {
    public static void onNewIntent(Activity activity, Intent intent) {
        if (!(activity instanceof PushEventListener) || intent == null) {
            return;
        }
        PushEventListener listener = (PushEventListener) activity;
        if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
            listener.doOnMessageReceive(intent.getStringExtra("PUSH_RECEIVE_EVENT"));
        } else if (intent.hasExtra("REGISTER_EVENT")) {
            listener.doOnRegistered(intent.getStringExtra("REGISTER_EVENT"));
        } else if (intent.hasExtra("UNREGISTER_EVENT")) {
            listener.doOnUnregistered(intent.getStringExtra("UNREGISTER_EVENT"));
        } else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
            listener.doOnRegisteredError(intent.getStringExtra("REGISTER_ERROR_EVENT"));
        } else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
            listener.doOnUnregisteredError(intent.getStringExtra("UNREGISTER_ERROR_EVENT"));
        }
    }
}
