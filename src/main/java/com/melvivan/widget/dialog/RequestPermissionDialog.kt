/*
 * Explains to the user why a set of Android permissions is needed before they are requested.
 * Builder resolves the button texts and stores the permissions. When the dialog attaches, the
 * permissions are turned into a message: a fixed header followed by one line per distinct
 * description. The permissions live only in a field, so a dialog the fragment manager recreates
 * has none, and onAttach then leaves the message unchanged.
 */
package com.melvivan.widget.dialog

import android.Manifest
import android.content.Context
import android.util.Log
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.elnoto.R

class RequestPermissionDialog : CommAlertDialog() {
    private var permissions: Array<String>? = null //需要请求的权限

    /**
     * Maps each permission to a description string resource, keeping first-seen order and dropping
     * repeats. For example, [FINE_LOCATION, COARSE_LOCATION, CAMERA] yields the coarse-location
     * text and the camera text, joined by one newline.
     */
    private fun buildDescription(permissions: Array<String>): String {
        val sbDes = StringBuilder() // 最终描述内容
        val des = ArrayList<Int>() //描述列表
        for (permission in permissions) { // 获取权限对应的描述内容,并且去除重复的描述内容
            var desContent = 0
            when (permission) {
                Manifest.permission.ACCESS_BACKGROUND_LOCATION -> desContent =
                    R.string.des_access_background_location

                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION -> desContent =
                    R.string.des_access_coarse_location

                Manifest.permission.CAMERA -> desContent = R.string.des_camera
                Manifest.permission.BLUETOOTH_SCAN -> desContent = R.string.des_bluetooth_scan
                Manifest.permission.BLUETOOTH_CONNECT -> desContent = R.string.des_bluetooth_connect
                Manifest.permission.RECORD_AUDIO -> desContent = R.string.des_record_audio
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> desContent =
                    R.string.des_write_external_storage

                Manifest.permission.READ_EXTERNAL_STORAGE -> desContent =
                    R.string.des_read_external_storage

                Manifest.permission.READ_CONTACTS -> desContent = R.string.des_read_contacts

                Manifest.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE -> desContent = R.string.des_foregound_service_connected_device
            }
            // Unknown permissions leave desContent at 0, so they are logged below and add no line.
            if (desContent != 0 && !des.contains(desContent)) {
                des.add(desContent)
            }
            if (desContent == 0) Log.e("RequestPermissionDialog", "未知权限$permission")
        }
        //拼接描述头部
        sbDes.append(requireContext().getString(R.string.permission_desc_head))
        //拼接描述内容
        for (desContent in des) {
            sbDes.append(requireContext().getString(desContent))
            // des holds no duplicates, so indexOf finds each entry's own position and the newline
            // goes between lines only, never after the last.
            if (des.indexOf(desContent) != des.size - 1) sbDes.append("\n")
        }
        return sbDes.toString()
    }

    /**
     * Private, but Builder can call it because it is nested in this class.
     */
    private fun setPermissions(permissions: Array<String>) {
        this.permissions = permissions
    }

    fun showDialog(fragmentManager: FragmentManager) {
        super.show(fragmentManager, "RequestPermissionDialog")
    }

    override fun onAttach(context: Context) {
        // Runs before super.onAttach and overrides the message that build stored. Build always
        // passes an array, so even an empty one yields a message that is just the header.
        permissions?.run { setMessage(buildDescription(this)) } // 如果权限不为空，则设置对应的描述内容
        super.onAttach(context)
    }

    class Builder {
        private  var permissions: Array<String> = emptyArray() //需要请求的权限
        private var okText: String? = null
        private var cancelText: String? = null
        private var title: String? = null
        private var titleRes = 0
        private var cancelRes = 0
        private var okRes = 0
        private var listener: CommAlertDialog.AlertButtonListener? = null

        fun setPermissions(permissions: Array<String>): Builder {
            this.permissions = permissions
            return this
        }

        fun setCancelRes(@StringRes cancelRes: Int): Builder {
            this.cancelRes = cancelRes
            return this
        }

        fun setOkRes(@StringRes okRes: Int): Builder {
            this.okRes = okRes
            return this
        }

        fun setListener(listener: CommAlertDialog.AlertButtonListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * A resource id of 0 means unset; unset cancel and ok texts fall back to R.string.cancel
         * and R.string.ok.
         */
        fun build(context: Context): RequestPermissionDialog {
            val dialog = RequestPermissionDialog()
            dialog.setListener(listener)
            if (titleRes != 0) {
                title = context.getString(titleRes)
            }
            if (cancelRes != 0) {
                cancelText = context.getString(cancelRes)
            }
            if (okRes != 0) {
                okText = context.getString(okRes)
            }
            if (cancelText == null) cancelText = context.getString(R.string.cancel)
            if (okText == null) okText = context.getString(R.string.ok)

            // This message is only provisional: onAttach replaces it with the permission
            // description.
            dialog.setMessage(title)
            dialog.setPositiveText(okText)
            dialog.setNegativeText(cancelText)
            dialog.setPermissions(permissions)
            return dialog
        }
    }


}
