/*
 * Button handler for the OTA prompt. Positive opens PikaLiteOtaActivity from the fragment's
 * context; negative does nothing, and the dialog is not dismissed here.
 */
package com.melvivan.module.device.pikalite.ui

import android.content.Intent
import com.melvivan.widget.dialog.CommAlertDialog

class OtaTipsListener(private val fragment: PikaLiteFragment):CommAlertDialog.AlertButtonListener {
    override fun onNegative() {

    }

    override fun onPositive() {
        val intent = Intent(fragment.requireContext(), PikaLiteOtaActivity::class.java)
        fragment.startActivity(intent)
    }
}
