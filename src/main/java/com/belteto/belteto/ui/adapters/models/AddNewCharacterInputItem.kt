/*
 * Epoxy view holding the text field for a new character's name. Epoxy first sets the text and
 * listener props and then calls afterProSet. afterProSet attaches one TextWatcher for the view's
 * lifetime and forces the soft keyboard up. The watcher reads the listener field at every change,
 * so a later setTextListener call, even one passing null, takes effect without the watcher being
 * added again.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.belteto.belteto.R
import com.belteto.belteto.ui.adapters.listeners.EditCharactersListener

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class AddNewCharacterInputItem(context: Context) : FrameLayout(context) {

    var listener: EditCharactersListener? = null

    /**
     * Stops watchers from piling up, since afterProSet runs on every bind.
     */
    private var watcherAdded = false

    @BindView(R.id.item_add_character_input_edit_text)
    lateinit var textInput: EditText

    init {
        ButterKnife.bind(this, View.inflate(context, R.layout.item_add_character_input, this))
    }

    @ModelProp
    fun setText(text: String?) {
        // After the first bind the watcher is already attached, so setting text here also sends
        // that text to the listener through onTextChanged.
        textInput.setText(text)
    }

    @CallbackProp
    fun setTextListener(listener: EditCharactersListener?) {
        this.listener = listener
    }

    @AfterPropsSet
    fun afterProSet() {
        if (!watcherAdded) {
        watcherAdded = true
        textInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val text = editable.toString()
                // Sends the full current text after each edit, not the changed range.
                listener?.onTextChanged(text)
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        }

        // This runs on every bind, not only the first, so each rebind takes focus again and shows
        // the keyboard again.
        showKeyboardForced()
    }

    private fun showKeyboardForced() {
        textInput.requestFocus()
        // showSoftInput is called 1000 ms after focus is requested, with flags set to 0.
        textInput.postDelayed(object : Runnable {
            override fun run() {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(textInput, 0)
            }
        }, 1000)
    }


}
