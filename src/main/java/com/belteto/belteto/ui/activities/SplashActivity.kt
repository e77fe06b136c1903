/*
 * Decides where a launch leads: it reads any push payload from the intent, waits for Branch to
 * answer, then asks the presenter to log the user in, and the presenter's reply picks the
 * HomeActivity state. onCreate only prepares this state; the login starts from onStart, guarded so
 * the first Branch answer triggers it once. Each retry dialog calls loginUser again. startHome
 * passes the push payload, from whichever source it came, into HomeActivity and finishes the
 * splash.
 */
package com.belteto.belteto.ui.activities

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.bixlabs.bkotlin.longToast
import com.belteto.belteto.common.DELETE_ACCOUNT_INTENT_ARGUMENT
import com.belteto.belteto.common.EXTRA_PUSH_NOTIFICATION
import com.belteto.belteto.common.LOGOUT_INTENT_ARGUMENT
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.common.utils.BranchHelper
import com.belteto.belteto.common.utils.PushNotificationHelper
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.mvp.presenter.SplashActivityPresenter
import com.belteto.belteto.mvp.view.SplashActivityContract
import com.belteto.belteto.notifications.PushNotification
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import io.branch.referral.Branch

/**
 * The launcher: resolves a Branch deep link or a push payload, starts the session
 * (SplashActivityPresenter.loginUser) and hands over to HomeActivity.
 */
class SplashActivity : MvpActivity<SplashActivityContract.View, SplashActivityPresenter>(),
        SplashActivityContract.View {

    /** The screen the app was opened for: a push payload from the intent, or a Branch deep link. */
    private var pushNotification: PushNotification? = null

    /**
     * Set by the first Branch callback only. Being non-null keeps later callbacks from logging in
     * again, and it is read after login to save the referral.
     */
    private var branchResponse: BranchHelper.BranchInitResponse? = null
    /**
     * Created on the first onStart; once it is non-null, later onStart calls, such as after
     * returning from the background, do not initialize Branch again.
     */
    private var branchHelper: BranchHelper? = null

    override fun createPresenter() = SplashActivityPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before Branch answers, so a payload found here wins over one from the deep link;
        // the callback fills pushNotification only while it is still null.
        pushNotification = PushNotificationHelper.getPushNotificationIfAny(intent)

        // A restart after a logout or an account deletion starts with no analytics identity
        val isAccountDeleted = intent.getBooleanExtra(DELETE_ACCOUNT_INTENT_ARGUMENT, false)
        // isAccountDeleted is read once and reused, so a deletion both clears analytics and shows
        // the toast, while a plain logout only clears.
        if (isAccountDeleted || intent.getBooleanExtra(LOGOUT_INTENT_ARGUMENT, false)) {
            AnalyticsHelper.clearAnalytics()
        }
        if (isAccountDeleted) {
            longToast("Your account has been deleted.")
        }
    }

    override fun onStart() {
        super.onStart()
        // The session starts once, after Branch has answered (with the default response on any failure)
        if (branchHelper == null) {
            branchHelper = BranchHelper(this).apply {
                // The callback's first argument is ignored; only the response is used.
                initializeBranchAndCheckDeepLink { _, response ->
                    if (branchResponse == null) {
                        branchResponse = response
                        // Example: an intent payload P and a link payload L leave P; with no
                        // intent payload, L is kept, which may itself be null.
                        pushNotification = pushNotification ?: response.pushNotification
                        presenter.loginUser()
                    }
                }
            }
        }
    }

    override fun onLoginCompleted(user: UserModel) {
        // branchResponse is nullable, so the referral is saved only when Branch has answered.
        branchResponse?.let {
            // latestReferringParams may be null or may lack the key; comparing with == true turns
            // both cases into false, so only an explicit true counts as a new installation.
            val isNewInstallation = Branch.getInstance()?.latestReferringParams?.optBoolean("+is_first_session") == true
            branchHelper?.saveLinkReferralIfAny(it, isNewInstallation)
        }
        startHome(HomeActivity.APPLICATION_STATE_HOME)
    }

    override fun onOnboardingNeeded() {
        startHome(HomeActivity.APPLICATION_STATE_ONBOARDING)
    }

    override fun onCategoriesOnboardingNeeded() {
        startHome(HomeActivity.APPLICATION_STATE_CATEGORIES_ONBOARDING)
    }

    override fun onNoNetworkAvailable() {
        // Not cancelable, so Retry is the only way out of the dialog.
        MaterialDialog.Builder(this)
                .cancelable(false)
                .title("No internet connection")
                .content("Check your connection and try again.")
                .positiveText("Retry")
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    // A retry only calls loginUser again; Branch is not asked a second time, and
                    // its stored response stays for onLoginCompleted.
                    presenter.loginUser()
                }
                .show()
    }

    /**
     * Both arguments add buttons to the dialog: a user from an earlier session adds Continue, and
     * a custom message replaces the default text and adds Clear data, so the dialog shows one to
     * three buttons.
     */
    override fun onLoginTimedOut(user: UserModel?, customMessage: String?) {
        val dialog = MaterialDialog.Builder(this)
                .cancelable(false)
                .content(customMessage ?: "Signing in is taking too long. Check your connection and try again.")
                .positiveText("Retry")
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    presenter.loginUser()
                }

        // A user from an earlier session may go on with it
        if (user != null) {
            // Opens home in the same state as a completed login, but skips the Branch referral
            // saving that only onLoginCompleted does.
            dialog.neutralText("Continue").onNeutral { _, _ -> startHome(HomeActivity.APPLICATION_STATE_HOME) }
        }

        // The message of an unknown error points at this button
        if (customMessage != null) {
            // clearApplicationUserData wipes the app's data, and the system then ends the app's
            // process.
            dialog.negativeText("Clear data").onNegative { _, _ ->
                (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
            }
        }

        dialog.show()
    }

    /**
     * Every route to HomeActivity goes through here, so the push payload, when present, reaches
     * home under EXTRA_PUSH_NOTIFICATION whatever the state.
     */
    private fun startHome(applicationState: Int) {
        val intent = Intent(this, HomeActivity::class.java)
                .putExtra(HomeActivity.EXTRA_APPLICATION_STATE, applicationState)
        pushNotification?.let { intent.putExtra(EXTRA_PUSH_NOTIFICATION, it) }
        startActivity(intent)
        // Removes the splash from the back stack, so back from home does not return here.
        finish()
    }
}
