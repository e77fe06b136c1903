package com.belteto.belteto.ui.controllers.scenes

import androidx.recyclerview.widget.LinearLayoutManager
import com.belteto.belteto.ui.controllers.scenes.CommentRepliesController.CommentRepliesControllerBinder

/**
 * Scrolls the comments recycler to the top (comment) item in case
 * a new reply has been posted.
 */
internal object ScrollToTopOnNewReply : (CommentRepliesControllerBinder) -> Unit {
    override fun invoke(bindings: CommentRepliesControllerBinder) {
        // Scroll to top if the first visible item is the one right below the top item
        val layoutManager = bindings.recycler.layoutManager as? LinearLayoutManager
        // Only position 1 triggers the scroll, so a user who has scrolled further down is not
        // moved; a missing or non-linear layout manager falls back to 0 and skips the scroll.
        if (layoutManager?.findFirstVisibleItemPosition() ?: 0 == 1) {
            bindings.recycler.smoothScrollToPosition(0)
        }
    }
}
