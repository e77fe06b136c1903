/*
 * Bundles a CommentModel reply with an item key and comment id.
 */
package com.belteto.belteto.remote.models

import com.belteto.belteto.domain.models.comment.CommentModel

data class ReplyRequestApiModel(
    val itemKey: String,
    val commentId: String,
    val reply: CommentModel
)
