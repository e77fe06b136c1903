/*
 * Sets up the views once the controller's layout is bound. It attaches the Epoxy adapter
 * controller to the list and wires the toolbar settings button to the edit-options sheet. Group
 * items are added only for group stories.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.belteto.belteto.domain.models.feed.isGroupStory

internal class ViewInflatedLambda(private val controller: WriteStoryController): (WriteStoryController.WriteStoryControllerBinder) -> Unit {
    override fun invoke(binding: WriteStoryController.WriteStoryControllerBinder) {
        // Keeps the adapter attached to the list when the list leaves the window.
        binding.recyclerView.setRemoveAdapterWhenDetachedFromWindow(false)
        binding.recyclerView.setController(controller.adapterController)
        //Set up own feature toolbar options
        binding.toolbarSettingsButton.setOnClickListener {
            controller.displayEditOptionsBottomsheet()
        }

        if(controller.story.isGroupStory())
            controller.setupGroupItems()
    }
}
