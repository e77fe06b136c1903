/*
 * Runs the onboarding screen that lists recommended users and lets the user toggle subscriptions
 * before moving on to sign-up. The controller builds its presenter, an Epoxy adapter controller
 * and a view binder. Once the view is inflated, it connects the recycler to that adapter and wires
 * the toolbar and continue button. On attach, an empty adapter triggers a presenter request for
 * top storytellers, and the presenter's callback hides the progress bar and hands the list to the
 * adapter. Subscribe toggles go to the presenter, which the continue button later asks for the
 * selected count before logging it and pushing the login/sign-up screen.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.airbnb.epoxy.EpoxyRecyclerView
import com.bixlabs.bkotlin.gone
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.mvp.presenter.scenes.OnboardingDiscoverPresenter
import com.belteto.belteto.mvp.view.scenes.OnboardingDiscoverContract
import com.belteto.belteto.ui.adapters.controllers.DiscoverAdapterController
import com.belteto.belteto.ui.adapters.listeners.DiscoverItemListener
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder

import com.bixlabs.bkotlin.Bundlify
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.navigation.TransactionHelper

/**
 * Shows a list of Discover recommended users
 * for the user to subscribe to.
 */
class OnboardingDiscoverController
  : BaseMvpController<OnboardingDiscoverContract.View,
                      OnboardingDiscoverPresenter,
                      OnboardingDiscoverController.OnboardingDiscoverControllerBinder>(),
    OnboardingDiscoverContract.View {

  init {
    // The view is kept while detached, so the list and its bindings survive pushing the sign-up
    // screen and coming back.
    retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
  }

  override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View =
      inflater.inflate(R.layout.controller_scene_onboarding_discover, container, false)

  override fun createPresenter(): OnboardingDiscoverPresenter = OnboardingDiscoverPresenter()

  override fun createFieldsBinder(): OnboardingDiscoverControllerBinder =
      OnboardingDiscoverControllerBinder()

  // Assigned only in onCreate through the private setter, and released by the delegate when the
  // controller is destroyed.
  var adapterController: DiscoverAdapterController by clearAfterDestroy()
    private set

  override fun onCreate() {
    // Duplicate filtering makes Epoxy drop models whose ids repeat, so a user listed twice shows
    // once.
    this.adapterController = DiscoverAdapterController(true).apply { setFilterDuplicates(true) }
  }

  override fun onViewInflated(view: View) {
    withBindings {
      // The recycler keeps its adapter when detached from the window, which together with the
      // retained view avoids rebuilding the list on return.
      recyclerView.setRemoveAdapterWhenDetachedFromWindow(false)
      recyclerView.setController(this@OnboardingDiscoverController.adapterController)

      toolbar.setNavigationOnClickListener {
        router.popCurrentController()
      }

      continueButton.setOnClickListener {

        // Analytics for selected users at this point
        // ------------------------------------------ //

        val subscribedCount = this@OnboardingDiscoverController.presenter.getSelectedStorytellers().size
        // The count is read at click time, so it reflects every toggle made up to the press.
        AnalyticsHelper.logEvent("Selected Storytellers") { mapOf(
            "subscribed_count" to subscribedCount) }

        // ------------------------------------------ //

        val options = Bundlify().apply {
          // These options tell the login/sign-up screen that it was opened from onboarding and
          // which analytics source to report.
          put("is.onboarding.signup", true)
          put("analytics.source", AnalyticsSignupSource.ONBOARDING.source)
        }
        router.pushController(
            TransactionHelper.generateTransaction(LoginSignupHomeController(options.bundle)))
      }
    }
  }

  override fun onPostAttach(controller: Controller, view: View) {
    // An empty adapter means nothing has been loaded yet. For example, returning from the sign-up
    // screen with a filled list skips the fetch. If a load returned no users, each attach fetches
    // again.
    val isAdapterNew = this.adapterController.adapter.isEmpty()
    if (isAdapterNew) {
      this.presenter.getTopStorytellers()
      return
    }
  }

  override fun onTopStorytellersLoaded(users: List<DiscoverUserModel>) {
    // The null-aware calls skip hiding when the result arrives while no view is bound, but the
    // data is still handed to the adapter.
    this.bindings?.progressBar?.gone()
    this.adapterController.setData(users, this.itemClickListener, false)
  }

  /**
   * A callback used by the DiscoverAdapterController to handle
   * pressed buttons (item click & Subscribe buttons).
   */
  private val itemClickListener = object : DiscoverItemListener {
    // Taps on an item do nothing on this screen; only the subscribe toggle has an effect.
    override fun onItemClick(userKey: String) { /* No-op */ }
    override fun onSubscribe(userKey: String, username: String, newStatus: Boolean) {
      // Take the new status and subscribe/unsubscribe from this user.
      if (newStatus) {
        // The presenter keeps the selection that the continue button later counts.
        this@OnboardingDiscoverController.presenter.addStoryteller(userKey, username)
      } else {
        this@OnboardingDiscoverController.presenter.deleteStoryTeller(userKey)
      }
    }
  }

  // Name under which this screen is reported to analytics.
  override fun analyticsScreenName(): String? = "Onboarding Discover"

  inner class OnboardingDiscoverControllerBinder : FieldsBinder {

    @BindView(R.id.onboarding_discover_toolbar) lateinit var toolbar: Toolbar

    @BindView(R.id.onboarding_discover_recyclerview) lateinit var recyclerView: EpoxyRecyclerView

    @BindView(R.id.onboarding_discover_progressbar) lateinit var progressBar: ProgressBar

    @BindView(R.id.onboarding_discover_continue) lateinit var continueButton: Button

    /**
     * ButterKnife fills the lateinit fields here, so reading any of them before bind runs throws.
     */
    override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)
  }

}
