/*
 * Looks up the three views a controller's view holder needs by id inside a given view and stores
 * them on that holder, then clears them again on unbind. The constructor fills closeButton,
 * recyclerView and emptyState on the target. unbind nulls those fields and the stored target, so a
 * second unbind call throws.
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

public final class SpecialEventInvitationsListController$SpecialEventInvitationsListControllerBinder_ViewBinding
        implements Unbinder {
    private SpecialEventInvitationsListController.SpecialEventInvitationsListControllerBinder target;

    @UiThread
    public SpecialEventInvitationsListController$SpecialEventInvitationsListControllerBinder_ViewBinding(SpecialEventInvitationsListController.SpecialEventInvitationsListControllerBinder target,
            View view) {
        this.target = target;
        // The quoted field name is used in the error raised when the id is absent or the view has
        // another type.
        target.closeButton = Utils.findRequiredViewAsType(view, R.id.special_event_invitations_list_close,
                "field 'closeButton'", ImageButton.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.special_event_invitations_list_recyclerview,
                "field 'recyclerView'", EpoxyRecyclerView.class);
        target.emptyState = Utils.findRequiredViewAsType(view, R.id.special_event_invitations_list_empty_state,
                "field 'emptyState'", TextView.class);
    }

    @Override
    public void unbind() {
        SpecialEventInvitationsListController.SpecialEventInvitationsListControllerBinder target = this.target;
        // A null target means unbind has already run once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.closeButton = null;
        target.recyclerView = null;
        target.emptyState = null;
    }
}
