/*
 * Binds the views of a comment-replies screen onto a CommentRepliesControllerBinder. The
 * constructor looks up each required view in the source layout by id and casts it to its expected
 * type. It then loads two chat-bubble drawables from the source's context. A missing id or a view
 * of the wrong type makes the constructor throw, and the message carries the quoted field name.
 * unbind may run only once: it drops the held target and nulls the view fields, so the binder no
 * longer references the layout.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.UiThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import butterknife.Unbinder
import butterknife.internal.Utils

import com.airbnb.epoxy.EpoxyRecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.linkedin.android.spyglass.ui.MentionsEditText
import com.belteto.belteto.R
import com.belteto.belteto.ui.views.UntriggeredToggleButton

class `CommentRepliesController$CommentRepliesControllerBinder_ViewBinding` @UiThread constructor(target: CommentRepliesController.CommentRepliesControllerBinder, source: View) : Unbinder {
    /**
     * This is nullable so that unbind can tell a repeated call from the first one.
     */
    private var target: CommentRepliesController.CommentRepliesControllerBinder? = target

    init {
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.replies_controller_title, "field 'toolbarTitle'", TextView::class.java)
        target.recycler = Utils.findRequiredViewAsType(source, R.id.replies_controller_reyclerview, "field 'recycler'", EpoxyRecyclerView::class.java)
        target.recyclerMentions = Utils.findRequiredViewAsType(source, R.id.replies_controller_reyclerview_mentions, "field 'recyclerMentions'", EpoxyRecyclerView::class.java)
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.replies_controller_close, "field 'closeButton'", ImageButton::class.java)
        target.originalCommentContainer = Utils.findRequiredViewAsType(source, R.id.replies_controller_original_comment, "field 'originalCommentContainer'", ConstraintLayout::class.java)
        // The item_comment_ ids are searched across the whole source tree. If the layout holds
        // more than one view with one of these ids, the first match found is the one bound.
        target.originalCommentAvatar = Utils.findRequiredViewAsType(source, R.id.item_comment_avatar, "field 'originalCommentAvatar'", SimpleDraweeView::class.java)
        target.originalCommentUsername = Utils.findRequiredViewAsType(source, R.id.item_comment_username, "field 'originalCommentUsername'", TextView::class.java)
        target.originalCommentTime = Utils.findRequiredViewAsType(source, R.id.item_comment_time, "field 'originalCommentTime'", TextView::class.java)
        target.originalCommentBody = Utils.findRequiredViewAsType(source, R.id.item_comment_text, "field 'originalCommentBody'", TextView::class.java)
        target.originalCommentReplyButton = Utils.findRequiredViewAsType(source, R.id.item_comment_button_reply, "field 'originalCommentReplyButton'", Button::class.java)
        target.originalCommentRepliesButton = Utils.findRequiredViewAsType(source, R.id.item_comment_button_replies, "field 'originalCommentRepliesButton'", Button::class.java)
        target.originalCommentDivider = Utils.findRequiredViewAsType(source, R.id.item_comment_divider, "field 'originalCommentDivider'", TextView::class.java)
        target.originalCommentverifiedBadge = Utils.findRequiredViewAsType(source, R.id.item_comment_badge_verified, "field 'originalCommentverifiedBadge'", ImageView::class.java)
        target.originalCommentUpvoteButton = Utils.findRequiredViewAsType(source, R.id.item_comment_upvote_button, "field 'originalCommentUpvoteButton'", UntriggeredToggleButton::class.java)
        target.originalCommentDownvoteButton = Utils.findRequiredViewAsType(source, R.id.item_comment_downvote_button, "field 'originalCommentDownvoteButton'", UntriggeredToggleButton::class.java)
        target.originalCommentVotesCount = Utils.findRequiredViewAsType(source, R.id.item_comment_votes_count, "field 'originalCommentVotesCount'", TextView::class.java)
        target.originalCommentMenuButton = Utils.findRequiredViewAsType(source, R.id.item_comment_menu, "field 'originalCommentMenuButton'", ImageButton::class.java)
        target.replyField = Utils.findRequiredViewAsType(source, R.id.replies_controller_reply_field, "field 'replyField'", MentionsEditText::class.java)

        val context = source.context
        // The !! turns a missing drawable resource into an immediate NullPointerException at bind
        // time rather than a null field later.
        target.chatBubbleOutlinedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_chat_bubble_small_outlined)!!
        target.chatBubbleFilledDrawable = ContextCompat.getDrawable(context, R.drawable.ic_chat_bubble_small)!!
    }

    override fun unbind() {
        // A second call fails here with IllegalStateException, because the first call already set
        // target to null.
        val target = this.target ?: error("Bindings already cleared.")
        this.target = null

        // lateinit fields can't be set to null from Kotlin, so their public backing fields are cleared reflectively
        target.javaClass.getField("toolbarTitle").set(target, null)
        // getField sees only public fields. Renaming a bound field or making it non-public throws
        // NoSuchFieldException here at unbind time. Every view field assigned in init needs a
        // matching line in this list.
        target.javaClass.getField("recycler").set(target, null)
        target.javaClass.getField("recyclerMentions").set(target, null)
        target.javaClass.getField("closeButton").set(target, null)
        target.javaClass.getField("originalCommentContainer").set(target, null)
        target.javaClass.getField("originalCommentAvatar").set(target, null)
        target.javaClass.getField("originalCommentUsername").set(target, null)
        target.javaClass.getField("originalCommentTime").set(target, null)
        target.javaClass.getField("originalCommentBody").set(target, null)
        target.javaClass.getField("originalCommentReplyButton").set(target, null)
        target.javaClass.getField("originalCommentRepliesButton").set(target, null)
        target.javaClass.getField("originalCommentDivider").set(target, null)
        target.javaClass.getField("originalCommentverifiedBadge").set(target, null)
        target.javaClass.getField("originalCommentUpvoteButton").set(target, null)
        target.javaClass.getField("originalCommentDownvoteButton").set(target, null)
        target.javaClass.getField("originalCommentVotesCount").set(target, null)
        target.javaClass.getField("originalCommentMenuButton").set(target, null)
        // The two chat-bubble drawables are not in this list, so they stay set on the target after
        // unbind.
        target.javaClass.getField("replyField").set(target, null)
    }

}
