/*
 * Handles taps on a bottom sheet for one story section, identified by storySectionId. Item 0 edits
 * the section, item 1 adds a line at the section's order, and item 2 deletes the section. Each
 * action is posted to the UI thread with a delay of 800.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.MenuItem
import com.bixlabs.bkotlin.safeRunDelayedOnUiThread
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener

internal class EditLineBottomsheetListener(
        private val controller: WriteStoryController,
        private val storySectionId: String
) : BottomSheetItemClickListener {

    override fun onBottomSheetItemClick(item: MenuItem) {
        // The item ids are matched as plain numbers, and any id other than 0, 1 or 2 is ignored.
        when (item.itemId) {
            0 -> {
                controller.context.safeRunDelayedOnUiThread(800) {
                    // find returns null if no section in the list has this id, and that null is
                    // passed on to editStorySection.
                    controller.editStorySection(controller.sections.find { it.id == storySectionId })
                }
            }
            1 -> {
                controller.context.safeRunDelayedOnUiThread(800) {
                    // If the presenter has no section with this id, or that section's order is
                    // null, no line is added.
                    controller.presenter.getSection(storySectionId)?.order?.let { order ->
                        controller.itemClickListener.onAddLineClicked(order)
                    }
                }
            }
            2 -> {
                controller.context.safeRunDelayedOnUiThread(800) {
                    controller.deleteStorySection(storySectionId)
                }
            }
        }
    }
}
