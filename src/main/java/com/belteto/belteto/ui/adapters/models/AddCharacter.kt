/*
 * Epoxy view for an add-character button. The constructor inflates item_add_character into this
 * FrameLayout and ButterKnife binds the button, and the generated model hands its click callback
 * straight to that button.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelView
import com.belteto.belteto.R

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class AddCharacter(context: Context) : FrameLayout(context) {

    @BindView(R.id.edit_characters_add_character_button)
    lateinit var addCharacter: Button

    init {
        ButterKnife.bind(this, View.inflate(context, R.layout.item_add_character, this))
    }

    @CallbackProp
    fun setNewCharacterClickListener(listener: OnClickListener?) {
        // A null listener clears the click handler, which Epoxy passes for a CallbackProp when the
        // view is unbound.
        addCharacter.setOnClickListener(listener)
    }

}
