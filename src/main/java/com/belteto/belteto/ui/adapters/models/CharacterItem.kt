/*
 * Epoxy view showing one character's name. The constructor inflates item_character into this
 * FrameLayout and binds the root and text views, and the TextProp setter writes the name into the
 * text view.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import com.belteto.belteto.R

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CharacterItem(context: Context) : FrameLayout(context) {

    @BindView(R.id.item_character_root)
    lateinit var root: FrameLayout

    @BindView(R.id.item_character_text)
    lateinit var textView: TextView

    init {
        ButterKnife.bind(this, View.inflate(context, R.layout.item_character, this))
    }

    @TextProp
    fun setCharacterName(text: CharSequence) {
        textView.text = text
    }

}
