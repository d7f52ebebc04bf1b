package com.dalredor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Typical async task loader that shows an indeterminate progress dialog after a short delay.
 * For a short-running task, the delay avoids a flash of progress.
 */
abstract public class AsyncTaskLoaderWithDelayedIndeterminateProgress<Result> extends AsyncTaskLoader<Result>
{
    /**
     * Minimum amount of time to wait before showing progress.
     */
    private static final int MIN_DELAY = 250;

    /**
     * The timer delays the dialog by MIN_DELAY ms. If the load ends first, the timer is cancelled
     * and no dialog ever appears.
     */
    private final CountDownTimer countDownTimer;
    private final ProgressDialog progressDialog;

    /**
     * @param message Message to display in the progress view
     */
    protected AsyncTaskLoaderWithDelayedIndeterminateProgress(Activity activity, String title, String message)
    {
        super(activity);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // The user cannot dismiss the dialog. Only dismissProgress closes it.
        progressDialog.setCancelable(false);
        countDownTimer = createCountDownTimer();
    }

    private CountDownTimer createCountDownTimer() {
        // The tick interval is longer than the whole countdown, so the timer acts as a single 250
        // ms delay before onFinish.
        return new CountDownTimer(MIN_DELAY, MIN_DELAY + 1) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                progressDialog.show();
            }
        };
    }

    @Override
    protected Result onLoadInBackground() {
        countDownTimer.start();
        Result r = super.onLoadInBackground();
        // Runs before the result is returned, so the dialog never outlives the load.
        dismissProgress();
        return r;
    }

    @Override
    public void onCanceled(Result data) {
        // A cancelled load also stops a pending timer and closes a visible dialog.
        dismissProgress();
        super.onCanceled(data);
    }

    private void dismissProgress()
    {
        // Cancelling first stops a dialog that has not appeared yet. The check below closes one
        // that already has.
        countDownTimer.cancel();
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
