/*
 * Declares a wrapper that loads one story by id for a reason; the view receives the story with
 * that reason or a not-found signal, and the presenter also reports whether the user is anonymous.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.domain.models.feed.FeedStoryModel

interface StoriesFeedWrapperContract {

    interface View : MvpView {
        fun onStoryLoadedFromId(story: FeedStoryModel, reason: ReasonToLoadStory)
        fun onStoryLoadedFromIdNotFound()
    }

    interface Presenter {
        fun getStoryFromId(storyId: String, reason: ReasonToLoadStory)
        fun isUserAnonymous() : Boolean
    }
}
