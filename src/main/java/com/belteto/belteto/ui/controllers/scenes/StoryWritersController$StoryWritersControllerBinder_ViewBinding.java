/*
 * Looks up the two views of a StoryWritersController.StoryWritersControllerBinder in an inflated
 * layout and later clears them. The constructor stores each view, cast to its declared type, in
 * the binder's fields. unbind nulls those fields and drops the target, so calling it a second time
 * throws.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.belteto.belteto.R;

public final class StoryWritersController$StoryWritersControllerBinder_ViewBinding implements Unbinder {
    private StoryWritersController.StoryWritersControllerBinder target;

    @UiThread
    public StoryWritersController$StoryWritersControllerBinder_ViewBinding(StoryWritersController.StoryWritersControllerBinder target,
            View view) {
        this.target = target;

        // The lookup fails at once if the id is missing or the view has another type, and the
        // quoted text names the field in that error.
        target.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.story_writers_toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.story_writers_recyclerview, "field 'recyclerView'", EpoxyRecyclerView.class);
    }

    @Override
    public void unbind() {
        StoryWritersController.StoryWritersControllerBinder target = this.target;
        // A null target means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.toolbarTitle = null;
        target.recyclerView = null;
    }
}
