/*
 * Fills an AddStorySectionControllerBinder with the views of the add-section screen and empties it
 * again. The constructor resolves six views from source into the binder's fields in one pass: the
 * section text input, the toolbar title, the counter, the add button, the characters list and the
 * progress bar. unbind may run only once. It forgets the binder before nulling the fields, so the
 * binder no longer holds views of a discarded layout and a repeated call throws.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.belteto.belteto.R;

public final class AddStorySectionController$AddStorySectionControllerBinder_ViewBinding implements Unbinder {
    private AddStorySectionController.AddStorySectionControllerBinder target;

    @UiThread
    public AddStorySectionController$AddStorySectionControllerBinder_ViewBinding(AddStorySectionController.AddStorySectionControllerBinder target, View source) {
        this.target = target;

        // A missing id or a view of another class stops the binding with an exception that names
        // the field, and the lookups after it don't run.
        target.storySectionText = Utils.findRequiredViewAsType(source, R.id.add_story_section_text, "field 'storySectionText'", EditText.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.add_story_section_toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.counterText = Utils.findRequiredViewAsType(source, R.id.add_story_section_counter_text, "field 'counterText'", TextView.class);
        target.addStorySectionButton = Utils.findRequiredViewAsType(source, R.id.add_story_section_button_add, "field 'addStorySectionButton'", Button.class);
        target.charactersRecycler = Utils.findRequiredViewAsType(source, R.id.add_story_section_characters_recycler, "field 'charactersRecycler'", EpoxyRecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.add_story_section_progress, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        AddStorySectionController.AddStorySectionControllerBinder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.storySectionText = null;
        target.toolbarTitle = null;
        target.counterText = null;
        target.addStorySectionButton = null;
        target.charactersRecycler = null;
        target.progressBar = null;
    }
}
