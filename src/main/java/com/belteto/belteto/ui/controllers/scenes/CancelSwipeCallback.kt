package com.belteto.belteto.ui.controllers.scenes

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.epoxy.EpoxyViewHolder
import com.belteto.belteto.common.utils.ItemSwipeHelper

/**
 * Cancels the swipe action over a view holder when the user has not confirmed
 * an action.
 */
internal class CancelSwipeCallback(
    private val controller: CommentRepliesController,
    private val viewHolder: EpoxyViewHolder

) : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        // The swipe helper is detached and reattached after the view slides back, resetting its
        // state for that holder; a null recycler leaves it detached.
        ItemSwipeHelper.unswipeView(viewHolder.itemView) {
            controller.swipeHelper.attachToRecyclerView(null)
            controller.swipeHelper.attachToRecyclerView(controller.bindings?.recycler)
        }
    }
}
