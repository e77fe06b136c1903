/*
 * Fills the view fields of an OnboardingCategoriesControllerBinder from an inflated layout and
 * clears them again. The constructor looks up each view by its resource id, checks it against the
 * field's type, and writes it straight into the binder. unbind later sets every one of those
 * fields back to null. The binder reference is held only between these two calls, so each binding
 * can be undone once.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.UntriggeredToggleButton;

public final class OnboardingCategoriesController$OnboardingCategoriesControllerBinder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the binder; it is null once unbind has run.
   */
  private OnboardingCategoriesController.OnboardingCategoriesControllerBinder target;

  @UiThread
  public OnboardingCategoriesController$OnboardingCategoriesControllerBinder_ViewBinding(
      OnboardingCategoriesController.OnboardingCategoriesControllerBinder target, View view) {
    this.target = target;

    // Each lookup is required: the quoted field name is what the library reports if the id is
    // missing or the view has another type, so the layout must contain all eleven ids.
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.onboarding_categories_toolbar,
        "field 'toolbar'", Toolbar.class);
    target.categoryAction = Utils.findRequiredViewAsType(view, R.id.onboarding_category_action,
        "field 'categoryAction'", UntriggeredToggleButton.class);
    target.categoryFantasy = Utils.findRequiredViewAsType(view, R.id.onboarding_category_fantasy,
        "field 'categoryFantasy'", UntriggeredToggleButton.class);
    target.categoryFunny = Utils.findRequiredViewAsType(view, R.id.onboarding_category_funny,
        "field 'categoryFunny'", UntriggeredToggleButton.class);
    target.categoryHorror = Utils.findRequiredViewAsType(view, R.id.onboarding_category_horror,
        "field 'categoryHorror'", UntriggeredToggleButton.class);
    target.categoryRomantic = Utils.findRequiredViewAsType(view, R.id.onboarding_category_romantic,
        "field 'categoryRomantic'", UntriggeredToggleButton.class);
    target.categoryDrama = Utils.findRequiredViewAsType(view, R.id.onboarding_category_drama,
        "field 'categoryDrama'", UntriggeredToggleButton.class);
    target.categoryMistery = Utils.findRequiredViewAsType(view, R.id.onboarding_category_mistery,
        "field 'categoryMistery'", UntriggeredToggleButton.class);
    target.categorySciFi = Utils.findRequiredViewAsType(view, R.id.onboarding_category_sci_fi,
        "field 'categorySciFi'", UntriggeredToggleButton.class);
    target.categoryGames = Utils.findRequiredViewAsType(view, R.id.onboarding_category_games,
        "field 'categoryGames'", UntriggeredToggleButton.class);
    target.continueButton = Utils.findRequiredViewAsType(view, R.id.onboarding_categories_continue,
        "field 'continueButton'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are nulled, so a
    // second call fails the null check and throws instead of touching the binder again.
    OnboardingCategoriesController.OnboardingCategoriesControllerBinder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbar = null;
    target.categoryAction = null;
    target.categoryFantasy = null;
    target.categoryFunny = null;
    target.categoryHorror = null;
    target.categoryRomantic = null;
    target.categoryDrama = null;
    target.categoryMistery = null;
    target.categorySciFi = null;
    target.categoryGames = null;
    target.continueButton = null;
  }
}
