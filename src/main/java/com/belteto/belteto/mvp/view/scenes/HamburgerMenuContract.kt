/*
 * Declares a Mosby MVP contract with a notifications-count reset and a story lookup by id that
 * reports found or not found.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.domain.models.feed.FeedStoryModel

interface HamburgerMenuContract{

    interface Presenter{
        fun resetNotificationsCount()
        fun getStoryFromId(storyId: String, reason: ReasonToLoadStory, navigatorControllerViewId: String?, navigatorCategory: String?)
    }

    interface View: MvpView{
        /**
         * This callback receives the same reason and navigator values that getStoryFromId takes,
         * so the request context can travel with the result.
         */
        fun onStoryLoadedFromId(story: FeedStoryModel, reasonToLoadStory: ReasonToLoadStory, navigatorControllerViewId: String?, navigatorCategory: String?)
        fun onStoryLoadedFromIdNotFound()
    }
}
