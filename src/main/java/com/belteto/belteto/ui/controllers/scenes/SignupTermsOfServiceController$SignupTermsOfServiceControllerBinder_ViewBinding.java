/*
 * Looks up the five views of the terms-of-service signup layout inside a source view and writes
 * them into the binder's fields, then clears those fields again on unbind. The constructor does
 * all the lookups at once, and unbind can succeed only once per instance.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.NoEmojisInputEditText;

public final class SignupTermsOfServiceController$SignupTermsOfServiceControllerBinder_ViewBinding implements Unbinder {
  private SignupTermsOfServiceController.SignupTermsOfServiceControllerBinder target;

  @UiThread
  public SignupTermsOfServiceController$SignupTermsOfServiceControllerBinder_ViewBinding(SignupTermsOfServiceController.SignupTermsOfServiceControllerBinder target, View source) {
    this.target = target;

    // Each ButterKnife lookup throws if the id is missing from the source view or the view found
    // is not of the given type; the quoted field name is only used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.signup_tos_toolbar, "field 'toolbar'", Toolbar.class);
    target.usernameInput = Utils.findRequiredViewAsType(source, R.id.signup_tos_username_input, "field 'usernameInput'", NoEmojisInputEditText.class);
    target.tosLabel = Utils.findRequiredViewAsType(source, R.id.signup_tos_label, "field 'tosLabel'", TextView.class);
    target.tosCheckBox = Utils.findRequiredViewAsType(source, R.id.signup_tos_checkbox, "field 'tosCheckBox'", CheckBox.class);
    target.acceptButton = Utils.findRequiredViewAsType(source, R.id.signup_tos_accept_button, "field 'acceptButton'", Button.class);
  }

  @Override
  public void unbind() {
    SignupTermsOfServiceController.SignupTermsOfServiceControllerBinder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields are, so a second unbind fails at the check above
    // instead of clearing the fields again.
    this.target = null;

    target.toolbar = null;
    target.usernameInput = null;
    target.tosLabel = null;
    target.tosCheckBox = null;
    target.acceptButton = null;

  }
}
