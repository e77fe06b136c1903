/*
 * A list item built from Epoxy-generated models that shows a character name on a rounded
 * background. Its decorator ring and text use the character's colour when the item is selected,
 * and white otherwise. The three props only store values or set text. afterPropsSet, which Epoxy
 * runs after them, applies the colours. The click handler applies the same colours again from the
 * stored flag and then reports the name.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorInt

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.belteto.belteto.R
import com.belteto.belteto.ui.adapters.listeners.CharacterClickListener

@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_WRAP_HEIGHT)
class RoundedCharacterItem(context: Context) : FrameLayout(context) {

    @BindView(R.id.item_character_root) lateinit var root: FrameLayout
    @BindView(R.id.item_character_text) lateinit var textView: TextView

    /**
     * Stays white until the colour prop arrives, so an unselected item and a missing colour look
     * the same.
     */
    private var characterColor = Color.WHITE
    private var isCharacterSelected = false

    init {
        ButterKnife.bind(this, View.inflate(context, R.layout.item_character_rounded, this))
    }

    @ModelProp
    fun setCharacterName(text: String) {
        textView.text = text
    }

    @ModelProp
    fun setCharacterColor(@ColorInt color: Int) {
        characterColor = color
    }

    @ModelProp
    fun setIsCharacterSelected(selected: Boolean) {
        isCharacterSelected = selected
    }

    @CallbackProp
    fun setClickListener(clickListener: CharacterClickListener?) {
        // The lambda reads isCharacterSelected and characterColor when the click happens, not when
        // it is bound. The colours therefore follow the latest props, and the stored flag is not
        // flipped here.
        root.setOnClickListener {
            if (isCharacterSelected) {
                textView.setTextColor(characterColor)
                setDecoratorColor(characterColor)
            } else {
                textView.setTextColor(Color.WHITE)
                setDecoratorColor(Color.WHITE)
            }
            // The name reported is the text currently on screen. With a null listener, a click
            // only repaints the colours.
            clickListener?.onCharacterClicked(textView.text.toString())
        }
    }

    /**
     * Every prop above is already stored when this runs. For example, selected with a red colour
     * gives red text and a red ring.
     */
    @AfterPropsSet
    fun afterPropsSet() {
        if (isCharacterSelected) {
            textView.setTextColor(characterColor)
            setDecoratorColor(characterColor)
        } else {
            textView.setTextColor(Color.WHITE)
            setDecoratorColor(Color.WHITE)
        }
    }

    /**
     * mutate() keeps the stroke change on this item's own background, so other items that share
     * the drawable resource keep their colour.
     */
    private fun setDecoratorColor(color: Int) {
        (textView.background.mutate() as LayerDrawable).findDrawableByLayerId(R.id.story_character_decorator).let {
            // The cast throws if the layer with this id is missing or is not a GradientDrawable.
            it as GradientDrawable
            it.setStroke(1, color)
        }
    }

}
