/*
 * Runs the email and password login screen. onCreate reads the onboarding flag and the analytics
 * source from the arguments. onViewInflated wires the login button, which hides the keyboard,
 * checks the network flag and validates the trimmed input, then either posts an error or shows the
 * HUD and asks the presenter to log in. The presenter answers through onLoginSuccess or
 * onLoginError; both hide the HUD, and success also logs analytics and navigates. The HUD lives on
 * the activity of the outermost parent controller, and views are reached only through
 * withBindings.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.amplitude.api.Amplitude
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.bixlabs.bkotlin.textAsTrimmedString
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.crashlytics.android.Crashlytics
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.hideKeyboard
import com.belteto.belteto.common.extensions.showKeyboard
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.mvp.presenter.scenes.LoginPresenter
import com.belteto.belteto.mvp.view.scenes.LoginContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.state.StoriesFeedReloadState
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.HomeController
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import org.json.JSONObject

class LoginController(args: Bundle? = Bundlify().bundle) :
        BaseMvpController<LoginContract.View, LoginPresenter, LoginController.LoginControllerBinder>(args), LoginContract.View {

    companion object {
        const val ARG_IS_ONBOARDING = "is.onboarding"
        const val ARG_ANALYTICS_LOGIN_SOURCE = "analytics.login.source"
    }

    /**
     * ButterKnife fills these nullable views by id when bind runs. The returned Unbinder sets them
     * back to null, so they hold views only between binding and unbinding.
     */
    inner class LoginControllerBinder : FieldsBinder {

        @BindView(R.id.login_controller_toolbar)
        var toolbar: Toolbar? = null

        @BindView(R.id.login_controller_email_input)
        var inputEmail: EditText? = null

        @BindView(R.id.login_controller_password_input)
        var inputPassword: EditText? = null

        @BindView(R.id.login_controller_button_login)
        var loginButton: Button? = null

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }

    }

    /**
     * Both values are set from the arguments in onCreate and read later by onLoginSuccess.
     */
    private var isOnboarding: Boolean = false
    private var analyticsLoginSource: String = ""

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun createFieldsBinder(): LoginControllerBinder {
        return LoginControllerBinder()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_login, container, false)
    }

    override fun onCreate() {
        isOnboarding = args.getBoolean(ARG_IS_ONBOARDING)
        // The double-bang makes onCreate throw when the bundle lacks the source key, so every
        // caller must supply it. A missing onboarding key, by contrast, makes getBoolean return
        // false.
        analyticsLoginSource = args.getString(ARG_ANALYTICS_LOGIN_SOURCE)!!
    }

    override fun onViewInflated(view: View) {
        withBindings {
            // Login button
            loginButton!!.setOnClickListener {
                // The keyboard is hidden before any check, so it closes even when the device is
                // offline or the input is rejected.
                hideKeyboard(activity)
                // When the network flag is false the click ends here and posts no message.
                if (globalNetworkStatus) {
                    withBindings {
                        // Sanitize input
                        val email = inputEmail!!.textAsTrimmedString()
                        val password = inputPassword!!.textAsTrimmedString()

                        // Validate input
                        when {
                            email.isBlank() -> {
                                globalErrorHandler.postError("You must enter your email address in order to login")
                            }
                            password.isBlank() -> {
                                globalErrorHandler.postError("You must enter your password in order to login")
                            }
                            else -> {
                                // The HUD is shown before the request starts, and both presenter
                                // callbacks hide it again.
                                displayProgressDialog()
                                presenter.login(email, password)
                            }
                        }
                    }
                }
            }

            toolbar!!.setNavigationOnClickListener {
                hideKeyboard(activity)
                router.popCurrentController()
            }
        }
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
        when (changeType) {
            // The email field gets focus and the keyboard only after a push-in transition has
            // finished. Pops and other change types do nothing.
            ControllerChangeType.PUSH_ENTER -> {
                withBindings {
                    showKeyboard(inputEmail!!)
                }
            }
            else -> {
            }
        }

    }

    /**
     * The email in the event is read back from the bound field and becomes "" when the bindings
     * are gone.
     */
    override fun onLoginSuccess(discoverScreenShown: Boolean) {
        // Login success, update UI
        topHudProviderActivity()?.hideHUD()

        // Amplitude & Crashlytics
        val params = mutableMapOf(
                Pair("login_type", "email"),
                Pair("login_app", "android"),
                Pair("email", bindings?.inputEmail?.textAsTrimmedString() ?: "")
        ).apply {
            // The username is added only when the current user has a non-blank one, and the source
            // only when the argument was non-empty.
            if (globalCurrentUser?.username?.isNotBlankOrEmpty() == true) {
                put("username", globalCurrentUser?.username ?: "")
            }
            if (analyticsLoginSource.isNotBlankOrEmpty()) {
                put("source", analyticsLoginSource)
            }
        }
        try {
            Amplitude.getInstance().logEvent("Logged In", JSONObject(params))
            Crashlytics.setString("last action", "Logged In")
        } catch (e: Throwable) {
            // Analytics failures must not interrupt the login flow
        }

        // The onboarding path opens HomeActivity and finishes the current activity, so Back does
        // not lead to this screen.
        if (isOnboarding) {
            // Onboarding: restart into the home activity
            val mainIntent = Intent(context, HomeActivity::class.java)
            startActivity(mainIntent)
            activity!!.finish()
        } else {
            // The reload entry is registered before the back stack is replaced, so it is already
            // pending when HomeController appears. The new stack holds HomeController alone, shown
            // with a 150 ms vertical change.
            if (discoverScreenShown) {
                val rootTransactions = mutableListOf<RouterTransaction>()

                // Indicate feed to reload itself
                StoriesFeedReloadState.addStateForEvaluation("login", 4)
                rootTransactions.add(0, TransactionHelper.generateTransaction(HomeController()))

                // Transition to home
                router.setBackstack(rootTransactions, VerticalChangeHandler(150))
            } else {
                // With setBackstack the last entry becomes the visible top. The search screen
                // therefore shows, with the feed under it for Back, after a 150 ms horizontal
                // change.
                val rootTransactions = mutableListOf<RouterTransaction>()
                rootTransactions.add(0, TransactionHelper.generateTransaction(StoriesFeedWrapperController()))
                rootTransactions.add(1, TransactionHelper.generateTransaction(SearchController()))

                // Transition to feed
                router.setBackstack(rootTransactions, HorizontalChangeHandler(150))
            }
        }
    }

    /**
     * The keyboard is reopened on the email field so the user can retry at once. The message is
     * posted and the HUD shown by the login click is then hidden.
     */
    override fun onLoginError(message: String) {
        // Return focus to the email input
        withBindings {
            showKeyboard(inputEmail!!)
        }

        // Error and restore state
        globalErrorHandler.postError(message)
        topHudProviderActivity()?.hideHUD()
    }

    /**
     * Returns whatever showHUD returns, or null when no activity able to show a HUD is found.
     */
    private fun displayProgressDialog(): Any? {
        return topHudProviderActivity()?.showHUD()
    }

    // Activity of the outermost parent controller (or of this one), if it can show a HUD
    private fun topHudProviderActivity(): HudProviderActivity? {
        // The walk starts at the direct parent and moves one level up per pass. For this
        // controller inside A inside B, topController goes A then B, and stops because B has no
        // parent. With no parent at all, this controller's own activity is used.
        var topController: Controller? = parentController
        while (true) {
            val next = topController?.parentController ?: break
            topController = next
        }
        // A safe cast makes the result null for any other activity type, so the HUD calls above
        // are skipped.
        return (topController ?: this).activity as? HudProviderActivity
    }

    override fun analyticsScreenName(): String {
        return "Login"
    }

}
