package com.belteto.belteto.ui.controllers.dialogs

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.UiThread
import butterknife.Unbinder
import butterknife.internal.Utils
import com.belteto.belteto.R

// ButterKnife finds this binding by the binder's class name plus "_ViewBinding".
class `EmptyBlazeDialogController$EmptyBlazeDialogControllerBinder_ViewBinding` @UiThread constructor(target: EmptyBlazeDialogController.EmptyBlazeDialogControllerBinder, source: View) : Unbinder {
    private var target: EmptyBlazeDialogController.EmptyBlazeDialogControllerBinder? = target

    init {
        target.balanceText = Utils.findRequiredViewAsType(source, R.id.empty_blaze_dialog_balance, "field 'balanceText'", TextView::class.java)
        target.neededBlazeText = Utils.findRequiredViewAsType(source, R.id.empty_blaze_dialog_needed_blaze, "field 'neededBlazeText'", TextView::class.java)
        target.buyBlazeButton = Utils.findRequiredViewAsType(source, R.id.empty_blaze_dialog_get_blaze_button, "field 'buyBlazeButton'", Button::class.java)
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.empty_blaze_dialog_close_button, "field 'closeButton'", ImageButton::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        // lateinit fields can't be set to null from Kotlin, so their public backing fields are cleared reflectively
        for (field in listOf("balanceText", "neededBlazeText", "buyBlazeButton", "closeButton")) {
            EmptyBlazeDialogController.EmptyBlazeDialogControllerBinder::class.java.getField(field).set(target, null)
        }
    }
}
