/*
 * Wires the signup home screen's eleven views into a LoginSignupHomeControllerBinder: the sign-in
 * buttons, the login and skip buttons, the logo, the already-have-account text, the toolbar, the
 * email buttons group, the blaze text container and a guideline. The constructor resolves them all
 * at once and unbind nulls them all, after which the binding is spent.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.belteto.belteto.R;

public final class LoginSignupHomeController$LoginSignupHomeControllerBinder_ViewBinding implements Unbinder {
    private LoginSignupHomeController.LoginSignupHomeControllerBinder target;

    @UiThread
    public LoginSignupHomeController$LoginSignupHomeControllerBinder_ViewBinding(LoginSignupHomeController.LoginSignupHomeControllerBinder target, View source) {
        this.target = target;

        // Each lookup throws if source lacks the id or the view isn't of the requested class, and
        // the quoted name tells which field failed. Layout helpers such as the Group and the
        // Guideline are Views too, so they are found the same way.
        target.facebookButton = Utils.findRequiredViewAsType(source, R.id.signup_home_facebook_button, "field 'facebookButton'", Button.class);
        target.googleButton = Utils.findRequiredViewAsType(source, R.id.signup_home_twitter_button, "field 'googleButton'", Button.class);
        target.emailButton = Utils.findRequiredViewAsType(source, R.id.signup_home_signup_email_button, "field 'emailButton'", Button.class);
        target.loginButton = Utils.findRequiredViewAsType(source, R.id.signup_home_login_button, "field 'loginButton'", Button.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.signup_home_logo, "field 'logo'", ImageView.class);
        target.alreadyHaveAccountText = Utils.findRequiredViewAsType(source, R.id.signup_home_text_already_account, "field 'alreadyHaveAccountText'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.signup_home_toolbar, "field 'toolbar'", Toolbar.class);
        target.skipButton = Utils.findRequiredViewAsType(source, R.id.signup_home_skip_button, "field 'skipButton'", Button.class);
        target.emailButtonsGroup = Utils.findRequiredViewAsType(source, R.id.signup_home_email_buttons, "field 'emailButtonsGroup'", Group.class);
        // blazeTextGroup is typed as LinearLayout, so the layout must use one under this id.
        target.blazeTextGroup = Utils.findRequiredViewAsType(source, R.id.signup_home_blaze_text_container, "field 'blazeTextGroup'", LinearLayout.class);
        target.buttonGuideline = Utils.findRequiredViewAsType(source, R.id.buttons_guideline, "field 'buttonGuideline'", Guideline.class);
    }

    @Override
    public void unbind() {
        LoginSignupHomeController.LoginSignupHomeControllerBinder target = this.target;
        // Only the first unbind gets past this check; it then nulls the target before clearing the
        // eleven fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing every field lets the binder outlive the layout without keeping its views.
        target.facebookButton = null;
        target.googleButton = null;
        target.emailButton = null;
        target.loginButton = null;
        target.logo = null;
        target.alreadyHaveAccountText = null;
        target.toolbar = null;
        target.skipButton = null;
        target.emailButtonsGroup = null;
        target.blazeTextGroup = null;
        target.buttonGuideline = null;
    }
}
