/*
 * Puts the invite-writers screen's search bar, next button and recycler into an
 * InviteWritersControllerBinder and takes them out again on unbind.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.Button;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.belteto.belteto.R;

public final class InviteWritersController$InviteWritersControllerBinder_ViewBinding implements Unbinder {
    private InviteWritersController.InviteWritersControllerBinder target;

    @UiThread
    public InviteWritersController$InviteWritersControllerBinder_ViewBinding(InviteWritersController.InviteWritersControllerBinder target, View source) {
        this.target = target;

        // Each required lookup throws, with the field name in the message, if its id is not in
        // source or the view's class differs; nothing after a failed lookup is bound.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.invite_writers_searchBar, "field 'searchView'", FloatingSearchView.class);
        target.nextButton = Utils.findRequiredViewAsType(source, R.id.invite_writers_toolbar_button_next, "field 'nextButton'", Button.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.invite_writers_recyclerview, "field 'recyclerView'", EpoxyRecyclerView.class);
    }

    @Override
    public void unbind() {
        InviteWritersController.InviteWritersControllerBinder target = this.target;
        if (target == null) {
            // A second unbind ends here, because the first one already dropped the target
            // reference.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.searchView = null;
        target.nextButton = null;
        target.recyclerView = null;
    }
}
