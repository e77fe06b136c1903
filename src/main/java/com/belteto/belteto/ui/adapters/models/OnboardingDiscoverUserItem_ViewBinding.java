/*
 * Attaches an OnboardingDiscoverUserItem's view fields to its child views by id and clears them
 * again. The constructor looks up the avatar, the username text, the subscribe toggle and the
 * verified badge under source. unbind nulls the same four fields and can succeed only once.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.UntriggeredToggleButton;

public final class OnboardingDiscoverUserItem_ViewBinding implements Unbinder {
  private OnboardingDiscoverUserItem target;

  @UiThread
  public OnboardingDiscoverUserItem_ViewBinding(OnboardingDiscoverUserItem target) {
    // Searches within the target itself as the root view.
    this(target, target);
  }

  @UiThread
  public OnboardingDiscoverUserItem_ViewBinding(OnboardingDiscoverUserItem target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent or the view is of another
    // class.
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.onboarding_item_discover_user_avatar, "field 'userAvatar'", SimpleDraweeView.class);
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.onboarding_item_discover_user_username, "field 'usernameTextView'", TextView.class);
    target.subscribeToggle = Utils.findRequiredViewAsType(source, R.id.onboarding_item_discover_user_subscribe_toggle, "field 'subscribeToggle'", UntriggeredToggleButton.class);
    target.verifiedBadge = Utils.findRequiredViewAsType(source, R.id.onboarding_item_discover_badge_verified, "field 'verifiedBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    OnboardingDiscoverUserItem target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatar = null;
    target.usernameTextView = null;
    target.subscribeToggle = null;
    target.verifiedBadge = null;
  }
}
