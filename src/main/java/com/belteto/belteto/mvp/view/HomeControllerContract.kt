/*
 * Declares the presenter and view sides of an MVP pair whose view is a Mosby MvpView. The
 * presenter mixes long-lived observations with one-shot checks and actions, and the view receives
 * outcomes as callbacks such as swapped users, new stories and network changes. The Presenter
 * interface extends no Mosby presenter type, so any attach and detach wiring belongs to the
 * implementing class.
 */
package com.belteto.belteto.mvp.view

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.domain.models.configurations.AppConfigurationModel
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.user.UserModel

interface HomeControllerContract {

    /**
     * Each subscribe or observe method here has a matching unsubscribe or stop method, so every
     * observation an implementation opens has a declared place to be released.
     */
    interface Presenter {
        fun subscribeToChangeAuthListenerStatus()
        fun unsubscribeFromChangingAuthListenerStatus()
        fun subscribeToNewPublishedStory()
        fun unsubscribeFromNewPublishedStory()
        fun createEmptyStory(storyType: StoryType)
        fun subscribeToConsumeStrikes()
        fun unsubscribeFromConsumingStrikes()
        fun needsToDisplayReadingTip(): Boolean
        fun observeBasicRequiredInformation()
        fun stopObservingBasicRequiredInformation()
        fun registerOneSignalPushToken()
        fun observeNetworkStatus()
        fun stopObservingNetworkStatus()
        fun observeCurrentUser()
        fun stopObservingCurrentUser()
        fun observeContest()
        fun stopObservingContests()
        fun needsToShowChangelog(): Boolean
        /**
         * deepLinkDeviceId is non-null while the uid passed to giveFirstTimeBlazeIfNeeded is
         * nullable, so that method's implementations must handle a missing id.
         */
        fun payLinkReferralBonusIfNeeded(deepLinkDeviceId: String)
        fun giveFirstTimeBlazeIfNeeded(uid: String?)
    }

    interface View : MvpView {
        fun onGlobalCurrentUserSwapped(user: UserModel)
        fun onNewStoryPublished(story: FeedStoryModel)
        fun onNewStoryCreated(story: FeedStoryModel)
        fun onContestInvitesNeedDisplay(uid: String)
        fun reactToAppVersionUpdates(appConfig: AppConfigurationModel)
        fun reactToNetworkChanges(networkStatus: Boolean)
        fun onAccountDeleted()
        fun onRequiredBasicInformationLoaded()
    }

}
