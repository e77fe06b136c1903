/*
 * Loads trending users from the API for an onboarding screen, marks the ones already saved locally
 * as selected, and lets the view add or remove selections. getTopStorytellers fills a shared list;
 * addStoryteller and deleteStoryTeller change entries in that list by key and hand the same list
 * back to the view. getSelectedStorytellers reads the subscribed entries from it. Each Rx
 * subscription is passed to addDisposableToComposition, and all are disposed when the view
 * detaches.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.utils.S3Helper
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.onboarding.DeleteStorytellerInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedStorytellersInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SaveLocalSelectedStorytellerInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.mvp.view.scenes.OnboardingDiscoverContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getTrendingUsers

import java.util.concurrent.CopyOnWriteArrayList

import org.kodein.di.generic.instance

import timber.log.Timber

class OnboardingDiscoverPresenter : OnboardingDiscoverContract.Presenter, BaseMvpRxPresenter<OnboardingDiscoverContract.View>() {

    private val getLocalSelectedStorytellersInteractor: GetLocalSelectedStorytellersInteractor by instance()
    private val saveLocalSelectedStorytellerInteractor: SaveLocalSelectedStorytellerInteractor by instance()
    private val deleteStorytellerInteractor: DeleteStorytellerInteractor by instance()

    /**
     * Replaced as a whole after each successful load and edited in place afterwards. Until a load
     * succeeds it is empty, so add and delete match nothing and the view receives an empty list.
     */
    private val currentlyDisplayedStorytellers: CopyOnWriteArrayList<DiscoverUserModel> = CopyOnWriteArrayList()

    override fun getTopStorytellers() {
        // The API response becomes models, which are then joined with the locally saved
        // selections. If that local Maybe completes without a value, nothing reaches subscribe and
        // the view is not updated.
        val disposable = ApiClient.getTrendingUsers()
                .fromIoToMainThread()
                .map { response ->
                    val users = ArrayList<DiscoverUserModel>()
                    response.users.forEach {
                        // The avatar URL is built from the user's key, not from any field of the
                        // response.
                        val avatarUrl = S3Helper.getProfilePictureUrl(it.key)
                        users.add(DiscoverUserModel(it.key, it.username, avatarUrl,
                                isVerified = it.verified))
                    }
                    users
                }.flatMapMaybe { users ->
                    getLocalSelectedStorytellersInteractor.build(null)
                            .fromIoToMainThread()
                            .map { selectedStorytellers ->
                                users.forEach { user ->
                                    user.isSubscribed = selectedStorytellers.any { it.first == user.key }
                                }
                                // A user counts as subscribed when any saved selection's first
                                // element equals its key. For example, a saved ("42", …) marks the
                                // user with key "42".
                                users
                            }
                }
                .doOnError { e ->
                    if (Timber.treeCount() > 0)
                        // Errors are logged only when a Timber tree is planted.
                        Timber.e(e, "Error on OnboardingDiscoverPresenter::getTopStorytellers")
                }.subscribe { users ->
                    currentlyDisplayedStorytellers.clear()
                    currentlyDisplayedStorytellers.addAll(users)
                    // The view receives the live list, not a copy, so later add or delete changes
                    // show up in the same object.
                    view.onTopStorytellersLoaded(currentlyDisplayedStorytellers)
                }
        addDisposableToComposition(disposable)
    }

    override fun addStoryteller(userId: String, username: String) {
        val params = InteractorParams.create()
        params.putString("user.id", userId)
        params.putString("user.username", username)

        val disposable = saveLocalSelectedStorytellerInteractor.build(params)
                .fromIoToMainThread()
                .doOnError { e ->
                    if (Timber.treeCount() > 0)
                        Timber.e(e, "Error on OnboardingDiscoverPresenter::addStoryteller")
                }
                .subscribe {
                    // The selection is saved even if no displayed user matches. In that case no
                    // flag changes, but the view is still refreshed. Only the first entry with
                    // this key is flagged.
                    currentlyDisplayedStorytellers.firstOrNull { userId == it.key }
                            ?.apply { isSubscribed = true }
                    view.onTopStorytellersLoaded(currentlyDisplayedStorytellers)
                }
        addDisposableToComposition(disposable)
    }

    override fun deleteStoryTeller(userId: String) {
        val params = InteractorParams.create()
        params.putString("user.id", userId)

        val disposable = deleteStorytellerInteractor.build(params)
                .fromIoToMainThread()
                .doOnError { e ->
                    if (Timber.treeCount() > 0)
                        Timber.e(e, "Error on OnboardingDiscoverPresenter::deleteStoryTeller")
                }
                .subscribe {
                    // Mirrors addStoryteller: the entry is cleared only after the delete
                    // interactor succeeds.
                    currentlyDisplayedStorytellers.firstOrNull { userId == it.key }
                            ?.apply { isSubscribed = false }
                    view.onTopStorytellersLoaded(currentlyDisplayedStorytellers)
                }
        addDisposableToComposition(disposable)
    }

    /**
     * Builds a new list of the flagged entries in display order. It is empty before the first
     * successful load.
     */
    override fun getSelectedStorytellers(): List<DiscoverUserModel> {
        val selectedUsers = ArrayList<DiscoverUserModel>()
        currentlyDisplayedStorytellers.forEach {
            if (it.isSubscribed)
                selectedUsers.add(it)
        }
        return selectedUsers
    }

    override fun detachView(retainInstance: Boolean) {
        // Subscriptions are disposed before the base detach runs.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
