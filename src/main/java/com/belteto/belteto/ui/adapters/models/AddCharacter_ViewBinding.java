/*
 * Butter Knife binding that looks up AddCharacter's button by id when constructed and nulls the
 * field on unbind, which may happen only once.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belteto.belteto.R;

/**
 * AddCharacter view binding butter knife
 */
public final class AddCharacter_ViewBinding implements Unbinder {
    private AddCharacter target;

    @UiThread
    public AddCharacter_ViewBinding(AddCharacter target) {
        this(target, target);
    }

    @UiThread
    public AddCharacter_ViewBinding(AddCharacter target, View source) {
        this.target = target;

        // Throws if the source has no view with this id or that view is not a Button.
        target.addCharacter = Utils.findRequiredViewAsType(source, R.id.edit_characters_add_character_button, "field 'addCharacter'", Button.class);
    }

    @Override
    public void unbind() {
        AddCharacter target = this.target;
        // A second unbind throws because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addCharacter = null;
    }
}
