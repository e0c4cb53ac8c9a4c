package com.melvivan.module.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.elnoto.R;

import app.util3.PermissionUtils;

/**
 * 需要动态权限请求的父类
 */
public abstract class PermissionFragment extends BaseFragment {
	
	/**
	 * Holds the last state reported through onPermissionsChanged, so that callback fires only when
	 * the state changes.
	 */
	private boolean permissionsGranted;
	private String[] requiredPermissions;
	private String deniedMessage;
	
	
	/**
	 * Falls back to the permissions_denied string while no message is set.
	 */
	private String getDeniedMessage() {
		return deniedMessage == null ? getString(R.string.permissions_denied) : deniedMessage;
	}
	
	@Override
	protected void requestPermission(String[] permissions) {
		if (permissions != null) {
			PermissionUtils.requestFromFragment(this, permissions, null);
		}
	}
	
	@Nullable
	protected String[] getRequiredPermissions() {
		return null;
	}
	
	protected View getAnchorView() {
		return rootView;
	}
	
	/**
	 * With no context the answer is false. With no required list it is true.
	 */
	protected boolean hasAllPermissions() {
		if (getContext() == null) {
			return false;
		}
		if (requiredPermissions != null) {
			for (String permission : requiredPermissions) {
				if (!hasPermission2(permission)) {
					return false;
				}
			}
		}
		return true;
	}
	
	protected boolean hasPermission2(String permission) {
		if (getContext() == null) {
			return false;
		}
		// From Android 10 on, the two storage permissions count as held without asking the system.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q  && (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals( Manifest.permission.READ_EXTERNAL_STORAGE))) {
			return true;
		}
		// A null name that reaches here counts as granted.
		return permission != null ? ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED : true;
	}
	
	
	protected void onPermissionsChanged(boolean isGranted) {
	
	}
	
	protected void retryPermissionRequest() {
		requestPermission(requiredPermissions);
	}
	
	protected void setDeniedMessage(String message) {
		deniedMessage = message;
	}
	
	protected void openAppSettings() {
		Intent intent = new Intent();
		intent.setAction( "android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
		startActivity(intent);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is read once, so later changes to getRequiredPermissions() are not seen.
		requiredPermissions = getRequiredPermissions();
		permissionsGranted = hasAllPermissions();
		// Clears any earlier message so the default text is used.
		setDeniedMessage(null);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (getContext() == null || getActivity() == null) {
			return;
		}
		
		// Only results with request code 1222 are handled. An empty grantResults array (an
		// interrupted request) is ignored.
		if (requestCode == 1222 && grantResults.length > 0) {
			String deniedPermission = null;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					deniedPermission = permissions[i];
					break;
				}
			}
			if (deniedPermission != null) {
				// The choice between retry and settings follows the rationale state of the denied
				// permission. False after a "don't ask again" denial, which leads to the settings
				// action.
				boolean shouldRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), deniedPermission);
				if (shouldRationale) {
					Snackbar.make(getAnchorView(), getDeniedMessage(), Snackbar.LENGTH_LONG)
							.setAction(R.string.action_grant, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									retryPermissionRequest();
								}
							})
							.setActionTextColor(ContextCompat.getColor(getContext(), R.color.blue_046be1))
							.show();
				} else {
					Snackbar.make(getAnchorView(), getDeniedMessage(), Snackbar.LENGTH_LONG)
							.setAction(R.string.action_settings, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									openAppSettings();
								}
							})
							.setActionTextColor(ContextCompat.getColor(getContext(), R.color.blue_046be1))
							.show();
				}
			} else {
				permissionsGranted = true;
				onPermissionsChanged(true);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Catches changes made outside the app, such as on the settings screen, and reports only
		// when the state differs.
		boolean granted = hasAllPermissions();
		if (granted != permissionsGranted) {
			permissionsGranted = granted;
			onPermissionsChanged(granted);
		}
	}
	
	/**
	 * 根据权限列表判断，是否都有
	 */
	@Override
	protected boolean hasPermissions(String[] permissions) {
		if (getContext() == null) {
			return false;
		}
		// A null or empty list gives true. The loop stops at the first missing permission.
		boolean result = true;
		if (permissions != null) {
			for (String permission : permissions) {
				result = hasPermission2(permission);
				Log.d("PermissionFragment", "hasPermission: " + permission + " result: " + result);
				if (!result) {
					return false;
				}
			}
		}
		return result;
	}
	
}
