/*
 * Smooth-scrolls the comments list to position 0 only when its first visible item is at position
 * 1. Any other position, or a layout manager that is not a LinearLayoutManager, leaves the list
 * where it is.
 */
package com.belteto.belteto.ui.controllers.scenes

import androidx.recyclerview.widget.LinearLayoutManager

internal object NewCommentScrollAction : (CommentsController.CommentsControllerBinder) -> Unit {

    override fun invoke(binder: CommentsController.CommentsControllerBinder) {
        val layoutManager = binder.recycler.layoutManager as? LinearLayoutManager
        val firstItemThreshold = 1
        layoutManager?.let {
            if (it.findFirstVisibleItemPosition() == firstItemThreshold) {
                binder.recycler.smoothScrollToPosition(0)
            }
        }
    }
}
