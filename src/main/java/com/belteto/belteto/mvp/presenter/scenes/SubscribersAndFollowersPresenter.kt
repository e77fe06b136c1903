/*
 * Loads pages of either subscribed users or follower users for a user id and appends each page to
 * one list that the view shows. A page starts after the optional last observed user name. Single
 * users can also be added to or removed from that list, and each change that takes effect pushes
 * the whole list to the view again. detachView disposes every pending load before the base class
 * detaches.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.bixlabs.bkotlin.addIfNotExist
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.profile.GetFollowerUsersInteractor
import com.belteto.belteto.mvp.model.interactors.profile.GetSubscribedUsersInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.SubscribersAndFollowersContract
import org.kodein.di.generic.instance
import timber.log.Timber

class SubscribersAndFollowersPresenter : BaseMvpRxPresenter<SubscribersAndFollowersContract.View>(),
        SubscribersAndFollowersContract.Presenter {

    private val getSubscribedUsersInteractor: GetSubscribedUsersInteractor by instance()
    private val getFollowerUsersInterctor: GetFollowerUsersInteractor by instance()
    
    /**
     * Both getSubscribedUsers and getFollowerUsers append to this one list, and nothing in this
     * class clears it, so pages accumulate for the life of the presenter.
     */
    private val currentlyDisplayedUsers: MutableList<UserModel> = mutableListOf()
    
    override fun getSubscribedUsers(userId: String, lastObservedUsername: String?) {
        val params = InteractorParams.create()
        params.putString("user.id", userId)
        // With a null cursor the key is left out of the params entirely; a blank but non-null name
        // is still put in.
        lastObservedUsername?.let { params.putString("last.observed.user.name", it) }
        
        val subscription = getSubscribedUsersInteractor.build(params)
                .fromIoToMainThread()
                .doOnError { t: Throwable ->
                    if (Timber.treeCount() > 0) {
                        Timber.e(t, "Error in SubscribersAndFollowersPresenter::getSubscribedUsers")
                    }
                }
                .subscribe { usersResults ->
                    currentlyDisplayedUsers.addAll(currentlyDisplayedUsers.size, usersResults)
                    // The flag is false on a first load (null or blank cursor) and true on later
                    // pages; an empty string cursor counts as a first load here.
                    view.setUsers(currentlyDisplayedUsers, !lastObservedUsername.isNullOrBlank())
                }
        
        addDisposableToComposition(subscription)
    }
    
    override fun getFollowerUsers(userId: String, lastObservedUsername: String?) {
        val params = InteractorParams.create()
        params.putString("user.id", userId)
        lastObservedUsername?.let { params.putString("last.observed.user.name", it) }
        
        val subscription = getFollowerUsersInterctor.build(params)
                .fromIoToMainThread()
                .doOnError { t: Throwable ->
                    if (Timber.treeCount() > 0) {
                        Timber.e(t, "Error in SubscribersAndFollowersPresenter::getFollowerUsers")
                    }
                }
                .subscribe { usersResults ->
                    currentlyDisplayedUsers.addAll(currentlyDisplayedUsers.size, usersResults)
                    // Same append-and-flag rule as getSubscribedUsers, on the same shared list.
                    view.setUsers(currentlyDisplayedUsers, !lastObservedUsername.isNullOrBlank())
                }
        
        addDisposableToComposition(subscription)
    }
    
    override fun addUserToDisplayingUsers(user: UserModel) {
        // The view is refreshed only when addIfNotExist reports that the user went in.
        if (currentlyDisplayedUsers.addIfNotExist(user)) {
            view.setUsers(currentlyDisplayedUsers, true)
        }
    }
    
    override fun removeUserFromDisplayingUsers(userKey: String) {
        // Removes every entry whose uid matches, not just the first, and refreshes only if at
        // least one was removed.
        if (currentlyDisplayedUsers.removeAll { it.uid == userKey }) {
            view.setUsers(currentlyDisplayedUsers, true)
        }
    }
    
    /**
     * Returns the live mutable list typed as List, so the caller sees later changes.
     */
    override fun getCurrentlyDisplayingUsers(): List<UserModel> = currentlyDisplayedUsers
    
    override fun detachView(retainInstance: Boolean) {
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
