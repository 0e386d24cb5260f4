/*
 * Simpler home screen with one start image: a tap checks storage permissions through
 * PermissionHelper under action code 998 and opens the single-picture chooser, either at once or
 * from the grant callback after the system request. Back shows a confirmation dialog whose
 * positive button finishes the activity.
 */
package com.belnotra.blurimage.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.base.BaseActivity;
import com.belnotra.blurimage.picchose.activity.SinglePicChoseActivity;

import unnamed.RemoteConfigHelper;
import unnamed.PermissionHelper;

public class MainActivityBak extends BaseActivity {

    @BindView(R.id.main_iv_start)
    ImageView mMainIvStart;

    /**
     * 权限帮助类
     */
    private PermissionHelper permissionManager;
    private boolean permissionGranted = false;
    public String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainbak);
        ButterKnife.bind(this);
        initPermissionManager();
        RemoteConfigHelper.init(getApplicationContext());
    }

    protected void initPermissionManager(){
        permissionManager = new PermissionHelper(this);
    }

    /**
     * Sets the request again, marks permissionGranted when the helper reports the permissions as
     * requested, and installs the listener that opens the chooser for action 998;
     * permissionGranted is never set back to false here, so once true it stays true for this
     * activity.
     */
    private void checkPermissionAndRoute(int activity){
        permissionManager.setPermissionRequest(storagePermissions, activity);
        if(permissionManager.hasRequestedPermissions()){//权限申请过了
            permissionGranted = true;
        }

        permissionManager.setListener(new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionGranted(int activity) {
                if(activity == 998){
                    openPicChooser();
                }
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                                  int[] grantResults) {
        // Forwards the result to the helper, which calls the listener installed in
        // checkPermissionAndRoute.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 打开照片选择界面
     */
    private void openPicChooser(){
        Intent intent = new Intent(mContext, SinglePicChoseActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.main_iv_start)
    public void onViewClicked() {
        permissionManager.setPermissionRequest(storagePermissions, 998);
        checkPermissionAndRoute(998);
        // Opens the chooser right away when permissions are in place; otherwise the helper asks
        // for them and the grant callback opens it.
        if(permissionGranted){
            openPicChooser();
        }
        else {
            permissionManager.requestPermissions();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly: yes finishes the activity, and the negative button has no
        // listener, so the dialog just closes.
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.prompt_f_c)
                .setMessage(R.string.back_message)
                .setPositiveButton(R.string.yes_f_c, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MainActivityBak.this.finish();
                        System.gc();
                    }
                })
                .setNegativeButton(R.string.canel_f_c, null)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
