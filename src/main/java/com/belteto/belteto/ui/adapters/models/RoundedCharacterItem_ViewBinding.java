/*
 * Binds a RoundedCharacterItem's child views with Butter Knife. The constructor finds the text
 * view and the root frame by id in the source view and stores them on the target. It throws if
 * either view is missing or has another type. unbind nulls both fields.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;

public final class RoundedCharacterItem_ViewBinding implements Unbinder {
  private RoundedCharacterItem target;

  @UiThread
  public RoundedCharacterItem_ViewBinding(RoundedCharacterItem target) {
    this(target, target);
  }

  @UiThread
  public RoundedCharacterItem_ViewBinding(RoundedCharacterItem target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.item_character_text, "field 'textView'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.item_character_root, "field 'root'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    RoundedCharacterItem target = this.target;
    // Clearing target first means a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.root = null;
  }
}
