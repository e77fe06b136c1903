/*
 * Finds the EditText with id item_add_character_input_edit_text inside a source view, stores it in
 * the target's textInput field, and clears that field on unbind; the one-argument constructor
 * searches the target itself.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;

public final class AddNewCharacterInputItem_ViewBinding implements Unbinder {
  private AddNewCharacterInputItem target;

  @UiThread
  public AddNewCharacterInputItem_ViewBinding(AddNewCharacterInputItem target) {
    this(target, target);
  }

  @UiThread
  public AddNewCharacterInputItem_ViewBinding(AddNewCharacterInputItem target, View source) {
    this.target = target;

    target.textInput = Utils.findRequiredViewAsType(source, R.id.item_add_character_input_edit_text, "field 'textInput'", EditText.class);
  }

  @Override
  public void unbind() {
    AddNewCharacterInputItem target = this.target;
    // A second unbind throws, because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textInput = null;
  }
}
