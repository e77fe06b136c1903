/*
 * Uses ButterKnife to look up the title TextView and the accept and decline Buttons by id inside a
 * source view and store them in the matching fields of a SpecialEventInviteItem. unbind sets those
 * fields back to null.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;

public final class SpecialEventInviteItem_ViewBinding implements Unbinder {
  private SpecialEventInviteItem target;

  @UiThread
  public SpecialEventInviteItem_ViewBinding(SpecialEventInviteItem target) {
    // With one argument the target view is also the view searched for its children.
    this(target, target);
  }

  @UiThread
  public SpecialEventInviteItem_ViewBinding(SpecialEventInviteItem target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here; the quoted text names the field in the
    // error.
    target.title = Utils.findRequiredViewAsType(source, R.id.item_special_event_invitation_text, "field 'title'", TextView.class);
    target.acceptButton = Utils.findRequiredViewAsType(source, R.id.item_special_event_invitation_accept, "field 'acceptButton'", Button.class);
    target.declineButton = Utils.findRequiredViewAsType(source, R.id.item_special_event_invitation_decline, "field 'declineButton'", Button.class);
  }

  @Override
  public void unbind() {
    SpecialEventInviteItem target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.acceptButton = null;
    target.declineButton = null;
  }
}
