/*
 * Binds the five views of the ballot dialog into a BallotDialogControllerBinder on construction
 * and releases them on unbind. The binder is kept nullable here so unbind can drop it, which makes
 * a second unbind throw instead of clearing twice.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.UiThread
import butterknife.Unbinder
import butterknife.internal.Utils
import com.belteto.belteto.R
import com.belteto.belteto.ui.views.UntriggeredToggleButton

// ButterKnife finds this binding by the binder's class name plus "_ViewBinding".
class `BallotDialogController$BallotDialogControllerBinder_ViewBinding` @UiThread constructor(target: BallotDialogController.BallotDialogControllerBinder, source: View) : Unbinder {
    private var target: BallotDialogController.BallotDialogControllerBinder? = target

    init {
        // Every lookup must succeed: a missing id or a view of the wrong class throws, and the
        // error names the field from the quoted text.
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.ballot_dialog_close, "field 'closeButton'", ImageButton::class.java)
        target.question = Utils.findRequiredViewAsType(source, R.id.ballot_dialog_question, "field 'question'", TextView::class.java)
        target.firstOptionToggle = Utils.findRequiredViewAsType(source, R.id.ballot_dialog_first_option, "field 'firstOptionToggle'", UntriggeredToggleButton::class.java)
        target.secondOptionToggle = Utils.findRequiredViewAsType(source, R.id.ballot_dialog_second_option, "field 'secondOptionToggle'", UntriggeredToggleButton::class.java)
        target.voteButton = Utils.findRequiredViewAsType(source, R.id.ballot_dialog_vote, "field 'voteButton'", Button::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        // lateinit fields can't be set to null from Kotlin, so their public backing fields are cleared reflectively
        for (field in listOf("closeButton", "question", "firstOptionToggle", "secondOptionToggle", "voteButton")) {
            // getField finds only public fields, so each listed name must match a field the binder
            // exposes; a renamed property would make this throw NoSuchFieldException.
            BallotDialogController.BallotDialogControllerBinder::class.java.getField(field).set(target, null)
        }
    }
}
