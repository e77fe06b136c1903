/*
 * Attaches the edit-characters screen's recycler, toolbar title and done button to an
 * EditStoryCharactersControllerBinder, and detaches them on unbind. The constructor's lookups
 * throw, naming the field, when an id is absent or a view has an unexpected class. unbind clears
 * its own reference before the fields, so it works once and a second call throws instead of
 * touching the binder again.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.belteto.belteto.R;

public final class EditStoryCharactersController$EditStoryCharactersControllerBinder_ViewBinding implements Unbinder {
    private EditStoryCharactersController.EditStoryCharactersControllerBinder target;

    @UiThread
    public EditStoryCharactersController$EditStoryCharactersControllerBinder_ViewBinding(EditStoryCharactersController.EditStoryCharactersControllerBinder target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.edit_characters_recyclerview, "field 'recyclerView'", EpoxyRecyclerView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.edit_characters_toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbarDoneButton = Utils.findRequiredViewAsType(source, R.id.edit_characters_toolbar_button_done, "field 'toolbarDoneButton'", Button.class);
    }

    @Override
    public void unbind() {
        EditStoryCharactersController.EditStoryCharactersControllerBinder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields keeps the binder from holding views after its layout is gone.
        target.recyclerView = null;
        target.toolbarTitle = null;
        target.toolbarDoneButton = null;
    }
}
