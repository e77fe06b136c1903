/*
 * Handles a swiped comment row by asking for confirmation in a dialog that cannot be dismissed, so
 * the user must pick yes or no. Yes asks the presenter to delete the comment from the current
 * story, and no slides the row back. Rows whose model is not a CommentItemModel_ or has no comment
 * id are ignored.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.epoxy.EpoxyViewHolder
import com.belteto.belteto.R
import com.belteto.belteto.common.utils.ItemSwipeHelper
import com.belteto.belteto.ui.adapters.models.CommentItemModel_

internal class SwipeToDeleteHandler(val controller: CommentsController) : (EpoxyViewHolder)->Unit {

    /**
     * activity!! throws if the controller has no activity when the swipe arrives.
     */
    override fun invoke(viewHolder: EpoxyViewHolder) {

        (viewHolder.model as? CommentItemModel_)?.commentId()?.let { commentId ->

            MaterialDialog.Builder(controller.activity!!)
                .title("Delete")
                .content("Are you sure you want to delete this comment?")
                .cancelable(false)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .positiveColorRes(R.color.aztec)
                .negativeColorRes(R.color.aztec)
                .onPositive { dialog, which ->
                    controller.presenter.deleteComment(controller.story.id, commentId)
                }
                .onNegative { dialog, which ->

                    ItemSwipeHelper.unswipeView(viewHolder.itemView) {

                        //detach and reattach the swipe helper to the recycler
                        controller.swipeHelper.attachToRecyclerView(null)
                        controller.swipeHelper.attachToRecyclerView(controller.bindings?.recycler)
                    }
                }.show()
        }
    }
}
