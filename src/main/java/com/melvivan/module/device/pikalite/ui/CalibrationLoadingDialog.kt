/*
 * Shows a full-screen dialog with no title while a calibration runs, with a message line and a
 * stop button whose colour and click handler the host sets. The message and the gray flag are
 * stored in fields, so values set before the view exists are applied in onViewCreated. Values set
 * later go straight to the views. Whenever the fragment is destroyed, it sends calibration command
 * 0 through the encoder.
 */
package com.melvivan.module.device.pikalite.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.elnoto.R

/**
 * Pika2校准等待对话框
 */
class CalibrationLoadingDialog :DialogFragment(){

    private var messageView: TextView? = null
    private var stopButton: Button? = null
    /**
     * Kept so that a setMessage call made before the layout is inflated still shows once the view
     * is created.
     */
    private var message: String? = null
    private var isGray = false

    private var stopClickListener: View.OnClickListener? = null

    /**
     * With no listener set, tapping stop does nothing.
     */
    private fun dispatchStopClick(view: View) {
        stopClickListener?.onClick(view)
    }

    /**
     * If the button already exists, the background changes at once; otherwise onViewCreated
     * applies the stored flag.
     */
    fun setGray(gray: Boolean) {
        isGray = gray
        stopButton?.let {
            if (gray) {
                it.setBackgroundResource(R.drawable.calibration_loading_gray_btn_shape)
            } else {
                it.setBackgroundResource(R.drawable.calibration_loading_blue_btn_shape)
            }
        }
    }

    fun setStopClickListener(listener: View.OnClickListener) {
        stopClickListener = listener
    }

    fun setMessage(text: String) {
        message = text
        messageView?.text = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_calibration_loading, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, whether the user pressed stop or the host dismissed the dialog,
        // so the encoder receives sendCalibration(0) each time.
        PikaLiteEncoder.sendCalibration(0)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Done in onStart because the dialog's window exists by then. The window fills the
            // screen with a transparent background, so only the layout's own backdrop shows.
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messageView = view.findViewById(R.id.loading_msg_tv)
        stopButton = view.findViewById(R.id.btn_stop)

        message?.let {
            messageView?.text = it
        }

        setGray(isGray)

        stopButton?.setOnClickListener {
            dispatchStopClick(it)
        }
    }
}
