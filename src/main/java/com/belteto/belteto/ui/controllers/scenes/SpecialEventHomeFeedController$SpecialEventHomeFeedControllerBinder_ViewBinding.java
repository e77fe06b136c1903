/*
 * Looks up each view of the special-event home feed layout by id under a source view and stores it
 * in the matching field of the controller's binder, then clears all those fields again on unbind.
 * The constructor fills all sixteen fields at once, and unbind nulls the same sixteen. One
 * instance serves one bind/unbind cycle, since unbind drops its reference to the target.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;

public final class SpecialEventHomeFeedController$SpecialEventHomeFeedControllerBinder_ViewBinding implements Unbinder {
  /**
   * Holds the binder whose fields were filled; unbind sets it to null, so a non-null value means
   * the bindings are still live.
   */
  private SpecialEventHomeFeedController.SpecialEventHomeFeedControllerBinder target;

  /**
   * Each lookup uses ButterKnife's required-view lookup, which fails at once if a view with that
   * id is absent or is not of the requested type, so a layout missing any of the sixteen ids
   * cannot be bound.
   */
  @UiThread
  public SpecialEventHomeFeedController$SpecialEventHomeFeedControllerBinder_ViewBinding(SpecialEventHomeFeedController.SpecialEventHomeFeedControllerBinder target, View source) {
    this.target = target;
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_close, "field 'closeButton'", ImageButton.class);
    target.contestThumbnail = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_thumbnail, "field 'contestThumbnail'", SimpleDraweeView.class);
    target.contestTitle = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_title, "field 'contestTitle'", TextView.class);
    target.contestRulesKeyOne = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_rules_1_key, "field 'contestRulesKeyOne'", TextView.class);
    target.contestRulesKeyTwo = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_rules_2_key, "field 'contestRulesKeyTwo'", TextView.class);
    target.contestRulesKeyThree = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_rules_3_key, "field 'contestRulesKeyThree'", TextView.class);
    target.contestRulesKeyFour = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_rules_4_key, "field 'contestRulesKeyFour'", TextView.class);
    target.contestRulesValOne = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_rules_1_value, "field 'contestRulesValOne'", TextView.class);
    target.contestRulesValTwo = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_rules_2_value, "field 'contestRulesValTwo'", TextView.class);
    target.contestRulesValThree = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_rules_3_value, "field 'contestRulesValThree'", TextView.class);
    target.contestRulesValFour = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_rules_4_value, "field 'contestRulesValFour'", TextView.class);
    target.rollSoloButton = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_roll_solo, "field 'rollSoloButton'", Button.class);
    target.inviteDateButton = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_invite_date, "field 'inviteDateButton'", Button.class);
    target.optionsButtonsContainer = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_buttons, "field 'optionsButtonsContainer'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_loader, "field 'progressBar'", ProgressBar.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.special_event_home_feed_countdown, "field 'timer'", TextView.class);
  }

  /**
   * Must be called at most once per instance: the first call clears the target, so a second call
   * finds it null and throws.
   */
  @Override
  public void unbind() {
    SpecialEventHomeFeedController.SpecialEventHomeFeedControllerBinder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The reference is cleared before the fields, so even an exception part way through leaves
    // this instance unbound.
    this.target = null;

    // Nulling each field lets the detached views be collected while the binder itself lives on.
    target.closeButton = null;
    target.contestThumbnail = null;
    target.contestTitle = null;
    target.contestRulesKeyOne = null;
    target.contestRulesKeyTwo = null;
    target.contestRulesKeyThree = null;
    target.contestRulesKeyFour = null;
    target.contestRulesValOne = null;
    target.contestRulesValTwo = null;
    target.contestRulesValThree = null;
    target.contestRulesValFour = null;
    target.rollSoloButton = null;
    target.inviteDateButton = null;
    target.optionsButtonsContainer = null;
    target.progressBar = null;
    target.timer = null;
  }
}
