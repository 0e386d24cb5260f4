/*
 * Shows a splash layout, logs a Facebook app event, and after 2000 ms opens MainActivity with a
 * fade transition and finishes itself. One Runnable on a single Handler carries the navigation.
 * onResume re-posts it and onPause cancels it, so the jump happens only once the screen has stayed
 * in the foreground for the full delay.
 */
package com.belnotra.blurimage.activity.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.MainActivity;
import com.belnotra.blurimage.base.BaseActivity;

public class WelecomeActivity extends BaseActivity {
    AppEventsLogger logger;
    private final Handler mHandler = new Handler();
    private Runnable mSplashRunnable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welecome);
        Log.i("Test", "AppName:" + FacebookSdk.getApplicationName());
        logger = AppEventsLogger.newLogger(this);
        logSentFriendRequestEvent();
        initViewData();
    }

    public void logSentFriendRequestEvent() {
        logger.logEvent("sentFriendRequest");
    }

    protected void initViewData() {
        mSplashRunnable = new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                WelecomeActivity.this.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                WelecomeActivity.this.finish();
            }
        };
        // onResume follows onCreate and cancels this first post before re-posting, so the
        // countdown that actually fires starts at onResume.
        mHandler.postDelayed(mSplashRunnable, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before posting keeps at most one pending navigation. Returning to the screen
        // therefore restarts the full 2000 ms wait instead of stacking a second launch of
        // MainActivity.
        mHandler.removeCallbacks(mSplashRunnable);
        mHandler.postDelayed(mSplashRunnable, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mSplashRunnable);
    }

}
