/*
 * Finds the two views of a DiscoverControllerBinder by id when constructed and stores them in its
 * fields. unbind clears those fields and the stored target, so a second unbind throws.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import android.widget.TextView
import androidx.annotation.UiThread
import butterknife.Unbinder
import butterknife.internal.Utils
import com.airbnb.epoxy.EpoxyRecyclerView
import com.belteto.belteto.R

class `DiscoverController$DiscoverControllerBinder_ViewBinding` @UiThread constructor(target: DiscoverController.DiscoverControllerBinder, source: View) : Unbinder {

    init {
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.searchField = Utils.findRequiredViewAsType(source, R.id.discover_search_field, "field 'searchField'", TextView::class.java)
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.discover_recyclerview, "field 'recyclerView'", EpoxyRecyclerView::class.java)
    }

    override fun unbind() {
        val target = this.target
        if (target == null) throw IllegalStateException("Bindings already cleared.")
        this.target = null
        // lateinit fields can't be set to null from Kotlin, so their public backing fields are cleared reflectively
        DiscoverController.DiscoverControllerBinder::class.java.getField("searchField").set(target, null)
        DiscoverController.DiscoverControllerBinder::class.java.getField("recyclerView").set(target, null)
    }
    private var target: DiscoverController.DiscoverControllerBinder? = target
}
