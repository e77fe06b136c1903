/*
 * Declares a Mosby MVP contract for managing a story's writers: loading current writers,
 * suggesting and searching followers, updating the list, realtime observation and special-event
 * invites.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel

interface InviteWritersContract{

    interface Presenter{
        fun getStoryWritersData(writersIds: List<String>)
        /**
         * lastQueriedUsername defaults to null.
         */
        fun getFollowerUsers(currentStoryId: String, lastQueriedUsername: String? = null)
        fun findFollowersOnFirebase(username: String, currentStoryId: String)
        fun updateWriters(myStoryObject: FeedStoryModel, writers: List<String>)
        fun startRealTimeStoryWritersObservation(storyId: String)
        /**
         * The stop call takes no story id, so it ends whatever the presenter is tracking.
         */
        fun stopRealTimeStoryWritersObservation()
        fun inviteUserToSpecialEvent(inviteId: String, eventTitle: String, story: FeedStoryModel, users: List<String>)
    }

    interface View: MvpView{
        /**
         * Current writers arrive as DiscoverUserModel, but suggestions arrive as UserModel.
         */
        fun onWritersDataLoaded(writersLoaded: List<DiscoverUserModel>)
        fun onWritersSuggestedLoaded(writersSuggestedLoaded: List<UserModel>)
        fun onWritersUpdated(story: FeedStoryModel)
        /**
         * The error callback carries no detail, so the view cannot tell which operation failed.
         */
        fun onError()
        fun onSpecialEventInvitationSent()
    }
}
