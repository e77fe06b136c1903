/*
 * Translates Conductor's change-started and change-completed callbacks into four push and pop
 * hooks for subclasses. Both entry points are final, so subclasses react only by overriding the
 * hooks, which do nothing by default. Each callback picks a hook from isPush and from whether a
 * controller is on the other side of the change.
 */
package com.belteto.belteto.navigation.base

import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler

/**
 * Listener that manages specific pre-state of transaction: pushing or popping
 */
abstract class NavigatorChangeListener: ControllerChangeHandler.ControllerChangeListener {

    final override fun onChangeStarted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        // A pop is reported only when there is a controller to return to. Popping the last
        // controller (to is null) reaches no hook.
        if(!isPush && to != null) {
            onPoppingController(to, from, container, handler)
            return
        }

        // A push is reported only when it covers an existing controller, so the first push into an
        // empty container (from is null) reaches no hook.
        if(isPush && from != null) {
            onPushingController(to, from, container, handler)
        }
    }

    final override fun onChangeCompleted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        // Same routing as onChangeStarted, so a reported change gets matching started and
        // completed hooks.
        if(!isPush && to != null) {
            onPoppedController(to, from, container, handler)
            return
        }

        if(isPush && from != null) {
            onPushedController(to, from, container, handler)
        }
    }

    open fun onPoppedController(to: Controller?,from: Controller?,container: ViewGroup, handler: ControllerChangeHandler) {}

    open fun onPushedController(to: Controller?,from: Controller?,container: ViewGroup, handler: ControllerChangeHandler) {}

    open fun onPoppingController(to: Controller?, from: Controller?, container: ViewGroup, handler: ControllerChangeHandler) {}

    open fun onPushingController(to: Controller?, from: Controller?, container: ViewGroup, handler: ControllerChangeHandler) {}
}
