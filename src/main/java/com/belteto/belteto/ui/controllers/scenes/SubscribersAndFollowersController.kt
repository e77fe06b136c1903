/*
 * Shows a paged list of the users who follow, or are followed by, the user whose id arrives in the
 * bundle arguments. onCreate reads the id and the list mode and builds the Epoxy adapter
 * controller. onViewInflated wires the views and an endless scroll listener, and for the current
 * user's own subscriptions it also listens to a refresh stream. onPostAttach asks the presenter
 * for the first page when the adapter is empty, and the presenter returns its results through
 * setUsers. retainViewMode keeps the view while detached, so the list survives pushing a profile
 * screen on top.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.airbnb.epoxy.EpoxyRecyclerView
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.EMPTY
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.listeners.EndlessRecyclerViewScrollListener
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.scenes.SubscribersAndFollowersPresenter
import com.belteto.belteto.mvp.view.scenes.SubscribersAndFollowersContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.state.SubscribersRefreshState
import com.belteto.belteto.ui.adapters.controllers.SubscribersAndFollowersAdapterController
import com.belteto.belteto.ui.adapters.listeners.SubscribersAndFollowersItemListener
import com.belteto.belteto.ui.controllers.base.BaseMvpRxController
import com.belteto.belteto.ui.controllers.base.ProgressbarConsumerController
import com.belteto.belteto.ui.controllers.base.ProgressbarProviderController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import timber.log.Timber

/**
 * Shows the subscribers or subscriptions of a user within an epoxy list.
 */
