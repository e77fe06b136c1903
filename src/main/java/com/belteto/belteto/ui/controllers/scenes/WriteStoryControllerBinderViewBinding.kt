/*
 * Looks up the write-story views by id in an inflated layout, assigns them to the binder's fields,
 * and releases them again on unbind. The constructor fills all seven fields at once and throws if
 * any required view is missing or has the wrong type. unbind may be called only once, and
 * afterwards the binder's view fields are null and must not be read.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.UiThread
import butterknife.Unbinder
import butterknife.internal.Utils
import com.airbnb.epoxy.EpoxyRecyclerView
import com.belteto.belteto.R

class `WriteStoryController$WriteStoryControllerBinder_ViewBinding` @UiThread constructor(
        target: WriteStoryController.WriteStoryControllerBinder,
        view: View
) : Unbinder {
    /**
     * This field is nullable so that unbind can mark the binding as cleared. A second unbind then
     * finds null and throws.
     */
    private var target: WriteStoryController.WriteStoryControllerBinder? = target

    init {
        // findRequiredViewAsType throws instead of returning null when the id is absent or the
        // view has another type, and it puts the quoted field name in the error message.
        target.commentsCount = Utils.findRequiredViewAsType(view, R.id.write_story_comments_count,
                "field 'commentsCount'", TextView::class.java)
        target.commentsButton = Utils.findRequiredViewAsType(view, R.id.write_story_comments_button,
                "field 'commentsButton'", ImageButton::class.java)
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.write_story_recyclerview,
                "field 'recyclerView'", EpoxyRecyclerView::class.java)
        target.toolbarSettingsButton = Utils.findRequiredViewAsType(view,
                R.id.write_story_toolbar_settings_button, "field 'toolbarSettingsButton'",
                ImageButton::class.java)
        target.toolbarTimer = Utils.findRequiredViewAsType(view, R.id.write_story_timer,
                "field 'toolbarTimer'", TextView::class.java)
        target.writingBubble = Utils.findRequiredViewAsType(view, R.id.write_story_writing_bubble,
                "field 'writingBubble'", TextView::class.java)
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.loading_progressbar,
                "field 'progressBar'", ProgressBar::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        // The reference is cleared before the fields, so the binding counts as released even if
        // one of the reflective writes below throws.
        this.target = null
        // lateinit fields can't be set to null from Kotlin, so their public backing fields are cleared reflectively
        target.javaClass.getField("commentsCount").set(target, null)
        target.javaClass.getField("commentsButton").set(target, null)
        target.javaClass.getField("recyclerView").set(target, null)
        target.javaClass.getField("toolbarSettingsButton").set(target, null)
        target.javaClass.getField("toolbarTimer").set(target, null)
        target.javaClass.getField("writingBubble").set(target, null)
        target.javaClass.getField("progressBar").set(target, null)
    }
}
