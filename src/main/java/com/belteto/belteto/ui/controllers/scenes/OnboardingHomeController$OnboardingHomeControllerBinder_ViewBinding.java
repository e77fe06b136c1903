/*
 * Looks up the two buttons of the onboarding home layout in a source view and stores them on the
 * binder's fields, then sets those fields back to null on unbind. The stored target reference also
 * records whether the bindings are live, so a second unbind call finds it null and throws.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;

public final class OnboardingHomeController$OnboardingHomeControllerBinder_ViewBinding implements Unbinder {
    private OnboardingHomeController.OnboardingHomeControllerBinder target;

    @UiThread
    public OnboardingHomeController$OnboardingHomeControllerBinder_ViewBinding(
            OnboardingHomeController.OnboardingHomeControllerBinder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field name if the id is absent or the view
        // is not a Button.
        target.startButton = Utils.findRequiredViewAsType(source, R.id.onboarding_home_start_button, "field 'startButton'", Button.class);
        target.loginButton = Utils.findRequiredViewAsType(source, R.id.onboarding_home_login_button, "field 'loginButton'", Button.class);
    }

    @Override
    public void unbind() {
        OnboardingHomeController.OnboardingHomeControllerBinder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.startButton = null;
        target.loginButton = null;
    }
}
