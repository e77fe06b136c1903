/*
 * Shows a list of users fed by the presenter, with a search field that switches the list to search
 * results. The Epoxy adapter controller is created once per controller and wired to each inflated
 * view. Debounced text changes either reload the default list or clear it and ask the presenter
 * for a match. Results come back through setDiscoverUsers, which hides the parent's progress bar
 * and feeds the adapter. While attached, a keyboard listener hides the parent's bottom bar during
 * typing, and item taps push either a login flow or a profile screen.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.airbnb.epoxy.EpoxyRecyclerView
import com.amplitude.api.Amplitude
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.EMPTY
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.hideKeyboard
import com.bluelinelabs.conductor.Controller
import com.crashlytics.android.Crashlytics
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.mvp.presenter.scenes.DiscoverPresenter
import com.belteto.belteto.mvp.view.scenes.DiscoverContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.adapters.controllers.DiscoverAdapterController
import com.belteto.belteto.ui.adapters.listeners.DiscoverItemListener
import com.belteto.belteto.ui.controllers.base.BaseMvpRxController
import com.belteto.belteto.ui.controllers.base.BottomNavigationBarProviderController
import com.belteto.belteto.ui.controllers.base.ProgressbarConsumerController
import com.belteto.belteto.ui.controllers.base.ProgressbarProviderController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class DiscoverController : BaseMvpRxController<DiscoverContract.View, DiscoverPresenter, DiscoverController.DiscoverControllerBinder>(),
        DiscoverContract.View, ProgressbarConsumerController {

    companion object {
        const val CONTROLLER_TAG = "discover.controller"
    }

    init {
        // Keeps the inflated view when the controller detaches, so the list and the typed search
        // text survive detach and re-attach.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    //region presenter
    override fun createPresenter() = DiscoverPresenter()
    //endregion


    //region bindings
    inner class DiscoverControllerBinder : FieldsBinder {
        // Both fields are set by ButterKnife.bind; reading them before bind throws, as they are
        // lateinit.
        @BindView(R.id.discover_search_field)
        lateinit var searchField: TextView
        @BindView(R.id.discover_recyclerview)
        lateinit var recyclerView: EpoxyRecyclerView

        override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)
    }

    override fun createFieldsBinder(): DiscoverControllerBinder = DiscoverControllerBinder()
    //endregion

    //region lifecycle events
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View
            = inflater.inflate(R.layout.controller_scene_discover, container, false)


    private var keyboardVisibilityEvent: Unregistrar? = null

    private var searchDisposable: Disposable? = null

    /**
     * Created in onCreate rather than per view, so a new view attaches to models that are already
     * loaded.
     */
    internal var adapterController by clearAfterDestroy<DiscoverAdapterController>()
        private set

    override fun onCreate() {
        adapterController = DiscoverAdapterController().apply {
            // Models with duplicate ids are filtered out instead of raising an error.
            this.setFilterDuplicates(true)
        }
    }

    override fun onViewInflated(view: View) {
        super.onViewInflated(view)

        withBindings {
            // The adapter stays on the RecyclerView across window detach, matching the retained
            // view; onDestroyView releases it explicitly.
            recyclerView.setRemoveAdapterWhenDetachedFromWindow(false)
            recyclerView.setController(adapterController)
            // skip(1) below drops the first debounced value, which is the current text that
            // textChanges emits on subscription.
            searchField.text = ""
            val disposable = RxTextView
                    .textChanges(searchField)
                    .debounce(800, TimeUnit.MILLISECONDS)
                    .skip(1)
                    .map {
                        // Worked cases: "ab" or "   " reload the default list and map to empty,
                        // which the subscriber ignores; " ann " has length 5 and maps to "ann".
                        // The length check uses the untrimmed text, so "  a " (length 4) becomes
                        // the query "a".
                        when {
                            it.isBlank() || it.length <= 2 -> {
                                presenter.getDiscoverUsers()
                                String.EMPTY
                            }
                            it.length > 2 -> it.toString().trim()
                            else -> String.EMPTY
                        }
                    }
                    .fromIoToMainThread()
                    .subscribe {
                        // The list is emptied in search mode and the progress bar stays up until
                        // the presenter answers through setDiscoverUsers.
                        if (it.isNotBlank()) {
                            setDiscoverUsers(ArrayList(), true)
                            progressbarProvider?.showProgressBar()
                            presenter.findUserOnFirebase(it)
                        }

                    }

            // Also kept in searchDisposable so it can be disposed alone with its view, while the
            // composition is cleared in onDestroy.
            addDisposableToComposition(disposable)
            searchDisposable = disposable
        }
    }

    override fun onPreAttach(controller: Controller, view: View) {
        super.onPreAttach(controller, view)
        // Runs before each attach, so the presenter is bound again every time the controller comes
        // back.
        presenter.bindToControllerLifecycle(this)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Registered on each attach and unregistered in onPreDetach, so only an attached
        // controller toggles the bar.
        keyboardVisibilityEvent = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                val _controller = parentController
                // Without a parent that offers a bottom bar, keyboard changes are ignored.
                if (_controller !is BottomNavigationBarProviderController) return
                when {
                    isOpen -> _controller.hideBottomNavigationBar()
                    else -> _controller.showBottomNavigationBar()
                }
            }
        })
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)

        // Loading and the subscription-change listener start only while the adapter has no models,
        // so re-attaching a view that already shows users does not reload them.
        if (adapterController.adapter.isEmpty()) {
            progressbarProvider?.showProgressBar()
            presenter.getDiscoverUsers()
            presenter.subscribeToSubscriptionChanges()
        }
    }

    override fun onPreDetach(controller: Controller, view: View) {
        // The progress bar belongs to the parent, so it is hidden here in case a request is still
        // pending when leaving.
        progressbarProvider?.hideProgressBar()
        keyboardVisibilityEvent?.unregister()
        super.onPreDetach(controller, view)
    }

    override fun onDestroyView(view: View) {
        // Removing the adapter here is needed because removal on window detach was turned off in
        // onViewInflated.
        bindings?.recyclerView?.adapter = null
        // The search text subscription belongs to this view and is recreated when a new view is inflated.
        searchDisposable?.dispose()
        searchDisposable = null
        // Counterpart of subscribeToSubscriptionChanges in onPostAttach.
        presenter.unsubscribeFromSubscribtionChanged()
        super.onDestroyView(view)
    }

    override fun onDestroy() {
        // Controller-wide subscriptions are disposed when it is destroyed; the search text
        // subscription is already disposed with its view.
        disposeSubscriptions()
        super.onDestroy()
    }
    //endregion

    //region contract implementation
    override fun setDiscoverUsers(users: List<DiscoverUserModel>, isSearch: Boolean, shouldScrollToTop: Boolean) {
        progressbarProvider?.hideProgressBar()
        this.adapterController.setData(users, itemClickListener, isSearch)
        if (shouldScrollToTop) {
            // The scroll runs 150 ms later on the main looper, after the adapter has received the
            // new models; bindings may be null by then.
            Handler(this.context.mainLooper).postDelayed({
                attempt { bindings?.recyclerView?.smoothScrollToPosition(0) }
            }, 150)
        }
    }

    /**
     * Read from the current parent on each access; when the parent offers no progress bar it is
     * null and every progress call here does nothing.
     */
    override val progressbarProvider: ProgressbarProviderController? get() = parentController as? ProgressbarProviderController
    //endregion

    private val itemClickListener: DiscoverItemListener = object : DiscoverItemListener {
        override fun onSubscribe(userKey: String, username: String, status: Boolean) {
            when {
                // Anonymous users get the login/signup flow with FOLLOW as analytics source
                // instead of a follow, pushed on the parent's router rather than this one.
                presenter.isUserAnonymous() -> Bundlify().apply {
                    put("analytics.source", AnalyticsSignupSource.FOLLOW.source)
                }.bundle.let {
                    parentController?.router?.pushController(TransactionHelper.generateVerticalTransaction(LoginSignupHomeController(it)))
                }
                else                     -> {
                    // The traits read globalCurrentUser counts at once, using 0 when no user is
                    // set.
                    presenter.followUser(userKey, username)
                    val map = mapOf("user_id" to userKey, "username" to username)
                    AnalyticsHelper.updateUserTraits { mapOf("subscribed" to (globalCurrentUser?.followingCount ?: 0), "subscribers" to (globalCurrentUser?.followersCount ?: 0)) }
                    AnalyticsHelper.updateUserTraits { mapOf("subscribed" to (globalCurrentUser?.followingCount?:0)) }
                    attempt {
                        if (map != null) Amplitude.getInstance().logEvent("Subscribed To User", JSONObject(map))
                        else Amplitude.getInstance().logEvent("Subscribed To User")
                        Crashlytics.setString("last action","Subscribed To User")
                    }
                }
            }

        }

        override fun onItemClick(userKey: String) {
            Bundlify().apply {
                put("user.id", userKey)
            }.bundle.let {
                // The profile is pushed on this controller's own router after the keyboard is
                // hidden.
                TransactionHelper.generateTransaction(UserProfileWrapperController(it) as Controller).let {
                    hideKeyboard(activity!!)
                    router?.pushController(it)
                }
            }

        }

    }

    override fun analyticsScreenName(): String = "Search"
}
