/*
 * Looks up the character row's text view and root frame inside a source view and assigns them to
 * the CharacterItem's fields; unbind clears both fields, and calling it again throws.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;

public final class CharacterItem_ViewBinding implements Unbinder {
  private CharacterItem target;

  @UiThread
  public CharacterItem_ViewBinding(CharacterItem target) {
    // The item itself serves as the source view that is searched for the child ids.
    this(target, target);
  }

  @UiThread
  public CharacterItem_ViewBinding(CharacterItem target, View source) {
    this.target = target;

      // findRequiredViewAsType throws if the id is missing or the view is of another class, naming
      // the field in the message.
      target.textView = Utils.findRequiredViewAsType(source, R.id.item_character_text, "field 'textView'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.item_character_root, "field 'root'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CharacterItem target = this.target;
    // Dropping the target first makes a second unbind fail instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

      target.textView = null;
    target.root = null;
  }
}
