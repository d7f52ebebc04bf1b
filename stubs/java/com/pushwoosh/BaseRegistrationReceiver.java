// Stand-in for the Pushwoosh push SDK's registration receiver (old API, not served).
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseRegistrationReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        onRegisterActionReceive(context, intent);
    }

    protected abstract void onRegisterActionReceive(Context context, Intent intent);
}
