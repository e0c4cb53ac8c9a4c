/*
 * Button handler for the unbind confirmation. Negative only dismisses; positive dismisses, clears
 * all PikaLiteManager state through resetAll and closes the hosting activity.
 */
package com.melvivan.module.device.pikalite.ui

import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.widget.dialog.CommAlertDialog

class UnbindDialogListener(private val dialog: CommAlertDialog,private val fragment:PikaLiteFragment): CommAlertDialog.AlertButtonListener {
    override fun onNegative() {
        dialog.dismiss()
    }

    override fun onPositive() {
        dialog.dismiss()
        PikaLiteManager.getInstance().resetAll()
        fragment.requireActivity().finish()
    }

}
