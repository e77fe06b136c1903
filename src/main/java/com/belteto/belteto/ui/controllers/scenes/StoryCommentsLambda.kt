/*
 * Fills the comments counter in the bound views, leaving it blank for a count of zero and
 * otherwise showing the count formatted by toFormattedStringCounter.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.belteto.belteto.common.extensions.toFormattedStringCounter

internal class StoryCommentsLambda(private val count: Long) : (WriteStoryController.WriteStoryControllerBinder) -> Unit {
    override fun invoke(binding: WriteStoryController.WriteStoryControllerBinder) {
        if (count == 0L)
            binding.commentsCount.text = ""
        else
            binding.commentsCount.text = count.toFormattedStringCounter()
    }
}
