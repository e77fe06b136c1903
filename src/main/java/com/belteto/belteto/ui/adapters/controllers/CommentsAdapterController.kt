/*
 * Turns a mixed list of top-level comments and replies into Epoxy rows, and tracks which rows are
 * on screen. Data enters through setData, which works out one extra flag and hands everything to
 * the base controller's internalSetData. The base controller is built with the value 250.
 * buildModels then receives the list, the listener and the two build flags, and adds one
 * CommentItemModel_ per comment or reply. A loading row follows when more is loading. As rows
 * attach to and detach from the window, the optional observation listener is told to start or stop
 * observing that row's id.
 */
package com.belteto.belteto.ui.adapters.controllers

import android.view.View
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyViewHolder
import com.belteto.belteto.common.DOWN_VOTE
import com.belteto.belteto.common.UP_VOTE
import com.belteto.belteto.domain.models.comment.BaseCommentModel
import com.belteto.belteto.domain.models.comment.CommentModel
import com.belteto.belteto.domain.models.comment.CommentReplyModel
import com.belteto.belteto.ui.adapters.controllers.base.DelayedTyped4Controller
import com.belteto.belteto.ui.adapters.listeners.CommentItemListener
import com.belteto.belteto.ui.adapters.listeners.CommentObservationListener
import com.belteto.belteto.ui.adapters.models.CommentItemModel_
import com.belteto.belteto.ui.adapters.models.LoadingMoreModel_
import com.belteto.belteto.ui.views.UntriggeredToggleButton

/**
 * When observationListener is null, attaching and detaching rows does nothing beyond the base
 * behaviour.
 */
class CommentsAdapterController(private val observationListener: CommentObservationListener? = null) : DelayedTyped4Controller<List<BaseCommentModel>, CommentItemListener, Boolean, Boolean>(250) {

    fun setData(comments: List<BaseCommentModel>, listener: CommentItemListener, isLoadingMore: Boolean, enableVoteButtons: Boolean) {
        // The delayed-alert flag is true if the adapter currently shows nothing, the new list is
        // empty, or more is loading. A first load into an empty adapter gives true. A refresh of a
        // filled list with comments and no loading gives false. The flag goes to internalSetData
        // alongside the four build arguments, but buildModels never receives it.
        val enableDelayedAlert = adapter.isEmpty || comments.isEmpty() || isLoadingMore
        internalSetData(comments, listener, isLoadingMore, enableDelayedAlert, enableVoteButtons)
    }

