/*
 * Mosby MVP contract for a story poll: the presenter submits votes and observes the vote count,
 * which reach the view through its callbacks.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.feed.FeedStoryModel

interface PollContract {

    interface View : MvpView {
        fun onVoteSubmited()
        fun onVotesCountUpdated(count: Int)
    }

    interface Presenter {
        fun observeVotesCount(story: FeedStoryModel)
        fun submitVote(story: FeedStoryModel, votingOption: Int)
    }
}
