/*
 * Binds the four views of the onboarding discover screen onto a binder object and later releases
 * them. The constructor looks up each view by id under the given root view, checks its type and
 * stores it on the target. unbind then clears those fields and the stored target, so it must
 * follow construction and can run only once.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.belteto.belteto.R;

public final class OnboardingDiscoverController$OnboardingDiscoverControllerBinder_ViewBinding implements Unbinder {

  private OnboardingDiscoverController.OnboardingDiscoverControllerBinder target;

  @UiThread
  public OnboardingDiscoverController$OnboardingDiscoverControllerBinder_ViewBinding(
      OnboardingDiscoverController.OnboardingDiscoverControllerBinder target, View source) {
    this.target = target;

    // Each lookup throws at bind time, naming the field, if the id is absent from the inflated
    // layout or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.onboarding_discover_toolbar, "field 'toolbar'",
        Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.onboarding_discover_recyclerview,
        "field 'recyclerView'", EpoxyRecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.onboarding_discover_progressbar,
        "field 'progressBar'", ProgressBar.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.onboarding_discover_continue,
        "field 'continueButton'", Button.class);
  }

  @Override
  public void unbind() {
    OnboardingDiscoverController.OnboardingDiscoverControllerBinder target = this.target;
    // A second unbind finds the target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The reference is cleared before the fields, so the binder is released even though its fields
    // are reset through the local copy.
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.continueButton = null;
  }
}
