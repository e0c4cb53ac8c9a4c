/*
 * Lays out six numeric EditText boxes in a row and makes them act as one code entry with one digit
 * per box. Each box's PasswordTextWatcher trims the input to one character and moves focus
 * forward. Its key listener handles delete by clearing the box and stepping back, and its focus
 * listener pushes the cursor to the end. editTexts keeps the boxes in display order, and every
 * focus move finds its neighbour with indexOf in that list. getText joins the boxes' contents in
 * order.
 */
package com.melvivan.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.elnoto.R
import utils.DensityUtil
import java.util.ArrayList

class EnterPasswordView : LinearLayout {

    /**
     * Boxes are kept in left-to-right order. The watcher and key listener find neighbours by index
     * here, so this list must match the child order.
     */
    private val editTexts = ArrayList<EditText>()
    private val passwordLength = 6

    constructor(context: Context?) : super(context) {
        initEditTexts()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initEditTexts()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initEditTexts()
    }

    private fun initEditTexts() {
        repeat(passwordLength) {
            addEditText(createEditText())
        }
    }

    private fun addEditText(editText: EditText) {
        // Width 0 with weight 1 splits the row evenly. With 16dp on each side, neighbouring boxes
        // end up 32dp apart.
        val params = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        params.weight = 1f
        params.marginStart = DensityUtil.dp2px(16f).toInt()
        params.marginEnd = DensityUtil.dp2px(16f).toInt()
        this.addView(editText, params)
        editTexts.add(editText)
    }

    private fun createEditText(): EditText = EditText(context).apply {
        maxLines = 1
        setBackgroundResource(R.drawable.bg_pika_change_password_shape)
        this.addTextChangedListener(PasswordTextWatcher(this))
        this.setOnFocusChangeListener { v, hasFocus ->
            onEditTextFocusChanged(v, hasFocus)
        }
        // Delete on a box with text clears only that box and keeps focus there. Delete on an empty
        // box other than the first also moves focus to the previous box and clears it. For
        // example, delete on empty box 3 erases box 2.
        this.setOnKeyListener(object : OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

                // Without an event the key is left to the EditText's default handling.
                if (event == null) return false

                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        val editText = v as EditText
                        // Checked before setText below clears the box, because whether to step
                        // back depends on the text that was there.
                        val haveText = !TextUtils.isEmpty(editText.text)
                        Log.d("点击了删除按钮", "点击了删除按钮:$haveText")
                        editText.setText("")
                        val curIndex = editTexts.indexOf(editText)
                        if (curIndex == 0) {
                            return true
                        }
                        if (haveText) {
                            return true
                        }
                        val preEditText = editTexts[curIndex - 1]
                        preEditText.requestFocus()
                        preEditText.setSelection(preEditText.length())
                        preEditText.setText("")

                        return true
                    }
                }

                // Other keys, and the up action of delete, fall through to normal EditText
                // handling.
                return false
            }
        })
        this.setTextColor(Color.WHITE)
        this.gravity = Gravity.CENTER
        this.inputType = InputType.TYPE_CLASS_NUMBER
    }

    /**
     * Empty boxes add nothing, so the result can be shorter than six and carries no positions. For
     * example, boxes "1","2","","4" give "124".
     */
    fun getText(): String {
        val stringBuffer = StringBuffer("")
        editTexts.forEach {
            stringBuffer.append(it.text)
        }
        return stringBuffer.toString()
    }

    inner class PasswordTextWatcher(private val editText: EditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Typing into a filled box with the cursor at the end gives, for example, "37". It is cut
         * to "3", so the earlier digit wins, and that setText runs this method again with one
         * character, which advances focus.
         */
        override fun afterTextChanged(s: Editable?) {
            if (s == null) return

            val text = s.toString()
            if (text.length > 1) {
                editText.setText(text.substring(0, 1))
                return
            }

            if (text.length == 1) {
                val currentPosition = editTexts.indexOf(editText)
                val nextPosition = currentPosition + 1
                // On the last box there is no next box, so focus stays where it is.
                if (nextPosition < editTexts.size) {
                    val nextEt = editTexts[nextPosition]
                    nextEt.requestFocus()
                    nextEt.setSelection(nextEt.text.length)
                }
            }
        }
    }

    companion object {

        private fun moveCursorToEnd(et: EditText) {
            et.setSelection(et.text.length)
        }

        /**
         * Moving the cursor is posted 50 ms later so it runs after the focus change itself has
         * been handled.
         */
        private fun onEditTextFocusChanged(v: View?, hasFocus: Boolean) {
            if (!hasFocus) return
            val et = v as EditText
            et.postDelayed({
                moveCursorToEnd(et)
            }, 50)
        }
    }
}
