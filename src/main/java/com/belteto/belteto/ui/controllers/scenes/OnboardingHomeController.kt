/*
 * Shows the onboarding landing screen and sends each of its two buttons to a different next
 * screen. The presenter factory, binder factory and inflate step are hooks for the base
 * controller. onViewInflated uses withBindings to reach the binder's buttons and attaches click
 * listeners. Login pushes the login/signup screen with a bundle marking onboarding as the entry
 * point and analytics source. Start logs an analytics event and pushes the category screen.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.bixlabs.bkotlin.Bundlify
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.mvp.presenter.StubPresenter
import com.belteto.belteto.mvp.view.StubContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder

class OnboardingHomeController :
        BaseMvpController<StubContract.View, StubPresenter, OnboardingHomeController.OnboardingHomeControllerBinder>() {

    override fun createPresenter() = StubPresenter()
    override fun createFieldsBinder() = OnboardingHomeControllerBinder()

    /**
     * attachToRoot is false, so the view is returned without being added to container; container
     * only supplies layout params.
     */
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup)
            : View = inflater.inflate(R.layout.controller_scene_onboarding_home, container, false)

    override fun onViewInflated(view: View) {
        withBindings {
            loginButton.setOnClickListener(
                    {
                        val bundle = Bundlify().apply {
                            // The bundle keys are plain strings, so they must match exactly what
                            // the receiving controller reads.
                            put("is.onboarding.login", true)
                            put("analytics.source", AnalyticsSignupSource.ONBOARDING.source)
                        }.bundle
                        val transaction = TransactionHelper.generateTransaction(
                            LoginSignupHomeController(bundle)
                        )
                        // pushController puts the new screen on top of this one in the router's
                        // back stack, so going back returns here.
                        router.pushController(transaction)
                    }
            )
            startButton.setOnClickListener(
                    {
                        AnalyticsHelper.logEvent("Started Onboarding")
                        // The categories screen gets null arguments on this path.
                        val transaction = TransactionHelper.generateTransaction(
                            OnboardingCategoriesController(null)
                        )
                        router.pushController(transaction)
                    }
            )
        }
    }

    override fun analyticsScreenName() = "Onboarding Home"

    /**
     * Its lateinit button fields throw UninitializedPropertyAccessException if read before bind
     * has filled them.
     */
    inner class OnboardingHomeControllerBinder : FieldsBinder {
        /**
         * ButterKnife.bind finds the matching view-binding class for this binder and returns it as
         * the Unbinder that later nulls the fields.
         */
        override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)

        @BindView(R.id.onboarding_home_start_button)
        lateinit var startButton: Button

        @BindView(R.id.onboarding_home_login_button)
        lateinit var loginButton: Button
    }
}
