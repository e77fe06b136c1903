/*
 * Shows a video episode's two-option poll in a dialog and sends the user's vote through a
 * PollPresenter. onCreateDialog reads the story and the captions from the arguments and builds the
 * dialog. Its show listener wires the views through the binder, fills in the options and starts
 * observing the votes count. The presenter reports back through onVotesCountUpdated, which
 * rewrites the question with the count, and through onVoteSubmited, which notifies
 * storyVoteListener and dismisses the dialog. Anonymous users who tap vote are sent to signup
 * instead.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.span
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.extensions.getColor
import com.belteto.belteto.common.listeners.StoryVoteListener
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.mvp.presenter.scenes.PollPresenter
import com.belteto.belteto.mvp.view.scenes.PollContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.controllers.base.BaseMvpDialogController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.views.UntriggeredToggleButton

/**
 * The poll of a video episode as a dialog: the question, its two options and the current votes
 * count. After the vote, [storyVoteListener] is told and the dialog closes.
 *
 * @param args The story under [ARG_STORY_OBJECT] and the options' captions under [ARG_STORY_CAPTIONS]
 */
class BallotDialogController(args: Bundle) : BaseMvpDialogController<PollContract.View, PollPresenter, BallotDialogController.BallotDialogControllerBinder>(args), PollContract.View {

    companion object {
        const val ARG_STORY_OBJECT = "story.object"
        const val ARG_STORY_CAPTIONS = "story.captions"
    }

    /**
     * Set by whoever opens the dialog; if it is left null, a successful vote still closes the
     * dialog, with no one told.
     */
    var storyVoteListener: StoryVoteListener? = null

    /**
     * Assigned in onCreateDialog; the presenter callbacks read it, so they rely on the dialog
     * having been created first.
     */
    private lateinit var story: FeedStoryModel
    private var captions: List<String> = emptyList()

    private var dialog: AppCompatDialog by clearAfterDestroy()

    override fun createPresenter(): PollPresenter = PollPresenter()

    override fun createFieldsBinder() = BallotDialogControllerBinder()

    override fun onCreateDialog(savedViewState: Bundle?): Dialog {
        // A missing story throws here, so callers must always pass one.
        story = args.getParcelable(ARG_STORY_OBJECT)!!
        captions = args.getStringArrayList(ARG_STORY_CAPTIONS) ?: emptyList()

        dialog = AppCompatDialog(activity!!, R.style.EmptyBlazeDialogTheme).apply {
            // A transparent window background lets the layout's own shape show instead of the
            // theme's window background.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.controller_dialog_ballot)

            // The views are wired only when the dialog is shown, and again on each show.
            setOnShowListener {
                withBindings {
                    closeButton.setOnClickListener { dismissDialog() }
                    // The question is plain for now; the first count update replaces it with the
                    // question plus the count.
                    question.text = story.poll.question
                    setupOptions()

                    voteButton.setOnClickListener {
                        // When offline, a tap does nothing and gives no feedback.
                        if (!globalNetworkStatus) return@setOnClickListener

                        // Anonymous users have to sign up before they can vote
                        if (globalCurrentUser?.isAnonymous == true) {
                            val bundle = Bundlify().apply {
                                put("analytics.source", AnalyticsSignupSource.POLL.source)
                            }.bundle

                            // Closing first means the dialog is gone when the signup screen is
                            // pushed onto this router.
                            dismissDialog()
                            router.pushController(TransactionHelper.generateVerticalTransaction(LoginSignupHomeController(bundle)))
                        } else {
                            // The vote button is enabled only once an option is chosen.
                            val choice = if (firstOptionToggle.isChecked) 1 else 2
                            // A null presenter drops the vote; otherwise the result arrives in
                            // onVoteSubmited.
                            presenter?.submitVote(story, choice)
                        }
                    }
                }
                presenter?.observeVotesCount(story)
            }
        }

        return dialog
    }

    // The captions name the options; the story's own poll options stand in for missing ones.
    private fun BallotDialogControllerBinder.setupOptions() {
        // For example, captions ["Yes"] make the first option "Yes" and the second the poll's
        // option2; an empty list uses both poll options.
        val firstCaption = captions.getOrNull(0) ?: story.poll.option1
        val secondCaption = captions.getOrNull(1) ?: story.poll.option2

        // Using the same caption for the plain, on and off text keeps the label from changing when
        // the toggle flips.
        firstOptionToggle.setText(firstCaption)
        firstOptionToggle.setTextOn(firstCaption)
        firstOptionToggle.setTextOff(firstCaption)

        secondOptionToggle.setText(secondCaption)
        secondOptionToggle.setTextOn(secondCaption)
        secondOptionToggle.setTextOff(secondCaption)

        // Checking one option clears the other without firing its listener and disables the
        // checked one, so exactly one stays chosen.
        firstOptionToggle.setOnCheckedChangeListener { _, _ ->
            secondOptionToggle.setChecked(false, false)
            secondOptionToggle.isEnabled = true
            firstOptionToggle.isEnabled = false
            voteButton.isEnabled = true
        }

        secondOptionToggle.setOnCheckedChangeListener { _, _ ->
            firstOptionToggle.setChecked(false, false)
            firstOptionToggle.isEnabled = true
            secondOptionToggle.isEnabled = false
            voteButton.isEnabled = true
        }
    }

    override fun onVoteSubmited() {
        storyVoteListener?.onStoryVoted()
        dismissDialog()
    }

    /**
     * For the question "Who wins?" and a count of 12, the text becomes "Who wins?", a line break,
     * then "Currently 12 Votes" with 12 in orange.
     */
    override fun onVotesCountUpdated(count: Int) {
        val votesSpan = span {
            +"${story.poll.question}${System.lineSeparator()}Currently "

            foregroundColor(getColor(R.color.orange)) {
                +count.toString()
            }

            +" Votes"
        }
        // If bindings is null, the update is dropped.
        bindings?.question?.setText(votesSpan.build())
    }

    override fun analyticsScreenName(): String = "Voting"

    /**
     * Holds the dialog's views; ButterKnife.bind fills the lateinit fields from the layout and
     * returns the Unbinder that clears them.
     */
    inner class BallotDialogControllerBinder : FieldsBinder {
        @BindView(R.id.ballot_dialog_close) lateinit var closeButton: ImageButton
        @BindView(R.id.ballot_dialog_question) lateinit var question: TextView
        @BindView(R.id.ballot_dialog_first_option) lateinit var firstOptionToggle: UntriggeredToggleButton
        @BindView(R.id.ballot_dialog_second_option) lateinit var secondOptionToggle: UntriggeredToggleButton
        @BindView(R.id.ballot_dialog_vote) lateinit var voteButton: Button

        override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)
    }
}
