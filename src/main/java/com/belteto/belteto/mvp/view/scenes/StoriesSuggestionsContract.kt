/*
 * Pairs a view with no callbacks and a presenter that votes on a story, with the vote given as an
 * Int.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.feed.FeedStoryModel

interface StoriesSuggestionsContract {

    interface View : MvpView {
    }

    interface Presenter {
        fun voteForStory(story: FeedStoryModel, vote: Int)
    }
}
