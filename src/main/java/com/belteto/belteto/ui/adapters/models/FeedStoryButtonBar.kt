/*
 * Renders the action bar under a feed story: up and down vote toggles with a count, a comments
 * button with its count, and a share button. Epoxy sets the counts, the user's vote and the
 * listeners as props. The two vote listeners keep the toggles mutually exclusive, and restoring a
 * vote from the model uses notify = false so no listener fires. Buttons are enabled only after a
 * real count arrives, and clear resets listeners, text and enabled state when the row is recycled.
 */
package com.belteto.belteto.ui.adapters.models

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.toFormattedStringCounter
import com.belteto.belteto.ui.views.CenterIconButton
import com.belteto.belteto.ui.views.UntriggeredToggleButton

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class FeedStoryButtonBar @JvmOverloads constructor(context: Context) : FrameLayout(context) {

    @BindView(R.id.item_story_updown_container)
    lateinit var votesContainer: LinearLayout

    @BindView(R.id.item_story_upvote_button)
    lateinit var upvoteButton : UntriggeredToggleButton

    @BindView(R.id.item_story_downvote_button)
    lateinit var downvoteButton : UntriggeredToggleButton

    @BindView(R.id.item_story_votes_count)
    lateinit var votesCount : TextView

    @BindView(R.id.item_story_share_button)
    lateinit var shareButton : CenterIconButton

    @BindView(R.id.item_story_comments_button)
    lateinit var commentsButton : CenterIconButton

    init { ButterKnife.bind(this, View.inflate(context, R.layout.item_story_partial_button_bar, this)) }

    @ModelProp
    fun setFromProfile(isFromProfile: Boolean){
        // Profile rows hide the whole vote group and the share button; the comments button stays
        // visible either way.
        if(isFromProfile){
            votesContainer.gone()
            shareButton.gone()
        } else {
            votesContainer.show()
            shareButton.show()
        }
    }

    @SuppressLint("SetTextI18n")
    @ModelProp
    fun setVotesCount(value: Long){
        // This exact value blanks the count and leaves the vote buttons' enabled state untouched,
        // so after clear they stay disabled. Any other value is formatted by
        // toFormattedStringCounter and enables both toggles.
        if(value == -9999999L)
            votesCount.text = ""
        else {
            votesCount.text = value.toFormattedStringCounter()
            upvoteButton.isEnabled = true
            downvoteButton.isEnabled = true
        }
    }

    @ModelProp
    fun setUserVote(userVote: Int?){
        when(userVote){
            // Upvote
            1 -> {
                // notify = false restores the vote from the model without firing the change
                // listeners, so a bind is not reported as a user vote.
                upvoteButton.setChecked(true, notify = false)
                downvoteButton.setChecked(false, notify = false)
            }
            // Downvote
            -1 -> {
                upvoteButton.setChecked(false, notify = false)
                downvoteButton.setChecked(true, notify = false)
            }
            // No votes
            else -> {
                upvoteButton.setChecked(false, notify = false)
                downvoteButton.setChecked(false, notify = false)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @ModelProp
    fun setCommentsCount(value: Long){
        // -1 blanks the label and leaves the button's enabled state as it was; any other value
        // sets the formatted count and enables the button.
        if(value == -1L)
            commentsButton.text = ""
        else {
            commentsButton.text = value.toFormattedStringCounter()
            commentsButton.isEnabled = true
        }
    }

    @CallbackProp
    fun setOnUpvoteListener(listener: ((View) -> Unit)?){
        upvoteButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Checking or unchecking upvote first clears downvote silently, so this path never
                // leaves both checked. The listener is then invoked for either direction of
                // change, since isChecked is not passed on.
                if(downvoteButton.isChecked){
                    downvoteButton.setChecked(false, notify = false)
                }
                listener?.invoke(buttonView)
            }
        })
    }

    @CallbackProp
    fun setOnDownvoteListener(listener: ((View) -> Unit)?) {
        downvoteButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // This mirrors the upvote rule: downvote clears upvote without notifying, so the
                // upvote listener does not also fire.
                if(upvoteButton.isChecked){
                    upvoteButton.setChecked(false, notify = false)
                }
                listener?.invoke(buttonView)
            }
        })
    }

    @CallbackProp
    fun setOnStoryCommentsClickListener(listener: View.OnClickListener?){
        commentsButton.setOnClickListener(listener)
    }

    @CallbackProp
    fun setOnStorySharedListener(listener: OnClickListener?){
        shareButton.setOnClickListener(listener)
    }

    @OnViewRecycled
    fun clear(){
        // Listeners are dropped before the row is reused so callbacks bound to the previous story
        // cannot fire. The buttons are disabled until the next count props enable them again.
        upvoteButton.setOnCheckedChangeListener(null)
        downvoteButton.setOnCheckedChangeListener(null)
        votesCount.text = ""
        upvoteButton.isEnabled = false
        downvoteButton.isEnabled = false
        commentsButton.isEnabled = false
        shareButton.setOnClickListener(null)
        commentsButton.setOnClickListener(null)
    }
}
