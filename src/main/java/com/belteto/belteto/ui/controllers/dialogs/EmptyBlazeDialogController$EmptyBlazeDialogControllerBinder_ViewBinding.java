/*
 * Connects an EmptyBlazeDialogControllerBinder to the dialog's views. The constructor looks up the
 * balance text, the needed-blaze text, the buy button and the close button in source and stores
 * them in the binder's fields, and unbind clears them again. unbind works once per binding: it
 * drops the target reference first, so a second call throws.
 */
package com.belteto.belteto.ui.controllers.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.belteto.belteto.R;

public final class EmptyBlazeDialogController$EmptyBlazeDialogControllerBinder_ViewBinding implements Unbinder {
    private EmptyBlazeDialogController.EmptyBlazeDialogControllerBinder target;

    @UiThread
    public EmptyBlazeDialogController$EmptyBlazeDialogControllerBinder_ViewBinding(EmptyBlazeDialogController.EmptyBlazeDialogControllerBinder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has another type, and
        // the quoted field name goes into that error.
        target.balanceText = Utils.findRequiredViewAsType(source, R.id.empty_blaze_dialog_balance, "field 'balanceText'", TextView.class);
        target.neededBlazeText = Utils.findRequiredViewAsType(source, R.id.empty_blaze_dialog_needed_blaze, "field 'neededBlazeText'", TextView.class);
        target.buyBlazeButton = Utils.findRequiredViewAsType(source, R.id.empty_blaze_dialog_get_blaze_button, "field 'buyBlazeButton'", Button.class);
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.empty_blaze_dialog_close_button, "field 'closeButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        EmptyBlazeDialogController.EmptyBlazeDialogControllerBinder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.balanceText = null;
        target.neededBlazeText = null;
        target.buyBlazeButton = null;
        target.closeButton = null;
    }
}
