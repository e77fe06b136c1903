/*
 * A full-width invitation row showing a title with accept and decline buttons. Each callback prop
 * goes straight to its button's setOnClickListener, so null removes that listener. The partner id
 * is accepted but changes nothing in the view. As an Epoxy prop, it still takes part in the
 * generated model's equality.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.belteto.belteto.R

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class SpecialEventInviteItem(context: Context) : FrameLayout(context) {
    @BindView(R.id.item_special_event_invitation_text) lateinit var title: TextView
    @BindView(R.id.item_special_event_invitation_accept) lateinit var acceptButton: Button
    @BindView(R.id.item_special_event_invitation_decline) lateinit var declineButton: Button

    init {
        ButterKnife.bind(this, View.inflate(context, R.layout.item_special_event_invitation, this))
    }

    @ModelProp
    fun setTitle(value:String){
        title.text = (value)
    }

    @CallbackProp
    fun setOnAcceptClickListener(listener: OnClickListener?) {
       acceptButton.setOnClickListener(listener)
    }

    @CallbackProp
    fun setOnDeclineClickListener(listener: OnClickListener?) {
       declineButton.setOnClickListener(listener)
    }

    @ModelProp
    fun setPartnerId(id: String) {
       // The partner id is accepted as a model prop but not shown by this view.
    }
}
