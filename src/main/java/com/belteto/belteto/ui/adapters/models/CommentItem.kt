/*
 * Renders one comment or one reply as a list row whose setters Epoxy calls through a model it
 * generates from the @ModelView, @ModelProp and @CallbackProp annotations, and whose clear() it
 * calls when the view is recycled. setReplyId picks the layout: a comment row shows its own vote
 * container with reply and replies buttons, and a reply row shows a second vote container and an
 * indicator instead. The four vote toggles share state: setUserVote sets both the comment pair and
 * the reply pair, and each pair's listeners keep up and down from being checked together. The
 * voteButtonsEnabled flag is read by the comment vote listeners at tap time.
 */
package com.belteto.belteto.ui.adapters.models

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.bixlabs.bkotlin.getColorCompat
import com.bixlabs.bkotlin.getDrawableCompat
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.bixlabs.bkotlin.toTimeAgo
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.setRandomAvatarPicture
import com.belteto.belteto.common.extensions.toFormattedStringCounter
import com.belteto.belteto.common.utils.ImageResizeHelper
import com.belteto.belteto.common.utils.UserHelper
import com.belteto.belteto.ui.views.UntriggeredToggleButton

@SuppressLint("SetTextI18n")
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CommentItem(context: Context) : FrameLayout(context) {

    @BindView(R.id.item_comment_root)
    lateinit var root: ConstraintLayout

    @BindView(R.id.item_comment_avatar)
    lateinit var avatar: SimpleDraweeView

    @BindView(R.id.item_comment_badge_verified)
    lateinit var verifiedBadge: ImageView

    @BindView(R.id.item_comment_username)
    lateinit var username: TextView

    @BindView(R.id.item_comment_menu)
    lateinit var menuButton: ImageButton

    @BindView(R.id.item_comment_text)
    lateinit var body: TextView

    @BindView(R.id.item_comment_time)
    lateinit var time: TextView

    @BindView(R.id.item_comment_divider)
    lateinit var divider: TextView

    @BindView(R.id.item_comment_button_reply)
    lateinit var replyButton: Button

    @BindView(R.id.item_comment_button_replies)
    lateinit var repliesButton: Button

    @BindView(R.id.item_comment_reply_indicator)
    lateinit var replyIndicator: ImageView

    @BindView(R.id.item_comment_updown_container)
    lateinit var commentUpDownContainer: LinearLayout

    @BindView(R.id.item_reply_updown_container)
    lateinit var replyUpDownContainer: LinearLayout

    @BindView(R.id.item_comment_upvote_button)
    lateinit var upvoteButton: UntriggeredToggleButton

    @BindView(R.id.item_comment_downvote_button)
    lateinit var downvoteButton: UntriggeredToggleButton

    @BindView(R.id.item_reply_upvote_button)
    lateinit var replyUpvoteButton: UntriggeredToggleButton

    @BindView(R.id.item_reply_downvote_button)
    lateinit var replyDownvoteButton: UntriggeredToggleButton

    @BindView(R.id.item_comment_votes_count)
    lateinit var votesCount: TextView

    @BindView(R.id.item_reply_votes_count)
    lateinit var replyVotesCount: TextView

    /**
     * Loaded once in init and reused on every bind by setRepliesCount; the plain filled bubble is
     * mutate()d, so any change to it stays out of other users of that drawable resource.
     */
    private val chatBubbleFilledDrawable: Drawable?
    private val chatBubbleFilledHighlightedDrawable: Drawable?
    private val chatBubbleOutlinedDrawable: Drawable?

    private var commentId = ""
    private var replyId = ""
    private var userId = ""
    /**
     * Stays false until setVoteButtonsEnabled is called; while false, a tapped comment vote toggle
     * is unchecked again right after its callback runs.
     */
    private var voteButtonsEnabled: Boolean = false

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up the ids in the
     * inflated hierarchy, and every lateinit view field throws if it is read before binding.
     */
    init {
        inflate(context, R.layout.item_comment, this)
        ButterKnife.bind(this)
        chatBubbleFilledDrawable = context.getDrawableCompat(R.drawable.ic_chat_bubble_small)?.mutate()
        chatBubbleFilledHighlightedDrawable =
                context.getDrawableCompat(R.drawable.ic_chat_bubble_small_green)
        chatBubbleOutlinedDrawable =
                context.getDrawableCompat(R.drawable.ic_chat_bubble_small_outlined)
    }

    /**
     * DoNotHash leaves this value out of the generated model's equals and hashCode, so a change to
     * it alone does not trigger a rebind during Epoxy diffing.
     */
    @ModelProp(ModelProp.Option.DoNotHash)
    fun setCommentId(commentId: String) {
        this.commentId = commentId
    }

    @ModelProp(ModelProp.Option.DoNotHash)
    fun setCommentAuthorId(userId: String) {
        this.userId = userId
    }

    /**
     * Both branches set every view they touch, so a recycled row that switches between comment and
     * reply mode never keeps the other mode's visibility.
     */
    @ModelProp(ModelProp.Option.DoNotHash)
    fun setReplyId(replyId: String?) {
        if (replyId != null) {
            this.replyId = replyId
            replyUpDownContainer.show()
            commentUpDownContainer.gone()
            replyIndicator.show()
            replyButton.gone()
            repliesButton.gone()
            divider.gone()
        } else {
            replyUpDownContainer.gone()
            replyIndicator.gone()
            commentUpDownContainer.show()
            replyButton.show()
            repliesButton.show()
            divider.show()
        }
    }

    @ModelProp
    fun setUserAvatar(url: String?) {
        // The random avatar is always set first as a fallback; a non-null url then swaps in the
        // resized remote image, and a null url leaves the random one.
        avatar.setRandomAvatarPicture()
        url?.let { resizeAndSetAvatar(it) }
    }

    @ModelProp
    fun setUserName(value: String) = username.setText(value)

    @ModelProp
    fun setCommentTime(createdAt: Long) {
        time.text = createdAt.toTimeAgo()
    }

    @ModelProp
    fun setCommentBody(comment: String) = body.setText(comment)

    /**
     * A null count hides the replies button, while setReplyId(null) shows it, so the button's
     * final visibility depends on which of the two setters runs last.
     */
    @ModelProp
    fun setRepliesCount(count: Long?) {
        if (count == null) {
            repliesButton.gone()
            return
        }

        // Zero shows no number and the outlined bubble, 1 to 4 use white text and the filled
        // bubble, and 5 or more use green text and the highlighted bubble; for example, 7 takes
        // the green branch, and 3 takes the white one.
        if (count == 0L) repliesButton.text = ""
        else repliesButton.text = count.toFormattedStringCounter()
        if (count == 0L)
            repliesButton.setCompoundDrawablesWithIntrinsicBounds(
                chatBubbleOutlinedDrawable,
                null,
                null,
                null
            )
        else if (count >= 5) {
            repliesButton.setTextColor(context.getColorCompat(R.color.green))
            repliesButton.setCompoundDrawablesWithIntrinsicBounds(
                chatBubbleFilledHighlightedDrawable,
                null,
                null,
                null
            )
        } else {
            repliesButton.setTextColor(context.getColorCompat(R.color.white))
            repliesButton.setCompoundDrawablesWithIntrinsicBounds(
                chatBubbleFilledDrawable,
                null,
                null,
                null
            )
        }
    }

    /**
     * Only one badge is ever shown, with moderator first, then verified, then admin; a user who is
     * both moderator and verified gets the moderator icon.
     */
    @ModelProp
    fun isVerifiedOrModerator(userId: String) {
        val isModerator = UserHelper.isModerator(userId)
        val isVerified = UserHelper.isVerified(userId)
        val isAdmin = UserHelper.isDiscordAdmin(userId)
        if (isModerator) {
            verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ic_moderator))
            verifiedBadge.show()
        } else if (isVerified) {
            verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ic_verified))
            verifiedBadge.show()
        } else if (isAdmin) {
            verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ico_discord))
            verifiedBadge.show()
        } else {
            verifiedBadge.gone()
        }
    }

    /**
     * Value 1 checks both up toggles and -1 checks both down toggles, while any other number or
     * null clears all four; both pairs are set so the right state shows in whichever vote
     * container setReplyId left visible.
     */
    @ModelProp
    fun setUserVote(vote: Int?) {
        if (vote != null) {
            when (vote) {
                1 -> {
                    upvoteButton.setChecked(true, false)
                    downvoteButton.setChecked(false, false)
                    replyUpvoteButton.setChecked(true, false)
                    replyDownvoteButton.setChecked(false, false)
                }
                -1 -> {
                    upvoteButton.setChecked(false, false)
                    downvoteButton.setChecked(true, false)
                    replyUpvoteButton.setChecked(false, false)
                    replyDownvoteButton.setChecked(true, false)
                }
                else -> {
                    upvoteButton.setChecked(false, false)
                    downvoteButton.setChecked(false, false)
                    replyUpvoteButton.setChecked(false, false)
                    replyDownvoteButton.setChecked(false, false)
                }
            }
        } else {
            upvoteButton.setChecked(false, false)
            downvoteButton.setChecked(false, false)
            replyUpvoteButton.setChecked(false, false)
            replyDownvoteButton.setChecked(false, false)
        }
    }

    @ModelProp
    fun setCommentVotes(count: Long) {
        // -9999999 marks a comment whose vote count should be left blank
        if (count == -9999999L) {
            votesCount.text = ""
            replyVotesCount.text = ""
        } else {
            val votesString = count.toFormattedStringCounter()
            votesCount.text = votesString
            replyVotesCount.text = votesString
        }

        // The colour is chosen from the raw count, so the blank sentinel above falls into the
        // white_150 branch; for example, 12 turns both labels green, and 4 leaves them white_150.
        if (count >= 5) {
            votesCount.setTextColor(context.getColorCompat(R.color.green))
            replyVotesCount.setTextColor(context.getColorCompat(R.color.green))
        } else {
            votesCount.setTextColor(context.getColorCompat(R.color.white_150))
            replyVotesCount.setTextColor(context.getColorCompat(R.color.white_150))
        }
    }

    /**
     * Only stores the flag; nothing is redrawn here, and it takes effect the next time a comment
     * vote toggle changes.
     */
    @ModelProp
    fun setVoteButtonsEnabled(enabled: Boolean) {
        voteButtonsEnabled = enabled
    }

    @CallbackProp
    fun setReplyButtonOnClickListener(listener: OnClickListener?) {
        replyButton.setOnClickListener(listener)
    }

    @CallbackProp
    fun setRepliesButtonOnClickListener(listener: OnClickListener?) {
        repliesButton.setOnClickListener(listener)
    }

    @CallbackProp
    fun setOnAvatarClickListener(listener: OnClickListener?) = avatar.setOnClickListener(listener)

    @CallbackProp
    fun setOnCommentClickListener(listener: OnClickListener?) = username.setOnClickListener(listener)

    @CallbackProp
    fun setOnUpvoteListener(listener: ((View) -> Unit)?) {
        // The opposite toggle is unchecked before the callback runs, so the callback sees at most
        // one of the pair checked; the revert for disabled voting runs after the callback, so the
        // callback still sees the toggle as the user tapped it.
        upvoteButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                if (downvoteButton.isChecked) {
                    downvoteButton.setChecked(false, false)
                }
                listener?.invoke(button)
                // Runs even when isChecked is already false, which only repeats the unchecked
                // state.
                if (!voteButtonsEnabled) upvoteButton.setChecked(false, false)
            }
        })
    }

    @CallbackProp
    fun setOnDownvoteListener(listener: ((View) -> Unit)?) {
        downvoteButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                if (upvoteButton.isChecked) {
                    upvoteButton.setChecked(false, false)
                }
                listener?.invoke(button)
                if (!voteButtonsEnabled) downvoteButton.setChecked(false, false)
            }
        })
    }

    @CallbackProp
    fun setReplyOnUpvoteListener(listener: ((View) -> Unit)?) {
        // Reply toggles clear their opposite like the comment ones but do not read
        // voteButtonsEnabled, so a tapped reply toggle keeps its new state.
        replyUpvoteButton.setOnCheckedChangeListener(
            object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                    if (replyDownvoteButton.isChecked) {
                        replyDownvoteButton.setChecked(false, false)
                    }
                    listener?.invoke(button)
                }
            })
    }

    @CallbackProp
    fun setReplyOnDownvoteListener(listener: ((View) -> Unit)?) {
        replyDownvoteButton.setOnCheckedChangeListener(
            object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                    if (replyUpvoteButton.isChecked) {
                        replyUpvoteButton.setChecked(false, false)
                    }
                    listener?.invoke(button)
                }
            })
    }

    @CallbackProp
    fun setOnMenuButtonClickListener(listener: OnClickListener?) {
        menuButton.setOnClickListener(listener)
    }

    @CallbackProp
    fun setOnLongClickListener(listener: ((View) -> Unit)?) {
        // Returning true marks the long press as handled even when listener is null, so a long
        // press on the row never passes on to other handlers.
        root.setOnLongClickListener {
            listener?.invoke(it)
            true
        }
    }

    /**
     * The checked-change listeners are removed first, so no callback bound to the previous row's
     * data can fire while the view waits in the recycle pool.
     */
    @OnViewRecycled
    fun clear() {
        upvoteButton.setOnCheckedChangeListener(null)
        downvoteButton.setOnCheckedChangeListener(null)
        replyUpvoteButton.setOnCheckedChangeListener(null)
        replyDownvoteButton.setOnCheckedChangeListener(null)
        // Clearing both the placeholder and the controller stops the previous row's avatar from
        // showing on the reused view until setUserAvatar sets a new one.
        avatar.hierarchy.setPlaceholderImage(null)
        avatar.controller = null
        username.text = null
        time.text = null
        body.text = null
        repliesButton.text = null
        // Only the comment vote label and the commentId and userId fields are reset here; the
        // other views keep their values until the next bind overwrites them.
        votesCount.text = ""
        commentId = ""
        userId = ""
        verifiedBadge.gone()
    }

    /**
     * Passes the current controller and a 150 by 150 target to ImageResizeHelper and installs
     * whatever controller it returns on the avatar.
     */
    private fun resizeAndSetAvatar(url: String) {
        avatar.controller = ImageResizeHelper.resize(
            url,
            avatar.controller,
            150,
            150
        )
    }
}
