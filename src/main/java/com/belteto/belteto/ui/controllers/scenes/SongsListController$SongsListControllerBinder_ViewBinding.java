/*
 * Fills the two view fields of a SongsListControllerBinder from an inflated layout and clears them
 * again. The constructor looks up each view by id and requires it to exist with the expected type,
 * and unbind drops the held target and nulls both fields.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.belteto.belteto.R;

public final class SongsListController$SongsListControllerBinder_ViewBinding implements Unbinder {

    private SongsListController.SongsListControllerBinder target;

    @UiThread
    public SongsListController$SongsListControllerBinder_ViewBinding(SongsListController.SongsListControllerBinder target, View source) {
        this.target = target;

        target.closeButton = Utils.findRequiredViewAsType(source, R.id.songs_list_close_button, "field 'closeButton'", ImageButton.class);

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.songs_list_recyclerview, "field 'recyclerView'", EpoxyRecyclerView.class);
    }

    @Override
    public void unbind() {
        SongsListController.SongsListControllerBinder target = this.target;
        // A second unbind finds the target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.closeButton = null;
        target.recyclerView = null;
    }
}
