/*
 * Adds runtime permission handling to BaseFragment under one request code. Requests go through the
 * hosting activity. The result handler stops at the first denied permission and shows an
 * indefinite Snackbar on rootView: if a rationale may be shown, its action asks again, and
 * otherwise it opens settings. permissionGranted is computed in onCreate, checked again on each
 * resume, and set to true when every result for this request code is granted.
 */
package com.elnoto.module.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elnoto.R;

public abstract class PermissionFragment extends BaseFragment {
    private static final int REQCODE_REQUIRED_PERMISSIONS = 1222;
    private boolean permissionGranted;
    private String[] permissions;
    private String deniedMessage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With permissions null, checkPermissions returns true, so permissionGranted starts as
        // true and requestRequiredPermissions does nothing.
        permissions = null;
        permissionGranted = checkPermissions();
        deniedMessage = null;
    }

    //申请权限相关
    protected final void requestRequiredPermissions() {
        // Below API 23, or with no list, no request is made and no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            ActivityCompat.requestPermissions(getActivity()
                    , permissions, REQCODE_REQUIRED_PERMISSIONS);
        }
    }

    public final void requestPermissionsFor(String[] requestPermissions) {
        // Same request code as requestRequiredPermissions, so both kinds of result go through the
        // same handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestPermissions != null) {
            ActivityCompat.requestPermissions(getActivity()
                    , requestPermissions, REQCODE_REQUIRED_PERMISSIONS);
        }
    }

    private boolean checkPermissions() {
        // Same test as hasPermissions, but over the permissions field; a null field gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String p : permissions) {
                if (ActivityCompat.checkSelfPermission(getContext(), p)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * check required permissions
     */
    @Override
    public final boolean hasPermissions(String[] permissions) {
        // Made public and final here, so subclasses can call it but cannot change it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(getContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private String getDeniedMessage() {
        // Falls back to the permissions_denied string while no custom message is set.
        return deniedMessage == null ? getString(R.string.permissions_denied) : deniedMessage;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode
            , @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results under other request codes get only the super handling.
        if (requestCode == REQCODE_REQUIRED_PERMISSIONS) {
            // Example: results [GRANTED, DENIED] stop at i = 1, show one Snackbar for
            // permissions[1] and return, leaving permissionGranted as it was.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // The rationale check is made for the permission that was denied.
                    // If a rationale may be shown, the action asks again; otherwise it
                    // leads to the settings screen.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        // Snackbar.make needs rootView, so this relies on onCreateView having run.
                        Snackbar.make(rootView, getDeniedMessage(), Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.action_grant, new GrantPermissionListener(this))
                                .setActionTextColor(ContextCompat.getColor(getContext(), R.color.blue_046be1))
                                .show();
                    } else {
                        Snackbar.make(rootView, getDeniedMessage(), Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.action_settings, new OpenSettingsListener(this))
                                .setActionTextColor(ContextCompat.getColor(getContext(), R.color.blue_046be1))
                                .show();
                    }
                    return;
                }
            }
            // An empty grantResults array skips the loop and also ends here as granted.
            permissionGranted = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up changes the user made, for example in system settings, while the fragment was
        // paused.
        boolean granted = checkPermissions();
        if (granted != permissionGranted) {
            permissionGranted = granted;
            int sdkInt = Build.VERSION.SDK_INT;
        }
    }
}
