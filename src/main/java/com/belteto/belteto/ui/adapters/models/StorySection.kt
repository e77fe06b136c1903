/*
 * Renders one story section as an Epoxy row: a coloured character name and decorator, the section
 * text, and a username that starts hidden after each bind. When expansion is allowed, tapping the
 * row shows or hides the username. Epoxy calls the prop setters, then afterPropsSet applies the
 * stored colour. On recycle, clear resets the texts and the long-press listener.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.airbnb.epoxy.TextProp
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.isVisible
import com.bixlabs.bkotlin.show
import com.belteto.belteto.R

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class StorySection constructor(context: Context) : FrameLayout(context) {  @Suppress("unused")
@BindView(R.id.item_story_section_character_name)
lateinit var characterName: TextView
  @BindView(R.id.item_story_section_text) lateinit var text: TextView
  @BindView(R.id.item_story_section_username) lateinit var username: TextView
  @BindView(R.id.item_story_section_root) lateinit var root: ConstraintLayout
  @BindView(R.id.item_story_section_character_decorator) lateinit var characterDeco: View
  /**
   * -1 stands for no colour given; setCharacterColor only stores the value and afterPropsSet
   * applies it.
   */
  private var characterColor: Int = -1

  init {
    val view = inflate(getContext(), R.layout.item_story_section, this)
    ButterKnife.bind(this, view)
  }

  /**
   * DoNotHash leaves the colour out of the model's hash, so a colour change alone is not seen as a
   * model change when diffing.
   */
  @ModelProp(ModelProp.Option.DoNotHash) fun setCharacterColor(@ColorInt color: Int) {
    characterColor = color
  }

  @TextProp fun setCharacterName(name: CharSequence) {
    // A blank name, such as "" or "  ", hides the name view rather than showing empty text.
    if (name.isBlank()) {
      this.characterName.gone()
    } else {
      this.characterName.text = name
      this.characterName.show()
    }
  }

  @TextProp fun setText(text: CharSequence) {
    this.text.text = text
  }

  @TextProp fun setUsername(username: CharSequence) {
    this.username.text = username
  }

  @ModelProp fun setAllowSectionExpansion(allow: Boolean) {
    if (allow) {
      root.isClickable = true
      root.setOnClickListener { toggleUsernameVisibility() }
    } else {
      root.isClickable = false
      root.setOnClickListener(null)
    }
  }

  @CallbackProp fun setLongPressListener(listener: View.OnLongClickListener?) {
    // A null listener keeps any earlier listener in place; only clear removes it on recycle.
    if (listener != null) root.setOnLongClickListener(listener)
  }

  @AfterPropsSet fun afterPropsSet(){
    if (characterColor != -1) {
      characterName.setTextColor(characterColor)
      setDecoratorColor()
    }else{
      characterColor = -1
      characterName.setTextColor(characterColor)
      setDecoratorColor()
    }
    // Each bind collapses the username, so an expanded state never carries over to the next data.
    username.gone()
  }

  @OnViewRecycled fun clear() {
    characterName.text = null
    text.text = null
    username.text = null
    root.setOnLongClickListener(null)
  }

  private fun setDecoratorColor() {
    // mutate keeps the colour change from reaching other views that share this drawable's state.
    // The casts need the background to be a layer list holding a GradientDrawable under this layer
    // id.
    val background = characterDeco.background.mutate() as LayerDrawable
    val decoDrawable = background.findDrawableByLayerId(R.id.story_character_decorator)
    decoDrawable as GradientDrawable
    decoDrawable.setColor(characterColor)
  }

  private fun toggleUsernameVisibility() {
    if (username.isVisible) {
      username.gone()
    } else {
      username.show()
    }
  }
}
