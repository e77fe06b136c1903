/*
 * Shows the story's poll question and vote button. A tap opens the poll through PollClickListener,
 * which reads the story through this binding.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.show

class PollBinding(val controller: UnlockedVideoController): (UnlockedVideoController.UnlockedVideoControllerBinder) -> Unit  {

    override operator fun invoke(binder: UnlockedVideoController.UnlockedVideoControllerBinder) {
        binder.voteButton.setOnClickListener(PollClickListener(this))
        binder.pollQuestion.text = controller.story.poll.question
        binder.voteButton.show()
        binder.pollQuestion.show()
    }
}
