/*
 * Shows the signup step where a user chooses a username and accepts the terms of service and
 * privacy policy, for an account created through a sign-in provider passed in the arguments.
 * onCreate reads the provider and leaves the screen if it is blank, onViewInflated wires up the
 * views held by the inner binder, and onPostAttach picks a target controller and raises the
 * keyboard. The accept button checks the username locally and then asks the presenter whether it
 * is available. The two view callbacks, onProceedWithSignIn and onUsernameIsTaken, either pass the
 * username and provider to the target and close the screen, or prompt the user again with a
 * delayed error.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.span
import com.bixlabs.bkotlin.textAsTrimmedString
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getColor
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.extensions.hideKeyboard
import com.belteto.belteto.common.extensions.showKeyboard
import com.belteto.belteto.mvp.presenter.scenes.SignupTermsOfServicePresenter
import com.belteto.belteto.mvp.view.scenes.SignupTermsOfServiceContract
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.targets.LoginSignupHomeTarget
import com.belteto.belteto.ui.views.NoEmojisInputEditText
import timber.log.Timber

class SignupTermsOfServiceController(args : Bundle) : BaseMvpController< SignupTermsOfServiceContract.View, SignupTermsOfServicePresenter
        , SignupTermsOfServiceController.SignupTermsOfServiceControllerBinder >(args), SignupTermsOfServiceContract.View {

    // Its fields are lateinit and are only filled by bind, so reading any of them before bind has
    // run throws.
    inner class SignupTermsOfServiceControllerBinder : FieldsBinder{
        @BindView(R.id.signup_tos_toolbar) lateinit var toolbar: Toolbar
        @BindView(R.id.signup_tos_username_input) lateinit var usernameInput : NoEmojisInputEditText
        @BindView(R.id.signup_tos_label) lateinit var tosLabel : TextView
        @BindView(R.id.signup_tos_checkbox) lateinit var tosCheckBox : CheckBox
        @BindView(R.id.signup_tos_accept_button) lateinit var acceptButton : Button

        override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)

    }

    // The sign-in provider name read from ARG_PROVIDER in onCreate, then passed with the username
    // to the presenter and to the target.
    private lateinit var provider : String

    override fun createFieldsBinder(): SignupTermsOfServiceControllerBinder {
        return SignupTermsOfServiceControllerBinder()
    }

    override fun createPresenter(): SignupTermsOfServicePresenter {
        return SignupTermsOfServicePresenter()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View = inflater.inflate(R.layout.controller_scene_signup_terms_of_service,container, false)

    override fun analyticsScreenName(): String? = "Signup Terms Of Service"

    override fun onCreate() {
        //Check if we have received a provider argument. If we haven't go back
        provider = args.getString(ARG_PROVIDER,"")
        // A missing argument gives the default empty string, so isBlank catches both a missing
        // value and a whitespace-only one. provider is assigned before this check, so it is
        // initialized even when the screen is popped.
        if(provider.isBlank()){
            Timber.e("Attempted to regiser a new user using a provider, but no provider has been received")
            globalErrorHandler.postError("There has been an error registering your account. Please try again")
            router.popCurrentController()
        }

    }

    override fun onViewInflated(view: View) {

        withBindings {
            // LinkMovementMethod is what lets the clickable spans in the label receive taps;
            // without it the links would still be drawn but would not respond.
            tosLabel.movementMethod = LinkMovementMethod.getInstance()
            tosLabel.text = getTermsOfServiceSpannable().build()

            // Keeps the accept button enabled only while the checkbox is ticked, which ties the
            // username check to accepting the terms.
            tosCheckBox.setOnCheckedChangeListener { _, isChecked -> acceptButton.isEnabled = isChecked }

            acceptButton.setOnClickListener { _ ->

                val username = usernameInput.textAsTrimmedString()
                // Example: "  ab " trims to "ab", which has two characters, so the length error is
                // posted and the presenter is not called. "alice" has five characters and goes on
                // to the availability check.
                if(username.isNullOrBlank()) {
                    globalErrorHandler.postError("You must enter a username in order to continue")
                }
                else if(username.length < 5) {
                    globalErrorHandler.postError("Your username must be at least 5 characters long")
                }else{
                    presenter.checkIfUsernameIsAvailable(username,provider)
                }
            }

            // The keyboard is hidden before popping because onPostAttach raised it for the
            // username input.
            toolbar.setNavigationOnClickListener {
                hideKeyboard(activity)
                router.popCurrentController()
            }
        }

    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)
        //Default the target to the controller right below this one in the backstack
        if (targetController == null) {
            // The backstack is reversed so that the top entry is first, and index 1 is the
            // controller beneath this one. For example, [Home, Tos] reverses to [Tos, Home] and
            // Home becomes the target. This needs at least two backstack entries.
            targetController = router.backstack.reversed()[1].controller()
        }

        withBindings {
            showKeyboard(usernameInput)
        }
    }

    override fun onProceedWithSignIn(username : String, provider : String){
        hideKeyboard(activity)
        // The target call and the pop run 500 ms later on the main looper, after the keyboard has
        // been hidden.
        Handler(context.mainLooper).postDelayed({
            // The safe cast skips the callback when the target does not implement
            // LoginSignupHomeTarget, but the screen is popped either way.
            attempt {
                (targetController as? LoginSignupHomeTarget)?.onProceedWithSignIn(username,provider)
                router.popCurrentController()
            }
        },500)
    }

    override fun onUsernameIsTaken() {
        withBindings {
            showKeyboard(usernameInput)
            // The keyboard comes up straight away so the user can type again, and the error
            // follows 500 ms later.
            Handler(context.mainLooper).postDelayed({
                attempt {
                    globalErrorHandler.postError("The username you chose is taken. Please choose a different one")
                }
            },500)

        }
    }

    /**
     * Formats the signup privacy notice to display a bolder terms of service and privacy policy
     * and opens the links in a web browser
     */
    internal fun getTermsOfServiceSpannable() = span {

        // All the text is set to size 14. The notice and the word "and" are tinted white_150,
        // while the two links are bold.
        absoluteSize(14,true){
            foregroundColor(getColor(R.color.white_150)){
                +getString(R.string.signup_privacy_notice)
            }

            +" "

            bold {
                // onUpdateDrawState removes the link underline and makes the link color white. The
                // paint parameter is nullable, which is why each use of tp is null-checked.
                clickable(onClick = {openTermsOfService()},onUpdateDrawState = {tp -> tp?.isUnderlineText = false; tp?.linkColor = getColor(R.color.white)}){
                    +getString(R.string.terms_of_service)
                }
            }

            foregroundColor(getColor(R.color.white_150)){
                +" and "
            }

            bold {
                clickable(onClick = {openPrivacyPolicy()},onUpdateDrawState = {tp -> tp?.isUnderlineText = false; tp?.linkColor = getColor(R.color.white)}){
                    +getString(R.string.privacy_policy)
                }
            }

        }

    }

    internal fun openTermsOfService() {
        val intent = Intent(Intent.ACTION_VIEW)
        // ACTION_VIEW with an https URI lets whichever app handles web links open the terms page.
        intent.data = Uri.parse("https://app.example/terms")
        startActivity(intent)
    }

    internal fun openPrivacyPolicy() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://app.example/privacy")
        startActivity(intent)
    }

    companion object {

        /**
         * The key under which callers put the provider name in the arguments Bundle that onCreate
         * reads.
         */
        const val ARG_PROVIDER = "provider"

    }

}
