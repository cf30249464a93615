/*
 * Drives one runtime permission request at a time. checkPermission stores the callback and
 * permissions in fields, then either reports at once or adds a headless RequestFragment that asks
 * the system. The fragment passes the answer to onRequestResult, which reports it, or opens the
 * app settings screen when some permission can no longer be asked for. The host activity then
 * forwards its result code to onActivityResult so the helper can check again and report. finish
 * clears the callback, so each request reports at most once.
 */
package com.valvilia.bodhisattva.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.valvilia.bodhisattva.mvp.listener.PermissionCallback;

/**
 * Asks for runtime permissions and reports to the callback: onSuccess once all are granted, then
 * onFinish. A permission the user refused for good sends the user to the app's settings page;
 * the activity forwards that result through onActivityResult.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    private Activity activity;
    private PermissionCallback callback;
    private String[] permissions;
    private int settingsRequestCode;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A second call before the first one has reported overwrites the stored callback, permissions
     * and settings code.
     */
    public void checkPermission(int requestCode, int settingsRequestCode, PermissionCallback callback, String... permissions) {
        this.callback = callback;
        this.permissions = permissions;
        this.settingsRequestCode = settingsRequestCode;
        // Below Android 6.0 permissions are granted at install, so there is nothing to ask, and
        // the current state is reported.
        if (isGranted() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish(isGranted());
            return;
        }
        // The results come to a headless fragment, since the activities do not forward
        // onRequestPermissionsResult.
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        fragment.requestCode = requestCode;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public void onActivityResult(int requestCode) {
        if (requestCode == settingsRequestCode && callback != null) {
            // Checks all permissions again on return from settings. The null check drops duplicate
            // or unrelated results that arrive after finish has already run.
            finish(isGranted());
        }
    }

    private void onRequestResult() {
        if (isGranted()) {
            finish(true);
            return;
        }
        for (String permission : permissions) {
            // A denied permission whose rationale flag is false is treated as refused for good, so
            // the user is sent to settings. The result comes back through onActivityResult with
            // settingsRequestCode.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                ToastUtils.warn("请在设置中开启所需权限");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, settingsRequestCode);
                return;
            }
        }
        // Denied but still askable: reported as a failure without onSuccess.
        finish(false);
    }

    private boolean isGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void finish(boolean granted) {
        // The callback is cleared before calling out, so onActivityResult ignores any later
        // settings result for this request.
        PermissionCallback cb = callback;
        callback = null;
        if (granted) {
            cb.onSuccess();
        }
        cb.onFinish();
    }

    public static class RequestFragment extends Fragment {
        PermissionHelper helper;
        int requestCode;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // helper and requestCode are plain fields that are not saved in the arguments, so they
            // are null after the system recreates the fragment.
            if (helper == null) {
                // Recreated by the system without its helper: nothing to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(helper.permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself first. grantResults is not read; the helper checks the
            // permissions again itself.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (helper != null && requestCode == this.requestCode) {
                helper.onRequestResult();
            }
        }
    }
}
