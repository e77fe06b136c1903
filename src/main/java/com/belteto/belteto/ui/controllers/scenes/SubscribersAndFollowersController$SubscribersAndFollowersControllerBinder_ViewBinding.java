/*
 * Binds the recycler view, title and close button of the subscribers layout into a
 * SubscribersAndFollowersControllerBinder. unbind nulls those fields again, so the binder stops
 * holding the views once the binding is cleared.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.belteto.belteto.R;

public final class SubscribersAndFollowersController$SubscribersAndFollowersControllerBinder_ViewBinding implements Unbinder {
    private SubscribersAndFollowersController.SubscribersAndFollowersControllerBinder target;

    @UiThread
    public SubscribersAndFollowersController$SubscribersAndFollowersControllerBinder_ViewBinding(SubscribersAndFollowersController.SubscribersAndFollowersControllerBinder target, View source) {
        this.target = target;

        // A view that is missing under the id, or is of another type, makes the lookup throw, and
        // the error names the quoted field.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.subscribers_recyclerview, "field 'recyclerView'", EpoxyRecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.subscribers_controller_title, "field 'title'", TextView.class);
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.subscribers_controller_close, "field 'closeButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        // The held reference doubles as the bound flag. It is cleared below, so a second unbind
        // throws instead of running twice.
        SubscribersAndFollowersController.SubscribersAndFollowersControllerBinder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.title = null;
        target.closeButton = null;
    }
}
