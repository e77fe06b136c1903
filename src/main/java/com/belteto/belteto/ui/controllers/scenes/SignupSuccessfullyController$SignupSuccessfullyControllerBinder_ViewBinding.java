/*
 * Connects the binder's successButton field to the button with id signup_controller_success_button
 * in an inflated view, and clears it on unbind. The constructor fills the field when binding.
 * unbind nulls both the stored target and the field, so a second unbind call throws
 * IllegalStateException.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;

public final class SignupSuccessfullyController$SignupSuccessfullyControllerBinder_ViewBinding implements Unbinder {
    private SignupSuccessfullyController.SignupSuccessfullyControllerBinder target;

    @UiThread
    public SignupSuccessfullyController$SignupSuccessfullyControllerBinder_ViewBinding(SignupSuccessfullyController.SignupSuccessfullyControllerBinder target,
            View view) {
        this.target = target;

        // Throws if the view has no child with this id or it is not a Button, naming the field in
        // the message.
        target.successButton = Utils.findRequiredViewAsType(view, R.id.signup_controller_success_button,
                "field 'successButton'", Button.class);
    }

    @Override
    public void unbind() {
        SignupSuccessfullyController.SignupSuccessfullyControllerBinder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.successButton = null;
    }
}
