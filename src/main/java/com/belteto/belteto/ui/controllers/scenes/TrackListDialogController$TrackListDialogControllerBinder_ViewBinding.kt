package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import android.widget.ImageButton
import androidx.annotation.UiThread
import butterknife.Unbinder
import butterknife.internal.Utils
import com.airbnb.epoxy.EpoxyRecyclerView
import com.belteto.belteto.R

// ButterKnife finds this binding by the binder's class name plus "_ViewBinding".
class `TrackListDialogController$TrackListDialogControllerBinder_ViewBinding` @UiThread constructor(target: TrackListDialogController.TrackListDialogControllerBinder, source: View) : Unbinder {
    private var target: TrackListDialogController.TrackListDialogControllerBinder? = target

    init {
        // Both views are required; a missing id or a wrong type throws IllegalStateException
        // naming the field.
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.track_list_dialog_close, "field 'closeButton'", ImageButton::class.java)
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.track_list_dialog_recyclerview, "field 'recyclerView'", EpoxyRecyclerView::class.java)
    }

    override fun unbind() {
        // A second unbind throws.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        // lateinit fields can't be set to null from Kotlin, so their public backing fields are cleared reflectively
        for (field in listOf("closeButton", "recyclerView")) {
            // getField sees only public fields, so making either property non-public makes unbind
            // throw NoSuchFieldException.
            TrackListDialogController.TrackListDialogControllerBinder::class.java.getField(field).set(target, null)
        }
    }
}
