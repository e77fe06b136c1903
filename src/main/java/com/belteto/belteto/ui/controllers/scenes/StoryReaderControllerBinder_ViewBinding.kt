/*
 * Binds the stories reader binder's view fields to views in a layout using Butter Knife's runtime
 * helpers, and clears them again on unbind. The constructor resolves each of the fourteen views
 * once by resource id and writes it into the binder. unbind then drops the binder reference and
 * nulls the same fields, after which this binding can't be used again.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.UiThread
import butterknife.Unbinder
import butterknife.internal.Utils
import com.airbnb.epoxy.EpoxyRecyclerView
import com.belteto.belteto.R

// Butter Knife resolves this class by the binder's binary name plus "_ViewBinding".
class `StoriesReaderController$StoryReaderControllerBinder_ViewBinding` @UiThread constructor(
    private var target: StoriesReaderController.StoryReaderControllerBinder?,
    view: View
) : Unbinder {

    /**
     * findRequiredView and findRequiredViewAsType throw an IllegalStateException naming the quoted
     * field when the id is absent from view. The AsType variant also fails when the view isn't the
     * given class. So every one of these ids must exist, with a matching type, in the layout being
     * bound.
     */
    init {
        // At this point target is still the constructor argument, so the !! fails only if a null
        // binder was passed in.
        target!!.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.stories_reader_toolbar_title,
            "field 'toolbarTitle'", TextView::class.java)
        target!!.toolbarAuthor = Utils.findRequiredViewAsType(view, R.id.stories_reader_toolbar_author,
            "field 'toolbarAuthor'", TextView::class.java)
        target!!.commentsCount = Utils.findRequiredViewAsType(view, R.id.stories_reader_comments_count,
            "field 'commentsCount'", TextView::class.java)
        target!!.commentsButton = Utils.findRequiredViewAsType(view, R.id.stories_reader_comments_button,
            "field 'commentsButton'", ImageButton::class.java)
        // This view is bound as a plain View with no cast, so any view type with this id is
        // accepted.
        target!!.strikeSurface = Utils.findRequiredView(view, R.id.stories_reader_swipe_surface,
            "field 'strikeSurface'")
        target!!.strikeAnimationLayer = Utils.findRequiredView(view, R.id.stories_reader_swipe_layer,
            "field 'strikeAnimationLayer'")
        target!!.recyclerView = Utils.findRequiredViewAsType(view, R.id.stories_reader_recyclerview,
            "field 'recyclerView'", EpoxyRecyclerView::class.java)
        target!!.unlockVideoButton = Utils.findRequiredView(view, R.id.stories_reader_unlock_video,
            "field 'unlockVideoButton'")
        target!!.nextEpisodeButton = Utils.findRequiredView(view, R.id.stories_reader_next_episode,
            "field 'nextEpisodeButton'")
        target!!.unlockVideoContainer = Utils.findRequiredViewAsType(view, R.id.stories_reader_unlock_video_container,
            "field 'unlockVideoContainer'", FrameLayout::class.java)
        target!!.nextEpisodeContainer = Utils.findRequiredViewAsType(view, R.id.stories_reader_next_episode_container,
            "field 'nextEpisodeContainer'", FrameLayout::class.java)
        target!!.strikeHint = Utils.findRequiredViewAsType(view, R.id.stories_reader_strike_hint,
            "field 'strikeHint'", TextView::class.java)
        target!!.pauseAutoStrike = Utils.findRequiredViewAsType(view, R.id.stories_reader_pause_autostrike,
            "field 'pauseAutoStrike'", TextView::class.java)
        target!!.progressBar = Utils.findRequiredViewAsType(view, R.id.loading_progressbar,
            "field 'progressBar'", ProgressBar::class.java)
    }

    override fun unbind() {
        // A second unbind call fails here rather than doing nothing.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        // The reference is dropped before the fields are cleared. If a reflective call below
        // throws, the binding still no longer holds the binder, and any later unbind fails at the
        // line above.
        this.target = null

        // Nulling every field lets the views and their hierarchy be collected after the binder's
        // view is destroyed; a field added above must also be cleared here.
        // lateinit fields can't be set to null from Kotlin, so their public backing fields are cleared reflectively
        target.javaClass.getField("toolbarTitle").set(target, null)
        // Each name is looked up at run time. Renaming a binder property without updating its
        // string still compiles, but getField then throws NoSuchFieldException when unbind runs.
        target.javaClass.getField("toolbarAuthor").set(target, null)
        target.javaClass.getField("commentsCount").set(target, null)
        target.javaClass.getField("commentsButton").set(target, null)
        target.javaClass.getField("strikeSurface").set(target, null)
        target.javaClass.getField("strikeAnimationLayer").set(target, null)
        target.javaClass.getField("recyclerView").set(target, null)
        target.javaClass.getField("unlockVideoButton").set(target, null)
        target.javaClass.getField("nextEpisodeButton").set(target, null)
        target.javaClass.getField("unlockVideoContainer").set(target, null)
        target.javaClass.getField("nextEpisodeContainer").set(target, null)
        target.javaClass.getField("strikeHint").set(target, null)
        target.javaClass.getField("pauseAutoStrike").set(target, null)
        target.javaClass.getField("progressBar").set(target, null)
    }
}