class SubscribersAndFollowersController(args: Bundle) : BaseMvpRxController<SubscribersAndFollowersContract.View,
    SubscribersAndFollowersPresenter,
    SubscribersAndFollowersController.SubscribersAndFollowersControllerBinder>(args),
    SubscribersAndFollowersContract.View, ProgressbarConsumerController {

    /**
     * Built in onCreate, so later lifecycle steps, such as onPostAttach, rely on onCreate having
     * run first.
     */
    internal var adapterController: SubscribersAndFollowersAdapterController by clearAfterDestroy()
        private set
    /**
     * Created in onViewInflated, because it needs the recycler view's layout manager.
     */
    internal var loadMoreListener: EndlessRecyclerViewScrollListener by clearAfterDestroy()

    /**
     * Empty until onCreate reads ARG_USER_ID; a blank value takes the error path there.
     */
    private var profileOwnerId: String = String.EMPTY()
    private var displayFollowers: Boolean = false

    init {
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_subscrbers_and_followers, container, false)
    }

    override fun createPresenter() = SubscribersAndFollowersPresenter()
    override fun createFieldsBinder() = SubscribersAndFollowersControllerBinder()

    override fun onCreate() {
        /**
         *  We need the user id to know whose subscribers/subscriptions to load
         * */
        profileOwnerId = getArgs().getString(ARG_USER_ID, String.EMPTY())
        // On a blank id, an error is posted and the parent's router is asked to pop; if
        // parentController is null, nothing is popped.
        if (profileOwnerId.isBlank()) {
            Timber.e("Attempted to obtain a user subscribed/subscribers but no user id was received.")
            globalErrorHandler.postError(getString(R.string.error_loading_profile))
            parentController?.router?.popCurrentController()
        }

        /**
         * We want to know if this controller should be displaying followers or subscriptions
         */
        displayFollowers = getArgs().getBoolean(ARG_SHOW_FOLLOWERS, false)

        adapterController = SubscribersAndFollowersAdapterController(
            title = if (displayFollowers) getString(R.string.subscribers) else getString(R.string.subscribed_to),
            onItemClickListener = itemClickListener
        ).apply {
            // Epoxy drops models whose id repeats an earlier one, so a user who arrives from both
            // a page load and the refresh stream is shown once.
            setFilterDuplicates(true)
        }
    }


    override fun onViewInflated(view: View) {
        withBindings {
            loadMoreListener = object : EndlessRecyclerViewScrollListener(recyclerView.layoutManager as LinearLayoutManager, 7, 0) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    presenter.apply {
                        // The next page is requested only when at least 20 users are displayed,
                        // using the last username as the cursor. For example, with 25 users shown,
                        // the request continues after the 25th user's username. With 19 users
                        // shown, nothing is requested.
                        if (getCurrentlyDisplayingUsers().size >= 20) {
                            val lastUsername = getCurrentlyDisplayingUsers().last().username
                            adapterController.setData(getCurrentlyDisplayingUsers(), true)
                            if (displayFollowers) {
                                getFollowerUsers(profileOwnerId, lastUsername)
                            } else {
                                getSubscribedUsers(profileOwnerId, lastUsername)
                            }
                        }
                    }
                }
            }
            recyclerView.apply {
                // The adapter is kept when the view leaves the window so the retained view keeps
                // its items, and onDestroyView clears it explicitly.
                setRemoveAdapterWhenDetachedFromWindow(false)
                addOnScrollListener(loadMoreListener)
                setController(adapterController)
            }
            title.text = getArgs().getString(ARG_USERNAME, "")
            closeButton.setOnClickListener { router.popCurrentController() }
            // Only on the current user's own subscriptions list, subscribe and unsubscribe events
            // add or remove users through the presenter. The disposable joins the composition that
            // onDestroy disposes.
            if (profileOwnerId == globalCurrentUser?.uid && !displayFollowers) {
                /* If we're currently on our own profile, listen to subscription changes and update the display list*/
                SubscribersRefreshState
                    .subject()
                    .fromIoToMainThread()
                    .doOnError { error -> Timber.e(error) }
                    .subscribe { (user, subscribed) ->
                        if (subscribed) {
                            presenter.addUserToDisplayingUsers(user)
                        } else {
                            presenter.removeUserFromDisplayingUsers(user.uid)
                        }
                    }.let { disposable ->
                        addDisposableToComposition(disposable)
                    }
            }
        }
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)
        // With a retained view the adapter still holds items, so reattaching does not reload. A
        // null cursor requests the first page.
        if (adapterController.adapter.isEmpty()) {
            progressbarProvider?.showProgressBar()
            if (displayFollowers) {
                presenter.getFollowerUsers(profileOwnerId, null)
            } else {
                presenter.getSubscribedUsers(profileOwnerId, null)
            }
        }
    }

    override fun onPreDetach(controller: Controller, view: View) {
        // Hides the parent's spinner before detaching, so it does not stay visible over the next
        // screen.
        progressbarProvider?.hideProgressBar()
        super.onPreDetach(controller, view)
    }

    override fun onDestroyView(view: View) {
        // Detaches the Epoxy adapter from the recycler view before the view is destroyed.
        bindings?.recyclerView?.adapter = null
        super.onDestroyView(view)
    }

    override fun onDestroy() {
        // Disposes the refresh stream subscription, among others, before the base class tears
        // down.
        disposeSubscriptions()
        super.onDestroy()
    }


    override fun setUsers(users: List<UserModel>, wasLoadingMore: Boolean) {
        // Results with wasLoadingMore false are applied only to an empty adapter. A non-paged
        // result that arrives while items are already shown leaves the list and the progress bar
        // unchanged.
        if (adapterController.adapter.isEmpty() || wasLoadingMore) {
            adapterController.setData(users, false)
            progressbarProvider?.hideProgressBar()
        }
    }

    /**
     * Resolves to the parent only when the parent implements ProgressbarProviderController.
     * Otherwise it is null, and every progress bar call here does nothing.
     */
    override val progressbarProvider: ProgressbarProviderController? get() {
        return parentController as? ProgressbarProviderController
    }

    private val itemClickListener = object : SubscribersAndFollowersItemListener {
        override fun onItemClick(userKey: String) {
            /*** Open the profile of the selected user */
            val tmpArgs = Bundlify()
                .put(ARG_USER_ID, userKey)
                .bundle
            // The profile is pushed onto this controller's router, and only the user id is passed
            // in its arguments.
            val transaction = TransactionHelper.generateTransaction(UserProfileWrapperController(tmpArgs))
            router.pushController(transaction)
        }
    }

    override fun analyticsScreenName() = "Subscribed/Subscribers"

    /**
     * Scene Bindings
     */
    inner class SubscribersAndFollowersControllerBinder : FieldsBinder {
        @BindView(R.id.subscribers_recyclerview)
        lateinit var recyclerView: EpoxyRecyclerView
        @BindView(R.id.subscribers_controller_title)
        lateinit var title: TextView
        @BindView(R.id.subscribers_controller_close)
        lateinit var closeButton: ImageButton

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }

    companion object {
        /**
         * Bundle keys: the user id is required, the follower flag defaults to false, and the
         * username defaults to an empty title.
         */
        const val ARG_USER_ID = "user.id"
        const val ARG_SHOW_FOLLOWERS = "show.followers"
        const val ARG_USERNAME = "username"
    }
}
