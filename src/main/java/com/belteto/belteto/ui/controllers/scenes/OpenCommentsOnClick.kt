/*
 * Opens the comments screen for the controller's story by pushing a new CommentsController onto
 * the controller's router.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import com.bixlabs.bkotlin.Bundlify
import com.belteto.belteto.navigation.TransactionHelper

/**
 * Click listener to open comments screen.
 */
internal class OpenCommentsOnClick(private val controller: CommentRepliesController) : View.OnClickListener {
    override fun onClick(view: View) {
        // Bundlify collects the forum flag and the story object under string keys, and the
        // resulting bundle becomes the new controller's arguments.
        val commentsBundle = Bundlify().apply {
            put("is.forum.post", controller.isForumPost)
            put("story.object", controller.story)
        }.bundle
        controller.router.pushController(TransactionHelper.generateTransaction(CommentsController(commentsBundle)))
    }
}
