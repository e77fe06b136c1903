/*
 * Callbacks for a comment row: voting, reply, menu, long press, avatar, replies and plain clicks,
 * keyed by comment or user id.
 */
package com.belteto.belteto.ui.adapters.listeners

interface CommentItemListener {
    fun onVoted(commentId: String, vote: Int)
    fun onCommentClicked(userId: String, username: String)
    fun onReplyClicked(commentId: String)
    fun onMenuClicked(commentId: String)
    fun onLongClick(userId: String)
    fun onAvatarClicked(userId: String)
    fun onRepliesClicked(commentId: String)
}
