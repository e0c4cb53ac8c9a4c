/*
 * Asks the user for an activation code and passes the typed text to a listener when confirm is
 * tapped. Its views are bound in bindViews, so showProgress works only after the dialog's view
 * exists.
 */
package com.melvivan.widget.dialog

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.elnoto.R

class InputActivationCodeDialog : CommAlertDialog(), View.OnClickListener {
    interface ActivationCodeListener {
        fun onConfirm(activationCode: String)
    }

    private lateinit var progressBar: ProgressBar
    private lateinit var tvNegative: TextView
    private lateinit var tvPositive: TextView
    private lateinit var etActivationCode: EditText
    private var activationCodeListener: ActivationCodeListener? = null

    fun setActivationCodeListener(listener: ActivationCodeListener) {
        activationCodeListener = listener
    }

    /**
     * Only shows the bar; nothing in this class hides it again.
     */
    fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        if (v == tvPositive) {
            // The dialog closes before the listener runs, and the text is passed as typed, even if
            // empty.
            dismiss()
            if (activationCodeListener != null) {
                activationCodeListener!!.onConfirm(etActivationCode.text.toString())
            }
        } else if (v == tvNegative) {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        applyDim(0.85f, 0.0f)
    }


    override fun layoutResId(): Int {
        return R.layout.dialog_input_activation_code
    }

    override fun bindViews(view: View?) {
        if (view == null) {
            return
        }
        progressBar = view.findViewById(R.id.progress_bar)
        tvNegative = view.findViewById(R.id.negative_tv)
        tvPositive = view.findViewById(R.id.confirm_tv)
        etActivationCode = view.findViewById(R.id.edit_activation_edt)
        tvNegative.setOnClickListener(this)
        tvPositive.setOnClickListener(this)
    }
}
