/*
 * Fills the toolbar from the controller's story and makes the comments button open the chat
 * screen.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.goneIf
import kotlin.text.isBlank

internal class StoriesReaderControllerSetupToolbar(val controller: StoriesReaderController) : Function1<StoriesReaderController.StoryReaderControllerBinder, Unit> {
    override fun invoke(binder: StoriesReaderController.StoryReaderControllerBinder) {
        binder.commentsButton.setOnClickListener(StoriesReaderControllerSetupToolbarCommentsClickListener(this))

        binder.toolbarTitle.text = controller.story?.title
        binder.toolbarAuthor.text = controller.story?.username
        // Hidden when the story or its username is null, or the username is empty or whitespace
        // only.
        binder.toolbarAuthor.goneIf(controller.story?.username == null || controller.story?.username?.isBlank() == true)
    }
}
