/*
 * Runs the runtime-permission flow for one Activity. The caller sets a listener and calls
 * setPermissionRequest, then requestPermissions, and forwards the Activity's
 * onRequestPermissionsResult here. If any permission wants a rationale, a dialog is shown first,
 * and its Allow button makes the request through PermissionRequest. A denial ends in a toast, or
 * in a dialog leading to the app's settings page once the system stops offering a rationale. The
 * table of minimum API levels and the cached target SDK are static, so all instances share them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.collection.SimpleArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.belnotra.blurimage.R;

import java.lang.ref.WeakReference;

public class PermissionHelper {

    /**
     * A listed permission counts as needing a runtime check only from its API level up, and below
     * that hasPermissions treats it as held. Permissions not in the table are always checked.
     */
    private static final SimpleArrayMap<String, Integer> minSdkByPermission;
    /**
     * The value -1 means the target SDK has not been read yet. volatile makes the cached value
     * visible across threads.
     */
    private static volatile int cachedTargetSdk;

    static {
        minSdkByPermission = new SimpleArrayMap<>(8);
        minSdkByPermission.put("com.android.voicemail.permission.ADD_VOICEMAIL", 14);
        minSdkByPermission.put("android.permission.BODY_SENSORS", 20);
        minSdkByPermission.put("android.permission.READ_CALL_LOG", 16);
        minSdkByPermission.put("android.permission.READ_EXTERNAL_STORAGE", 16);
        minSdkByPermission.put("android.permission.USE_SIP", 9);
        minSdkByPermission.put("android.permission.WRITE_CALL_LOG", 16);
        minSdkByPermission.put("android.permission.SYSTEM_ALERT_WINDOW", 23);
        minSdkByPermission.put("android.permission.WRITE_SETTINGS", 23);

        cachedTargetSdk = -1;
    }

    private final Activity activity;

    /**
     * requestPermissions, hasRequestedPermissions and onRequestPermissionsResult all read these
     * fields, so setPermissionRequest must be called before them.
     */
    private String[] permissions;

    private int requestCode;

    PermissionResultListener listener;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PermissionResultListener listener) {
        this.listener = listener;
    }

    public void setPermissionRequest(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public boolean hasRequestedPermissions() {
        // With no activity or no stored permissions, the answer is "not granted" rather than an
        // exception.
        if (this.activity == null || permissions == null) {
            return false;
        }

        return hasPermissions(activity, this.permissions);
    }

    /**
     * Activity.requestPermissions exists only from API 23, and the lint warning about that is
     * suppressed here.
     */
    @SuppressLint("NewApi")
    public void requestPermissions() {
        if (shouldShowRationale(activity, this.permissions)) {
            // The rationale dialog carries the same permissions and request code, so Allow issues
            // the same request the else branch would.
            showRationale(new PermissionRequest(activity, permissions, requestCode));
        } else {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * The requestCode and permissions parameters are ignored, and the stored fields are used
     * instead. The checks run in order: the target-below-23 check, then all granted, then no
     * rationale (never ask again), then a plain denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For a target SDK below 23, or when the target could not be read (-1), a fresh check of
        // the stored permissions decides. Missing permissions end in the denied toast before
        // grantResults is looked at.
        if (getTargetSdk(this.activity) < 23 && !hasPermissions(this.activity, this.permissions)) {
            showDeniedToast();
            return;
        }
        if (allGranted(grantResults)) {
            notifyGranted();
            return;
        }
        // When a denied permission no longer wants a rationale, the system will not ask again, so
        // the user is sent toward the settings screen.
        if (!shouldShowRationale(this.activity, this.permissions)) {
            showNeverAskAgain();
            return;
        }
        showDeniedToast();
    }

    void showRationale(permissions.dispatcher.PermissionRequest callback) {
        showRationaleDialog(R.string.permission_rationale, callback);
    }

    void showDeniedToast() {
        Toast.makeText(this.activity, R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }

    public void showNeverAskAgain() {
        showSettingsDialog(this.activity, "");
    }

    public void notifyGranted() {
        // With no listener set, a successful grant is silently dropped.
        if (listener != null) {
            listener.onPermissionGranted(requestCode);
        }
    }

    private void showRationaleDialog(int resId, final permissions.dispatcher.PermissionRequest callback) {
        // The dialog cannot be dismissed by tapping outside, so the user must pick Allow, which
        // calls proceed, or Deny, which calls cancel.
        new AlertDialog.Builder(this.activity)
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.proceed();
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(resId)
                .show();
    }


    private void showSettingsDialog(final Activity activity, String title) {
        showSettingsDialogWithListener(activity, title, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // This opens the system app-details screen for this package, where the user can
                // grant the permission by hand.
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 显示链接设置界面Dialog
     */
    private void showSettingsDialogWithListener(Activity mActivity, String title, DialogInterface.OnClickListener clickListener) {
        // The positive button runs clickListener, and Cancel only dismisses the dialog.
        new android.app.AlertDialog.Builder(mActivity)
                .setMessage(mActivity.getString(R.string.permission_never_askagain))
                .setPositiveButton("OK", clickListener)
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * PERMISSION_GRANTED
     */
    public static boolean allGranted(int... grantResults) {
        // An empty result array, as delivered when a request is interrupted, counts as not
        // granted.
        if (grantResults.length == 0) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean needsRuntimeCheck(String permission) {
        Integer minSdk = minSdkByPermission.get(permission);
        // For example, SYSTEM_ALERT_WINDOW on API 22 gives 22 >= 23, which is false, so the
        // permission is skipped and treated as held.
        return minSdk == null || Build.VERSION.SDK_INT >= minSdk;
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (needsRuntimeCheck(perm) && !isPermissionGranted(context, perm)) {
                return false;
            }
        }
        return true;
    }

    static private boolean isPermissionGranted(Context context, String permission) {
        boolean result = false;
        try {
            // Any RuntimeException thrown by the checker is swallowed, and the permission counts
            // as not granted.
            result = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
        }
        return result;
    }


    public static boolean shouldShowRationale(Activity activity, String... perms) {
        // A null array yields false. Otherwise the method returns true as soon as any one
        // permission wants a rationale.
        if (perms != null) {
            for (String perm : perms) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                    return true;
                }
            }
        }
        return false;
    }


    @TargetApi(Build.VERSION_CODES.DONUT)
    public static int getTargetSdk(Context context) {
        // Only a successful lookup fills the cache. After a NameNotFoundException, -1 is returned
        // and the lookup is tried again on the next call.
        if (cachedTargetSdk != -1) {
            return cachedTargetSdk;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
            cachedTargetSdk = info.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return cachedTargetSdk;
    }

    public interface PermissionResultListener {
        void onPermissionGranted(int requestCode);
    }


    /**
     * The Activity is held weakly, so a dialog callback that fires after the Activity is collected
     * does nothing.
     */
    final static class PermissionRequest implements permissions.dispatcher.PermissionRequest {

        private final WeakReference<Activity> activityRef;
        private String[] permissions;
        private int requestCode;

        private PermissionRequest(Activity activity, String[] permissions, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.permissions = permissions;
            this.requestCode = requestCode;
        }

        @SuppressLint("NewApi")
        @Override
        public void proceed() {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.requestPermissions(permissions, requestCode);
            }
        }

        @Override
        public void cancel() {
            // nothing to do when the user denies
        }
    }
}
