/*
 * Supplies a common base for the app's activities: onCreate caches the application object, lays
 * content out behind the system bars and builds one non-cancelable progress dialog that
 * showProgress and dimissProgress reuse. Pause, resume and stop are forwarded to MoPub so the ad
 * SDK follows the activity lifecycle. Every startActivityForResult call, which the framework's
 * startActivity also routes through, first passes checkDoubleClick, which drops a repeat launch of
 * the same target within 500 ms using the last tag and time kept in two fields.
 */
package com.belnotra.blurimage.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.mopub.common.MoPub;
import com.belnotra.blurimage.activity.MyApplication;

import unnamed.Logger;
import unnamed.NotchScreenManager;
import unnamed.StatusBarUtils;
import androidx.appcompat.app.ActionBar;

public abstract class BaseActivity extends AppCompatActivity {

    public Context mContext;
    private boolean isShowInNotch = false;

    private ProgressDialog mProgressDialog;

    private NotchScreenManager notchScreenManager;

    private int requestCode = 0x11111111;

    private MyApplication myApplication;
    private BaseActivity oContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (myApplication==null){
            myApplication = (MyApplication) getApplication();
        }
        oContext = this;
        // Content is drawn under the status bar with stable insets, so each layout must leave room
        // for the bar itself.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (isShowInNotch) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The dialog exists only after this point, so showProgress and dimissProgress must not run
        // before onCreate or mProgressDialog is still null.
        initProgressDialog();

        mContext = this;
        if (isShowInNotch) {
            notchScreenManager = NotchScreenManager.getInstance();
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MoPub.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MoPub.onStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MoPub.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.log("Activity onDestroy!");
    }

    /**
     * White status bar icons when isWhite, dark ones otherwise.
     */
    protected void applyStatusBarMode(boolean isWhite) {
        // The flag is negated before it is passed on, so true here asks the utility for the
        // opposite of its light mode.
        StatusBarUtils.setStatusBarLightMode(this, !isWhite);
    }

    public void showProgress(){
        mProgressDialog.show();
    }

    private void initProgressDialog(){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Progressing");
        mProgressDialog.setCancelable(false);
    }

    public void dimissProgress(){
        mProgressDialog.dismiss();
    }

    public void setIntentAndResult(Intent intent,int requestCode){
        this.intent = intent ;
        this.requestCode = requestCode;
    }

    private Intent intent;
    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // A launch rejected by checkDoubleClick is dropped silently and no result will come back
        // for it.
        boolean checkDouble = checkDoubleClick(intent);
        if (checkDouble)
            super.startActivityForResult(intent, requestCode, options);
    }

    private String mActivityJumpTag;
    private long mClickTime;
    /**
     * Builds a tag from the target class name, or else the action; an intent with neither is
     * always allowed and not recorded. Example: a launch of X at uptime 10000 is allowed; X again
     * at 10300 is blocked because 10000 >= 10300 - 500; X at 10600 passes because 10000 < 10100.
     */
    protected boolean checkDoubleClick(Intent intent) {
        boolean flag = true;
        String jumpTag;
        if (intent.getComponent() != null) {
            jumpTag = intent.getComponent().getClassName();
        } else {
            if (intent.getAction() != null)
                jumpTag = intent.getAction();
            else
                return flag;
        }
        if (jumpTag.equals(mActivityJumpTag) && mClickTime >= SystemClock.uptimeMillis() - 500)
            flag = false;

        mActivityJumpTag = jumpTag;
        // The time is refreshed even for a blocked launch, so taps every 300 ms keep being blocked
        // until a 500 ms gap occurs.
        mClickTime = SystemClock.uptimeMillis();
        return flag;
    }

}
