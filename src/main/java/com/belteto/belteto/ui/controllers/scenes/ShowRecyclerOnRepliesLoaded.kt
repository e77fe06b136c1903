/*
 * Makes the replies recycler visible once replies have loaded, undoing the hide applied during
 * setup in ViewInflatedBinder.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.show
import com.belteto.belteto.ui.controllers.scenes.CommentRepliesController.CommentRepliesControllerBinder

/**
 * Shows the comments recycler on replies loaded.
 */
internal object ShowRecyclerOnRepliesLoaded : (CommentRepliesControllerBinder) -> Unit {
    override fun invoke(bindings: CommentRepliesControllerBinder) {
        bindings.recycler.show()
    }
}
