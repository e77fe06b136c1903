/*
 * Base class for Mosby MVP controllers on Conductor. It adds a Context taken from the App
 * singleton and a global ExceptionHandler resolved from Kodein's global container. It also holds
 * two flags, set only through their setters, that mark whether popping to root or the parent's
 * back handling should be intercepted. Inline helpers cast the parent controller, the target
 * controller or the host activity to a requested type, and return null when the cast fails.
 */
package com.belteto.belteto.ui.controllers.base.internal

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.App
import com.belteto.belteto.common.exceptions.ExceptionHandler
import org.kodein.di.conf.KodeinGlobalAware
import org.kodein.di.generic.instance

abstract class MvpController<V : MvpView, T : MvpPresenter<V>> constructor(
    args: Bundle?
) : com.hannesdorfmann.mosby3.mvp.conductor.MvpController<V, T>(args),
   KodeinGlobalAware, ContextAware {

    private val app = App.instance

    /**
     * Resolved from the global Kodein container through a delegate, not at construction, so a
     * missing binding surfaces on first access.
     */
    val globalErrorHandler: ExceptionHandler by instance()


    override val context: Context
        get() = app.context

    // Set this to true to intercept popToRoot
    var shouldInterceptPopToRoot = false
        private set
    // Set this to true to intercept parent controller handleBack method
    var shouldInterceptParentHandleBack = false
        private set

    @CallSuper
    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
    }

    @CallSuper
    fun setInterceptParentHandleBack(status: Boolean, notifyParent: Boolean = false) {
        shouldInterceptParentHandleBack = status
        // The parent is called with notifyParent false, so only the direct parent is updated and
        // propagation stops there. A parent that is not an MvpController is skipped without error.
        if (notifyParent) {
            val controller = parentController as? MvpController<*, *>
            controller?.setInterceptParentHandleBack(status, false)
        }
    }

    @CallSuper
    fun setInterceptPopToRoot(status: Boolean) {
        shouldInterceptPopToRoot = status
    }

    protected inline fun <reified R : Any> getCastedParentController(): R? {
        return parentController as? R
    }

    protected inline fun <reified R : Any> getCastedHostActivity(): R? {
        // Walk up to the top-most parent controller
        var parentController: Controller? = this.parentController
        // Climbs until a controller has no parent. For the chain child, parent, root, the loop
        // ends at root, and root's activity is used.
        while (parentController?.parentController != null) {
            parentController = parentController.parentController
        }
        return if (parentController != null) {
            parentController.activity as? R
        } else {
            // With no parent, this controller is itself the top, so its own activity is cast.
            this.activity as? R
        }
    }

    protected inline fun <reified R> getCastedTargetController(): R? {
        return targetController as? R
    }

    /**
     * Get the tag from the router's backstack for this controller.
     * Null if not found.
     */
    protected fun getControllerTag(): String? {
        // Returns the tag of the first backstack transaction whose controller equals this one, or
        // null when this controller is not on the router's backstack.
        return router.backstack.firstOrNull { it.controller() == this }?.tag()
    }
}
