/*
 * Adds EditText helpers: one wraps a lambda in a TextWatcher that only reports the finished text,
 * and the other moves the caret to the end once pending UI work has run.
 */
package com.belteto.belteto.common.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

inline fun EditText.afterTextChanged(crossinline afterTextChanged: (String) -> Unit) = this.addTextChangedListener(object: TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        afterTextChanged.invoke(editable.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

})

fun EditText.moveCursorToEndOfText(): Boolean {
    return post {
        setSelection(length())
    }
}
