/*
 * Fills the view fields of a DiscoverUserItem by looking up five child views by id under a source
 * view, and sets them back to null on unbind. A binding serves a single target and can be unbound
 * only once.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.UntriggeredToggleButton;

public final class DiscoverUserItem_ViewBinding implements Unbinder {
  private DiscoverUserItem target;

  @UiThread
  public DiscoverUserItem_ViewBinding(DiscoverUserItem target) {
    // The single-argument form searches inside the target itself, using it as its own root view.
    this(target, target);
  }

  @UiThread
  public DiscoverUserItem_ViewBinding(DiscoverUserItem target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // appears in the error message.
    target.root = Utils.findRequiredViewAsType(source, R.id.item_discover_root, "field 'root'", ConstraintLayout.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.item_discover_user_avatar, "field 'userAvatar'", SimpleDraweeView.class);
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.item_discover_user_username, "field 'usernameTextView'", TextView.class);
    target.subscribeToggle = Utils.findRequiredViewAsType(source, R.id.item_discover_user_subscribe_toggle, "field 'subscribeToggle'", UntriggeredToggleButton.class);
    target.verifiedBadge = Utils.findRequiredViewAsType(source, R.id.item_discover_badge_verified, "field 'verifiedBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    DiscoverUserItem target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.userAvatar = null;
    target.usernameTextView = null;
    target.subscribeToggle = null;
    target.verifiedBadge = null;
  }
}
