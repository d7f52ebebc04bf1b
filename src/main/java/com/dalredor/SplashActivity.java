/*
 * Shows the splash layout and, on every resume, opens the main activity unless the
 * pauseOnSplashScreen resource flag is true.
 */
package com.dalredor;

import android.app.Activity;

import com.dalredor.roofing.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.splash_activity)
public class SplashActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();

        if (!getResources().getBoolean(R.bool.pauseOnSplashScreen)) {
            MainActivity_.intent(this).start();
        }
    }
}
