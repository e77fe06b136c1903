/*
 * Swipe handler for the story's line list. It maps the swiped row to a story section and asks for
 * confirmation in a non-cancelable dialog. Yes asks the presenter to delete that section. No
 * animates the row back and re-attaches the swipe helper.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.epoxy.EpoxyViewHolder
import com.belteto.belteto.R
import com.belteto.belteto.common.utils.ItemSwipeHelper

class SwipeToDeleteLineAction(private val controller: WriteStoryController)
    : (EpoxyViewHolder) -> Unit {
    override fun invoke(viewHolder: EpoxyViewHolder) {
        // Layout positions run one ahead of section indexes, so row 3 reads section 2.
        val dataIndex = viewHolder.layoutPosition - 1
        val storyPart = controller.presenter.getSection(dataIndex)
        // When no section exists at that index, no dialog is shown.
        if (storyPart != null) {
            MaterialDialog.Builder(controller.activity!!)
                    .title("Delete")
                    .content("Are you sure you want to delete this line?")
                    .cancelable(false)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .positiveColorRes(R.color.ebony_lighter)
                    .negativeColorRes(R.color.guardsman_red)
                    .onPositive { _, _ -> controller.presenter.deleteStorySection(controller.story.id, storyPart.id) }
                    .onNegative { _, _ ->
                        run {
                            ItemSwipeHelper.unswipeView(viewHolder.itemView) {
                                // Detaching and then re-attaching resets the helper on the current
                                // recycler view; with null bindings it stays detached.
                                controller.swipeHelper.attachToRecyclerView(null)
                                controller.swipeHelper.attachToRecyclerView(controller.bindings?.recyclerView)
                            }
                        }
                    }
                    .show()
        }
    }
}
