/*
 * Binds the notifications wrapper's single ChangeHandlerFrameLayout container to a
 * NotificationsWrapperControllerBinder and clears it on unbind.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.belteto.belteto.R;
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;

public final class NotificationsWrapperController$NotificationsWrapperControllerBinder_ViewBinding implements Unbinder {
    private NotificationsWrapperController.NotificationsWrapperControllerBinder target;

    @UiThread
    public NotificationsWrapperController$NotificationsWrapperControllerBinder_ViewBinding(NotificationsWrapperController.NotificationsWrapperControllerBinder target, View source) {
        this.target = target;

        // Throws, naming the field, if source has no notifications_container or that view isn't a
        // ChangeHandlerFrameLayout.
        target.container = Utils.findRequiredViewAsType(source, R.id.notifications_container, "field 'container'", ChangeHandlerFrameLayout.class);
    }

    @Override
    public void unbind() {
        NotificationsWrapperController.NotificationsWrapperControllerBinder target = this.target;
        if (target == null) {
            // The first unbind drops the target, so a second one throws here instead of clearing
            // again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.container = null;
    }
}
