/*
 * Sets the likes label and the like toggle to match a new like state.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.belteto.belteto.common.extensions.toFormattedStringCounter

class LikesCountUpdateAction(private val status: Boolean, private val count: Long): (StoriesWatcherController.StoriesWatcherControllerBinder) -> Unit {
    override fun invoke(binder: StoriesWatcherController.StoriesWatcherControllerBinder) {
        // The count moves by one toward the new state, so liking with a count of 10 shows 11 and
        // unliking with a count of 10 shows 9.
        val inflatedCount = if (status) count.inc() else count.dec()
        binder.likesCount.text = inflatedCount.toFormattedStringCounter()
        binder.likeButton.setChecked(status, false)
    }
}
