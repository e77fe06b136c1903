/*
 * Forwards any click to the controller's shareOriginalForumThread with the post this listener was
 * built for; the clicked view is ignored.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View

import com.belteto.belteto.domain.models.reactnative.ForumThreadModel

internal class ShareForumThreadClickListener(
        private val thePost: ForumThreadModel,
        private val owner: OriginalForumThreadBinding,
        private val binder: CommentsController.CommentsControllerBinder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        owner.controller.shareOriginalForumThread(thePost)
    }
}
