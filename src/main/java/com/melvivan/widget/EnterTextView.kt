/*
 * Shows six TextView boxes in a row, while the real typing goes into a single EditText inflated
 * from view_enter_text. Text flows from the EditText's watcher through updateTextViews into
 * setTextViewText, which blanks every box and then writes one character per box. The listener set
 * through setOnTextChangeListener receives the full, untrimmed string. Clicks on either the
 * EditText or the box row call focusAndShowKeyboard, which posts the focus and soft-keyboard
 * request. initLayout adds the box row before inflating the EditText, so the EditText is the later
 * child and the FrameLayout draws it above the boxes.
 */
package com.melvivan.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.elnoto.R
import app.util3.AndroidUtils
import java.util.ArrayList

class EnterTextView : FrameLayout {
    private lateinit var editText: EditText
    private lateinit var linearLayout: LinearLayout
    private val textViews = ArrayList<TextView>()
    private val maxLength = 6
    private var textChangeListener: TextChangeListener? = null

    constructor(context: Context) : super(context) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLayout()
    }

    /**
     * Height is forced to the first box's measured width plus 16dp above and below. That width
     * comes from a measure pass run first with the given specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val padding = AndroidUtils.dp2px(context, 16f).toInt()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // textViews[0] always exists because every constructor runs initLayout, which adds six
        // boxes. The row pads 16dp at top and bottom, so each box ends up as tall as it is wide.
        // For example, a 40px box at 2x density gives 40 + 64 = 104px.
        val width = textViews[0].measuredWidth + padding * 2
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY))
    }

    /**
     * The order matters: the row and boxes must exist before the EditText is inflated on top of
     * them.
     */
    private fun initLayout() {
        initLinearLayout()
        repeat(maxLength) {
            addTextView(createTextView())
        }
        initEditText()
    }

    private fun initEditText() {
        // Inflated with attachToRoot true, so findViewById on this view finds the EditText.
        LayoutInflater.from(context).inflate(R.layout.view_enter_text, this, true)
        editText = findViewById(R.id.editText)
        editText.setOnClickListener {
            onEditTextClick(this, it)
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // A null Editable clears the boxes without notifying the listener. Otherwise the boxes
            // show at most six characters, while the listener gets the whole string; "1234567"
            // shows 1 to 6 but reports all seven.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    updateTextViews(this@EnterTextView,"")
                    return
                }
                val str = s.toString()
                val textStr = if (str.length > maxLength) {
                    str.subSequence(0, maxLength)
                } else {
                    str
                }
                updateTextViews(this@EnterTextView, textStr)
                val listener = textChangeListener
                listener?.onTextChange(str)
            }
        })
    }

    private fun initLinearLayout() {
        val padding = AndroidUtils.dp2px(context, 16f).toInt()
        linearLayout = LinearLayout(context)
        // This vertical padding matches the 16dp that onMeasure adds above and below the box
        // width.
        linearLayout.setPadding(0, padding, 0, padding)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.addView(linearLayout, params)
        linearLayout.setOnClickListener {
            onLinearLayoutClick(this, it)
        }
    }

    private fun addTextView(textView: TextView) {
        // Equal weights split the row among the six boxes, and their height fills the row inside
        // its padding.
        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        params.weight = 1f
        params.marginStart = AndroidUtils.dp2px(context, 16f).toInt()
        params.marginEnd = AndroidUtils.dp2px(context, 16f).toInt()
        linearLayout.addView(textView, params)
        textViews.add(textView)
    }

    private fun createTextView(): TextView {
        val textView = TextView(context)
        textView.maxLines = 1
        textView.setBackgroundResource(R.drawable.bg_pika_change_password_shape)
        textView.setTextColor(Color.WHITE)
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        return textView
    }

    /**
     * The recursive call with "" takes the empty branch to blank every box first. That clears
     * boxes past the new length, so going from "1234" to "12" leaves boxes 3 and 4 empty.
     */
    private fun setTextViewText(s: CharSequence) {
        if (TextUtils.isEmpty(s)) {
            textViews.forEach {
                it.text = ""
            }
            return
        }
        setTextViewText("")
        val displayText = if (s.length > maxLength) {
            s.subSequence(0, maxLength).toString()
        } else {
            s.toString()
        }
        displayText.toCharArray().forEachIndexed { index, c ->
            textViews[index].text =c.toString()
        }
        // Keeps the EditText cursor at the end after every change, so further typing appends.
        editText.setSelection(editText.text.length)
    }

    /**
     * Built from the boxes, so it holds at most six characters, unlike the string passed to the
     * listener.
     */
    fun getText(): String {
        val str = StringBuffer("")
        textViews.forEach {
            str.append(it.text)
        }
        return str.toString()
    }

    /**
     * 聚焦并弹出软键盘
     */
    fun focusAndShowKeyboard() {
        // post runs the request on the UI thread after pending work. A view that is not attached
        // yet runs it once it is attached.
        post {
            showSoftKeyboard(this)
        }
    }

    companion object {
        private fun showSoftKeyboard(enterTextView: EnterTextView) {
            enterTextView.editText.requestFocus()
            val imm = enterTextView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(enterTextView.editText, InputMethodManager.SHOW_IMPLICIT)
            enterTextView.editText.setSelection(enterTextView.editText.text.length)
        }

        private fun onEditTextClick(enterTextView: EnterTextView, v: View?) {
            enterTextView.focusAndShowKeyboard()
        }

        private fun onLinearLayoutClick(enterTextView: EnterTextView, v: View?) {
            enterTextView.focusAndShowKeyboard()
        }

        private fun updateTextViews(enterTextView: EnterTextView, text: CharSequence) {
            enterTextView.setTextViewText(text)
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnTextChangeListener(listener: TextChangeListener) {
        this.textChangeListener = listener
    }

    interface TextChangeListener {
        fun onTextChange(text: String)
    }
}
