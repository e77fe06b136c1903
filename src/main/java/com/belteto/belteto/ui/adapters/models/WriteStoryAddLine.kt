/*
 * Shows a single button as an Epoxy row and hands its clicks to a listener supplied through the
 * model.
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
class WriteStoryAddLine constructor(context: Context) : FrameLayout(context) {

  @BindView(R.id.write_story_add_line_button) lateinit var addLine: Button

  init {
    val view = inflate(getContext(), R.layout.item_write_story_add_line, this)
    ButterKnife.bind(this, view)
  }

  @CallbackProp fun setAddLineClickListener(listener: View.OnClickListener?) {
    // Epoxy passes null for a callback prop when the view is recycled, which removes the button's
    // click listener here.
    addLine.setOnClickListener(listener)
  }
}
