/*
 * Shows a single header line in an Epoxy list. The layout is inflated and its TextView is bound
 * once at construction, and Epoxy then sets the text through the one annotated setter.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import com.belteto.belteto.R

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class HeaderItem(context: Context): FrameLayout(context) {

    @BindView(R.id.item_text_header_text)
    lateinit var textView: TextView

    init {
        ButterKnife.bind(this, inflate(context, R.layout.item_text_header, this))
    }

    /**
     * As a TextProp, the generated model accepts either a CharSequence or a string resource for
     * this value.
     */
    @TextProp
    fun setHeaderText(text: CharSequence) {
        textView.text = text
    }

}
