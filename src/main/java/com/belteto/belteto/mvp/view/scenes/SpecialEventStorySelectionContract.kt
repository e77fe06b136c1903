/*
 * Declares turning a feed story into a solo story; the view receives the created story or a bare
 * error.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.feed.FeedStoryModel

interface SpecialEventStorySelectionContract {

    interface View : MvpView {
        fun onError()
        fun onSoloStoryCreated(story: FeedStoryModel)
    }

    interface Presenter {
        fun createSoloStory(story: FeedStoryModel)
    }
}
