/*
 * Shows a confirmation screen after signup whose button replaces it with LoginController. The base
 * class creates SignupSuccessfullyControllerBinder through createFieldsBinder and binds it with
 * ButterKnife. onViewInflated then wires the button through bindings, and does nothing if bindings
 * is null. Once the push into view ends, it asks the router to remove LoginSignupHomeController
 * entries.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.removeAllControllersThatMatch
import com.belteto.belteto.mvp.presenter.StubPresenter
import com.belteto.belteto.mvp.view.StubContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder

class SignupSuccessfullyController(args: Bundle? = null) : BaseMvpController<StubContract.View, StubPresenter, SignupSuccessfullyController.SignupSuccessfullyControllerBinder>(args) {
    companion object {
        const val ARG_IS_ONBOARDING_SIGNUP = "is.onboarding.signup"
    }

    private var isOnboardingSignup = false

    override fun createPresenter(): StubPresenter {
        return StubPresenter()
    }

    override fun analyticsScreenName(): String {
        return "Signup Successfully"
    }

    override fun createFieldsBinder() = SignupSuccessfullyControllerBinder()

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_signup_success, container, false)
    }

    override fun onCreate() {
        // A missing key yields false, so a controller built with no args counts as a
        // non-onboarding signup.
        isOnboardingSignup = args.getBoolean(ARG_IS_ONBOARDING_SIGNUP, false)
    }

    override fun onViewInflated(view: View) {
        bindings?.successButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val firstController = LoginController()
                // Replacing rather than pushing takes this screen off the backstack, so back from
                // LoginController does not return here.
                router.replaceTopController(TransactionHelper.generateTransaction(firstController))
            }
        })
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
        // Runs only when this screen is pushed in, not when a pop reveals it again.
        if (changeType == ControllerChangeType.PUSH_ENTER) {
            router.removeAllControllersThatMatch(LoginSignupHomeController::class.java)
        }
    }

    inner class SignupSuccessfullyControllerBinder : FieldsBinder {

        @BindView(R.id.signup_controller_success_button)
        lateinit var successButton: Button

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }
}
