/*
 * Looks up the three required views of a SeriesFeedControllerBinder by id in the source view,
 * casts each one to its widget type and stores it on the binder. unbind later sets those fields
 * back to null. The constructor fails if any id is missing from source. unbind can succeed only
 * once, because a second call finds target null and throws.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.belteto.belteto.R;

public final class SeriesFeedController$SeriesFeedControllerBinder_ViewBinding implements Unbinder {
    private SeriesFeedController.SeriesFeedControllerBinder target;

    @UiThread
    public SeriesFeedController$SeriesFeedControllerBinder_ViewBinding(SeriesFeedController.SeriesFeedControllerBinder target,
            View source) {
        this.target = target;

        target.closeButton = Utils.findRequiredViewAsType(source, R.id.series_feed_close_button, "field 'closeButton'", ImageButton.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.series_feed_recylcerview, "field 'recyclerView'", EpoxyRecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.loading_progressbar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SeriesFeedController.SeriesFeedControllerBinder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields means any later unbind call reaches the
        // IllegalStateException above instead of touching the binder again.
        this.target = null;

        target.closeButton = null;
        target.recyclerView = null;
        target.progressBar = null;
    }
}
