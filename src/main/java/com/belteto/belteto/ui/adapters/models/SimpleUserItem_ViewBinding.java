/*
 * Looks up four required child views of a SimpleUserItem by resource id and assigns them to its
 * fields, failing if an id is missing or has the wrong view type. unbind clears those fields, and
 * a second call throws.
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

public final class SimpleUserItem_ViewBinding implements Unbinder {
  private SimpleUserItem target;

  @UiThread
  public SimpleUserItem_ViewBinding(SimpleUserItem target) {
    // The item itself serves as the source view, so the ids are searched within its own view
    // hierarchy.
    this(target, target);
  }

  @UiThread
  public SimpleUserItem_ViewBinding(SimpleUserItem target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.item_subscribed_user_item_root, "field 'root'", ConstraintLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.item_subscribed_user_avatar, "field 'avatar'", SimpleDraweeView.class);
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.item_subscribed_user_username, "field 'usernameTextView'", TextView.class);
    target.verifiedBadge = Utils.findRequiredViewAsType(source, R.id.item_subscribed_user_badge_verified, "field 'verifiedBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    SimpleUserItem target = this.target;
    // Clearing target makes unbinding a one-time action, and any later call reports that the
    // bindings are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.avatar = null;
    target.usernameTextView = null;
    target.verifiedBadge = null;
  }
}