    override fun buildModels(comments: List<BaseCommentModel>, listener: CommentItemListener, isLoadingMore: Boolean, enableVoteButtons: Boolean) {
        // Rows follow list order. An element that is neither a CommentModel nor a
        // CommentReplyModel produces no row.
        for (comment in comments) {
            if (comment is CommentModel) {
                // A top-level row uses commentId as its Epoxy id. A null replyId marks it as
                // top-level, and the attach and detach handlers rely on that. A null repliesCount
                // is shown as 0.
                CommentItemModel_()
                        .id(comment.commentId)
                        .commentId(comment.commentId)
                        .commentAuthorId(comment.userId)
                        .replyId(null)
                        .userAvatar(comment.userProfilePicture)
                        .userName(comment.username)
                        .commentTime(comment.createdAt)
                        .commentBody(comment.text)
                        .repliesCount(comment.repliesCount ?: 0)
                        .userVote(comment.userVote)
                        .voteButtonsEnabled(enableVoteButtons)
                        .commentVotes(comment.votesCount)
                        .replyButtonOnClickListener(View.OnClickListener {
                            listener.onReplyClicked(comment.commentId)
                        })
                        .repliesButtonOnClickListener(View.OnClickListener {
                            listener.onRepliesClicked(comment.commentId)
                        })
                        .onAvatarClickListener(View.OnClickListener {
                            listener.onAvatarClicked(comment.userId)
                        }).onCommentClickListener(View.OnClickListener {
                            listener.onCommentClicked(comment.userId, comment.username)
                        }).onUpvoteListener { view: View ->
                            (view as? UntriggeredToggleButton)?.bounce()
                            // The bounce only runs when the view is an UntriggeredToggleButton.
                            // The vote is reported either way.
                            listener.onVoted(comment.commentId, UP_VOTE)
                        }.onDownvoteListener { view: View ->
                            (view as? UntriggeredToggleButton)?.bounce()
                            // The reply vote listeners are set to no-ops, so on a top-level row
                            // only the comment vote buttons act.
                            listener.onVoted(comment.commentId, DOWN_VOTE)
                        }.replyOnUpvoteListener { _: View -> }
                        .replyOnDownvoteListener { _: View -> }
                        .onMenuButtonClickListener(View.OnClickListener {
                            listener.onMenuClicked(comment.commentId)
                        }).onLongClickListener { _: View ->
                            listener.onLongClick(comment.userId)
                        }
                        .isVerifiedOrModerator(comment.userId)
                        .addTo(this)
            } else if (comment is CommentReplyModel) {
                // A reply row uses replyId as its Epoxy id, so replies sharing one parent
                // commentId still get distinct ids. Unlike top-level rows, voteButtonsEnabled is
                // not set here.
                CommentItemModel_()
                        .id(comment.replyId)
                        .commentId(comment.commentId)
                        .commentAuthorId(comment.userId)
                        .replyId(comment.replyId)
                        .userAvatar(comment.userProfilePicture)
                        .userName(comment.username)
                        .commentTime(comment.createdAt)
                        .commentBody(comment.text)
                        .repliesCount(null)
                        .userVote(comment.userVote)
                        .commentVotes(comment.votesCount)
                        .replyButtonOnClickListener(View.OnClickListener {
                            // The reply and replies buttons pass the parent commentId, not the
                            // reply's own id.
                            listener.onReplyClicked(comment.commentId)
                        })
                        .repliesButtonOnClickListener(View.OnClickListener {
                            listener.onRepliesClicked(comment.commentId)
                        })
                        .onAvatarClickListener(View.OnClickListener {
                            listener.onAvatarClicked(comment.userId)
                        }).onCommentClickListener(View.OnClickListener {
                            listener.onCommentClicked(comment.userId, comment.username)
                        }).replyOnUpvoteListener { view: View ->
                            (view as? UntriggeredToggleButton)?.bounce()
                            // Reply votes are reported with replyId. The top-level vote listeners
                            // below are no-ops on reply rows.
                            listener.onVoted(comment.replyId, UP_VOTE)

                        }.replyOnDownvoteListener { view: View ->
                            (view as? UntriggeredToggleButton)?.bounce()
                            listener.onVoted(comment.replyId, DOWN_VOTE)
                        }
                        .onUpvoteListener { _: View -> }
                        .onDownvoteListener { _: View -> }
                        .onMenuButtonClickListener(View.OnClickListener {
                            // The menu on a reply row targets replyId, while a top-level row's
                            // menu gets commentId.
                            listener.onMenuClicked(comment.replyId)
                        })
                        .isVerifiedOrModerator(comment.userId)
                        .onLongClickListener { _: View ->
                            listener.onLongClick(comment.userId)
                        }.addTo(this)
            }
        }

        // The loading row has the fixed id "loading" and is added last, and only when
        // isLoadingMore is true.
        LoadingMoreModel_()
                .id("loading")
                .addIf(isLoadingMore, this)
    }

    override fun onViewAttachedToWindow(holder: EpoxyViewHolder, model: EpoxyModel<*>) {
        super.onViewAttachedToWindow(holder, model)
        // Only comment rows are observed, so the loading row is ignored.
        if (model is CommentItemModel_) {
            if (model.replyId() == null) {
                observationListener?.onCommentShouldObserve(model.commentId())
            } else {
                // The non-null assertion holds because the null case was handled just above. A
                // reply row is observed by its replyId, and a top-level row by its commentId.
                observationListener?.onCommentShouldObserve(model.replyId()!!)
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: EpoxyViewHolder, model: EpoxyModel<*>) {
        super.onViewDetachedFromWindow(holder, model)
        // This mirrors the attach logic, so the same id that started being observed is the one
        // that stops.
        if (model is CommentItemModel_) {
            if (model.replyId() == null) {
                observationListener?.onCommentShouldStopObserving(model.commentId())
            } else {
                observationListener?.onCommentShouldStopObserving(model.replyId()!!)
            }
        }
    }

    // Swallowed model exceptions are ignored.
    override fun onExceptionSwallowed(exception: RuntimeException) {
    }

}
