/*
 * Replaces the bubble text and fades it in over 120 ms only when it is gone or fully transparent.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.isGone

class UpdateWhoIsWritingAction(private val text : String) :
        (WriteStoryController.WriteStoryControllerBinder) -> Unit {
    override fun invoke(binder: WriteStoryController.WriteStoryControllerBinder) {
        binder.writingBubble.text = text
        if (binder.writingBubble.isGone || binder.writingBubble.alpha == 0f) {
            binder.writingBubble.fadeIn(120)
        }
    }
}
