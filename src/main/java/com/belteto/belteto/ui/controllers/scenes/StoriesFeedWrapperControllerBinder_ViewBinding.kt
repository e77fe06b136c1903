/*
 * Fills the binder's feedContainer from the source view on construction, and throws if no view
 * with that id exists or it is not a ChangeHandlerFrameLayout.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View

import androidx.annotation.UiThread

import butterknife.Unbinder
import butterknife.internal.Utils

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.belteto.belteto.R

// ButterKnife looks this class up by the binder's binary name
class `StoriesFeedWrapperController$StoriesFeedWrapperControllerBinder_ViewBinding` @UiThread constructor(
        target: StoriesFeedWrapperController.StoriesFeedWrapperControllerBinder,
        source: View) : Unbinder {
    private var target: StoriesFeedWrapperController.StoriesFeedWrapperControllerBinder? = null

    init {
        this.target = target

        target.feedContainer = Utils.findRequiredViewAsType(source, R.id.stories_feed_container,
                "field 'feedContainer'", ChangeHandlerFrameLayout::class.java)
    }

    override fun unbind() {
        // A second unbind throws, because the first one nulls target.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
    }
}
