/*
 * Handles the buttons of the connected-tips dialog that PikaLiteFragment shows. Both buttons
 * dismiss the dialog, and the positive one also opens the shared selector screen for PIKA_LITE
 * with page value 8.
 */
package com.melvivan.module.device.pikalite.ui

import com.elnetro.ble.DeviceTypeEnum
import com.melvivan.module.device.pika.ui.PikaCommonSelectorActivity
import com.melvivan.widget.dialog.AppTipsDialogFragment
import com.melvivan.widget.dialog.CommAlertDialog

class ConnectedTipsListener(private val dialog: AppTipsDialogFragment,private val fragment: PikaLiteFragment) :CommAlertDialog.AlertButtonListener{
    override fun onNegative() {
        dialog.dismiss()
    }

    override fun onPositive() {
        dialog.dismiss()
        PikaCommonSelectorActivity.launchForType(fragment.requireContext(), 8, DeviceTypeEnum.PIKA_LITE)
    }

}
