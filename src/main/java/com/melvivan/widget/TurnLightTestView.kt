/*
 * Shows two tappable images, left and right, and a hint text, all inflated from
 * layout_helmet_display_view_1. A tap first forwards to the caller's left or right listener, then
 * swaps that side to its selected image and disables both images. After delayMillis a posted reset
 * restores that image and re-enables both. Because both images stay disabled during that window,
 * further taps on either side are ignored until the reset runs.
 */
package com.melvivan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elnoto.R

class TurnLightTestView : ConstraintLayout, View.OnClickListener {
    private lateinit var mLeftIv: ImageView
    private lateinit var mRightIv: ImageView
    private lateinit var hrHintTv: TextView
    private var leftClickListener: OnClickListener? = null
    private var rightClickListener: OnClickListener? = null
    /**
     * The wait in milliseconds before a tapped side returns to its normal image and both sides
     * accept taps again.
     */
    private val delayMillis = 1500
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_helmet_display_view_1, this, true)
        hrHintTv = findViewById<TextView>(R.id.device_hint_tv)!!
        mLeftIv = findViewById<ImageView>(R.id.helmet_left_iv)!!
        mRightIv = findViewById<ImageView>(R.id.helmet_right_iv)!!
        mLeftIv.setOnClickListener(this)
        mRightIv.setOnClickListener(this)
    }

    /**
     * The view is compared by reference with each image, so a tap matches at most one of the two
     * branches.
     */
    override fun onClick(v: View?) {
        if (v == mLeftIv) {
            leftClickListener?.onClick(v)
            mLeftIv.setImageResource(R.drawable.helmet_left_light_selected)
            mLeftIv.isEnabled = false
            mRightIv.isEnabled = false
            // Posted on this view, so the reset runs on the UI thread after 1500 ms.
            postDelayed({
                resetLeftLight(this)
            }, delayMillis.toLong())
        }
        if (v == mRightIv) {
            rightClickListener?.onClick(v)
            mRightIv.setImageResource(R.drawable.helmet_right_light_selected)
            mLeftIv.isEnabled = false
            mRightIv.isEnabled = false
            postDelayed({
                resetRightLight(this)
            }, delayMillis.toLong())
        }
    }

    /**
     * Replaces the hint text shown in device_hint_tv.
     */
    fun setHrHint(text: String) {
        hrHintTv.text = text
    }

    fun setOnLeftClickListener(listener: OnClickListener) {
        leftClickListener = listener
    }

    fun setOnRightClickListener(listener: OnClickListener) {
        rightClickListener = listener
    }

    companion object {
        /**
         * Restores only the left image but re-enables both sides, since both were disabled by the
         * tap.
         */
        private fun resetLeftLight(view: TurnLightTestView) {
            view.mLeftIv.setImageResource(R.drawable.helmet_left_light)
            view.mLeftIv.isEnabled = true
            view.mRightIv.isEnabled = true
        }

        /**
         * Restores only the right image and, like the left reset, re-enables both sides.
         */
        private fun resetRightLight(view: TurnLightTestView) {
            view.mRightIv.setImageResource(R.drawable.helmet_right_light)
            view.mLeftIv.isEnabled = true
            view.mRightIv.isEnabled = true
        }
    }
}
