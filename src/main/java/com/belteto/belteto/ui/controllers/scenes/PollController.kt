/*
 * Shows a two-option poll for a feed story and lets the user vote on it before a deadline, as a
 * Conductor controller backed by PollPresenter. onCreate reads the story from the arguments, and
 * onViewInflated then binds the question, the options and the vote button, and starts a countdown.
 * The two option toggles exclude each other, and picking one reveals the vote button. A vote goes
 * to the presenter, or an anonymous user is sent to sign up. Live vote counts come back through
 * onVotesCountUpdated, and a submitted vote or an expired timer both end in onVoteSubmited, which
 * notifies the target controller and pops this screen.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.longToast
import com.bixlabs.bkotlin.show
import com.bixlabs.bkotlin.span
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.extensions.getColor
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.extensions.longToast
import com.belteto.belteto.common.listeners.StoryVoteListener
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.timeLeftForVoting
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.mvp.presenter.scenes.PollPresenter
import com.belteto.belteto.mvp.view.scenes.PollContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.views.UntriggeredToggleButton
import java.util.concurrent.TimeUnit
import timber.log.Timber

class PollController(args: Bundle) : BaseMvpController<PollContract.View, PollPresenter, PollController.PollControllerBinder>(args), PollContract.View {

    /**
     * Assigned only in startPollCountdown, so onPreDetach checks isInitialized before cancelling
     * it.
     */
    private lateinit var countdown: CountDownTimer

    /**
     * Holds the poll views that ButterKnife fills when bind is given the inflated layout; the
     * returned Unbinder releases them.
     */
    inner class PollControllerBinder : FieldsBinder {
        @BindView(R.id.poll_close_button)
        lateinit var closeButton: ImageButton
        @BindView(R.id.poll_current_votes_count)
        lateinit var currentVotesCount: TextView
        @BindView(R.id.poll_time_remaining)
        lateinit var timeRemaining: TextView
        @BindView(R.id.poll_question)
        lateinit var question: AppCompatTextView
        @BindView(R.id.poll_first_option)
        lateinit var firstOptionToggle: UntriggeredToggleButton
        @BindView(R.id.poll_second_option)
        lateinit var secondOptionToggle: UntriggeredToggleButton
        @BindView(R.id.poll_vote_button)
        lateinit var voteButton: Button

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_poll, container, false)
    }

    override fun createPresenter(): PollPresenter {
        return PollPresenter()
    }

    override fun createFieldsBinder(): PollControllerBinder {
        return PollControllerBinder()
    }


    override fun analyticsScreenName(): String {
        return "Voting"
    }


    /**
     * Read once in onCreate and then used by view setup, the countdown and every presenter call.
     */
    private lateinit var story: FeedStoryModel

    override fun onCreate() {
        // getParcelable returns null when ARG_STORY_OBJECT is absent, and the !! then throws a
        // NullPointerException.
        story = args.getParcelable<FeedStoryModel>(ARG_STORY_OBJECT)!!
        if (!this::story.isInitialized) {
            Timber.treeCount().takeIf { it > 0 }?.run {
                val error: Throwable? = null
                Timber.e(error, "Attempted to vote on a story but no story object was received")
            }

            activity?.longToast("There has been an error attempting to vote on this story. Please try again later")
            router.popCurrentController()
        }
    }

    override fun onViewInflated(view: View) {
        withBindings {
            closeButton.setOnClickListener { router.popCurrentController() }

            voteButton.setOnClickListener {
                // While globalNetworkStatus is false, a tap on the vote button does nothing.
                if (!globalNetworkStatus) return@setOnClickListener

                // Anonymous users have to sign up before they can vote
                if (globalCurrentUser?.isAnonymous == true) {
                    // Tags the signup screen with the poll as its analytics source.
                    val bundle = Bundlify().apply {
                        put("analytics.source", AnalyticsSignupSource.POLL.source)
                    }.bundle

                    router.pushController(TransactionHelper.generateVerticalTransaction(LoginSignupHomeController(bundle)))
                } else {
                    // The choice is 1 when the first toggle is checked and 2 otherwise, so any
                    // state where the first option isn't checked votes for the second.
                    val choice = if (firstOptionToggle.isChecked) 1 else 2
                    presenter.submitVote(story, choice)
                }
            }

            // These steps need the bound views, so they run here rather than in onCreate.
            question.setText(story.poll.question)
            setupOptions()
            startPollCountdown()
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Runs on every attach, and each count the presenter reports comes back through
        // onVotesCountUpdated.
        presenter.observeVotesCount(story)
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super<BaseMvpController>.onPostAttach(controller, view)

        //As a default, make sure that the previous controller on the backstack is our target
        if (targetController == null) {
            // Index backstackSize - 2 is the entry just below this controller; with three entries,
            // that is index 1.
            targetController = router.backstack[router.backstackSize - 2].controller()
        }
    }

    override fun onPreDetach(controller: Controller, view: View) {
        super.onPreDetach(controller, view)
        // The timer is cancelled on detach so that its ticks and onFinish stop firing for a screen
        // that is no longer showing.
        if (this::countdown.isInitialized) {
            countdown.cancel()
        }
    }

    override fun onVoteSubmited() {
        (targetController as? StoryVoteListener)?.onStoryVoted()
        router.popCurrentController()
    }

    override fun onVotesCountUpdated(count: Int) {
        // For a count of 12 this builds "Currently 12 Votes", with only the number coloured
        // orange.
        val votesSpan = span {
            +"Currently "

            foregroundColor(getColor(R.color.orange)) {
                +count.toString()
            }

            +" Votes"
        }
        // If the views are unbound when a count arrives, the update is dropped.
        bindings?.currentVotesCount?.setText(votesSpan.build())
    }

    internal fun setupOptions() {
        withBindings {
            // The on, off and plain labels are all the same text, so checking a toggle doesn't
            // change its label.
            firstOptionToggle.setText(story.poll.option1)
            firstOptionToggle.setTextOn(story.poll.option1)
            firstOptionToggle.setTextOff(story.poll.option1)

            secondOptionToggle.setText(story.poll.option2)
            secondOptionToggle.setTextOn(story.poll.option2)
            secondOptionToggle.setTextOff(story.poll.option2)

            // Checking this option unchecks the other one, re-enables it and disables this toggle
            // so it can't be tapped off again, which keeps at most one option checked. The
            // isChecked argument is ignored.
            firstOptionToggle.setOnCheckedChangeListener { toggle, isChecked ->
                secondOptionToggle.setChecked(false, false)
                secondOptionToggle.setEnabled(true)
                firstOptionToggle.setEnabled(false)
                voteButton.show()
            }

            secondOptionToggle.setOnCheckedChangeListener { toggle, isChecked ->
                firstOptionToggle.setChecked(false, false)
                firstOptionToggle.setEnabled(true)
                secondOptionToggle.setEnabled(false)
                voteButton.show()
            }
        }

    }

    internal fun startPollCountdown() {
        // Milliseconds left until voting closes; this value is the timer's total length.
        val millisRemaining = story.timeLeftForVoting()

        // Ticks once a minute, so the remaining time shown is refreshed at minute steps.
        countdown = object : CountDownTimer(millisRemaining, TimeUnit.MINUTES.toMillis(1)) {
            override fun onFinish() {
                longToast(getString(R.string.expired_poll_message))
                // Expiry reuses the post-vote path, so the target controller is notified and the
                // screen is popped.
                onVoteSubmited()
            }
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Prints whole hours and then minutes within the hour, with hours not wrapped at
                // 24. For example, 5,400,000 ms gives "01:30" and 90,061,000 ms gives "25:01".
                bindings?.timeRemaining?.setText(String.format("%02d:%02d", millisUntilFinished / 3600000, millisUntilFinished / 60000 % 60))
            }
        }

        countdown.start()
    }

    companion object {
        /**
         * The argument key that onCreate reads the FeedStoryModel from.
         */
        const val ARG_STORY_OBJECT = "story.object"
    }
}
