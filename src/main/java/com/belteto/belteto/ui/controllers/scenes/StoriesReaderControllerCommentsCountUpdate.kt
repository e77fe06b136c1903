/*
 * Shows the comment count in the binder's commentsCount text, formatted as a counter, and leaves
 * the label empty when the count is zero.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.belteto.belteto.common.extensions.toFormattedStringCounter

internal class StoriesReaderControllerCommentsCountUpdate(private val count: Long) : Function1<StoriesReaderController.StoryReaderControllerBinder, Unit> {
    override fun invoke(binder: StoriesReaderController.StoryReaderControllerBinder) {
        if(count == 0L) {
            binder.commentsCount.text = ""
        } else {
            binder.commentsCount.text = count.toFormattedStringCounter()
        }
    }
}
