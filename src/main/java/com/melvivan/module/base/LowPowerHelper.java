package com.melvivan.module.base;

import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.melvivan.broadcast.PowerSaveMonitor;
import com.elnoto.R;

import ui.dialog.StyledAlertBuilder;

/**
 * Prompts the user to leave battery saver whenever the power save state turns on.
 */
public class LowPowerHelper {
	private static void showLowPowerDialog(FragmentActivity activity) {
		if (activity == null) {
			return;
		}
		
		new StyledAlertBuilder(activity)
				.setTitle(R.string.low_power_hint)
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> {
					Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
					// Some devices have no battery saver screen. There the button only closes the
					// dialog.
					if(intent.resolveActivity(activity.getPackageManager()) != null) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
					dialog.dismiss();
				})
				.show();
	}
	
	private static void observeLowPower(LifecycleOwner lifecycleOwner, FragmentActivity activity) {
		// LiveData hands over the current value when observing starts, so a saver that is already
		// on prompts at once. The observer ends with the owner.
		PowerSaveMonitor.getInstance().getPowerSaveState().observe(lifecycleOwner, state -> {
			if (state != null && state) {
				showLowPowerDialog(activity);
			}
		});
	}
	
	public static void watchLowPower(Fragment fragment) {
		// If the fragment is not attached, the activity is null and no dialog is shown.
		observeLowPower(fragment, fragment.getActivity());
	}
}
