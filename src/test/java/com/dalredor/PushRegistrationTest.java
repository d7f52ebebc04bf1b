/*
 * Checks the main activity's push registration wiring. Launch broadcasts the registration action
 * and registers a receiver for it, which is dropped on pause. Intents the activity receives lose
 * their push extras. listening scans the application's registered receivers for a filter holding
 * that action.
 */
package com.dalredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pushwoosh.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private static final String REGISTERED = "com.dalredor.roofing.com.pushwoosh.REGISTER_BROAD_CAST_ACTION";

    private boolean listening(Application app) {
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(REGISTERED)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registrationReachesTheResumedActivityAndNewIntentsAreChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity_> controller = AppHost.launch();
        MainActivity activity = controller.get();
        assertEquals(REGISTERED, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(listening(app));

        // The push extra is put on the current intent so registering again can be seen removing
        // it, which the wait below polls for.
        activity.getIntent().putExtra("PUSH_RECEIVE_EVENT", "message");
        PushManager.getInstance(app).registerForPushNotifications();
        AppHost.waitFor(() -> !activity.getIntent().hasExtra("PUSH_RECEIVE_EVENT"));

        // Pausing must drop the receiver; the activity is resumed again before the new intent
        // arrives.
        controller.pause();
        assertFalse(listening(app));
        controller.resume();

        Intent push = new Intent(app, MainActivity_.class).putExtra("PUSH_RECEIVE_EVENT", "message").putExtra("REGISTER_EVENT", "id");
        controller.newIntent(push);
        // The new intent becomes the activity's intent as the same object, and both push extras
        // are removed from it in place.
        assertEquals(push, activity.getIntent());
        assertFalse(push.hasExtra("PUSH_RECEIVE_EVENT") || push.hasExtra("REGISTER_EVENT"));
    }
}
