/*
 * Mosby MVP contract for opening a story or series by id: the view hears of the loaded story or of
 * a missing one.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.domain.models.feed.FeedStoryModel

interface SearchContract {

    interface View : MvpView {
        /**
         * Carries the same reason, source, sourceCategory and type parameters that getStoryFromId
         * takes, with the story.
         */
        fun onStoryLoadedFromId(story: FeedStoryModel, reason: ReasonToLoadStory, source: String?, sourceCategory: String?, type: String)
        fun onStoryLoadedFromIdNotFound()
    }

    interface Presenter {
        fun getSeriesFromId(seriesId: String, reason: ReasonToLoadStory, type: String)
        fun getStoryFromId(storyId: String, reason: ReasonToLoadStory, source: String?, sourceCategory: String?, type: String)
    }
}
