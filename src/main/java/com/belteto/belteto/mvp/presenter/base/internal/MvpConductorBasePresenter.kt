/*
 * Forwards the lifecycle and change callbacks of a Conductor Controller to open hook methods on a
 * Mosby presenter. One listener object is created with each presenter. bindToControllerLifecycle
 * registers that listener on a controller and keeps only a weak reference to the controller. Each
 * callback runs the matching hook and then the base listener method. On post-destroy the listener
 * unregisters itself and both references are dropped, so binding again after that only logs a
 * warning.
 */
package com.belteto.belteto.mvp.presenter.base.internal

import android.view.View
import androidx.annotation.CallSuper
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import java.lang.ref.WeakReference
import timber.log.Timber

abstract class MvpConductorBasePresenter<V : MvpView> : MvpBasePresenter<V>() {

  /**
   * Weak, so the presenter does not keep the controller alive; it is non-null only between binding
   * and post-destroy.
   */
  private var controllerRef: WeakReference<Controller>? = null

  /**
   * Each hook defaults to a no-op, so subclasses override only the ones they need.
   */
  open fun onParentControllerChangeStarted(changeType: ControllerChangeType) {}

  open fun onParentControllerChangeEnded(changeType: ControllerChangeType) {}

  open fun onParentControllerPreAttach() {}

  open fun onParentControllerPostAttach() {}

  open fun onParentControllerPreDetach() {}

  open fun onParentControllerPostDetach() {}

  open fun onParentControllerPreDestroyView() {}

  open fun onParentControllerPostDestroyView() {}

  open fun onParentControllerPreDestroy() {}

  /**
   * Overrides must call super, or the listener stays registered and neither reference is released.
   */
  @CallSuper
  open fun onParentControllerPostDestroy() {
    // When the presenter was never bound this does nothing, so the listener is kept and a later
    // bind still works.
    controllerRef?.let { controllerRef ->
      // Remove lifecycle listener to not hold strong reference to parent controller
      controllerRef.get()?.removeLifecycleListener(lifecycle!!)
      // Remove the WeakReference of the parent controller to not hold references
      this.controllerRef?.clear()
      this.controllerRef = null
      // With the listener nulled, any later bindToControllerLifecycle call takes the warning
      // branch instead of registering.
      lifecycle = null
    }
  }

  /**
   * Bind the lifecycle of this presenter to the lifecycle of a conductor [Controller] i.e.
   * route changes will notify the presenter about the [Controller] lifecycle.
   */
  fun bindToControllerLifecycle(controller: Controller) {
    if (lifecycle != null) {
      controllerRef = WeakReference(controller)
      controller.addLifecycleListener(lifecycle!!)
    } else {
      // Passes an explicit null throwable so the message-only warning overload is chosen.
      Timber.w(
          null as Throwable?,
          "Attempted to bind a presenter to the lifecycle of a controller " +
              "but it seems internal references used by the presenter for this were already cleared."
      )
    }
  }

  // Nullable so that it can be released after onParentControllerPostDestroy
  private var lifecycle: Controller.LifecycleListener? = object : Controller.LifecycleListener() {

    // Every override calls the presenter hook before the base listener method.
    override fun onChangeStart(
        controller: Controller,
        changeHandler: ControllerChangeHandler,
        changeType: ControllerChangeType
    ) {
      onParentControllerChangeStarted(changeType)
      super.onChangeStart(controller, changeHandler, changeType)
    }

    override fun onChangeEnd(
        controller: Controller,
        changeHandler: ControllerChangeHandler,
        changeType: ControllerChangeType
    ) {
      onParentControllerChangeEnded(changeType)
      super.onChangeEnd(controller, changeHandler, changeType)
    }

    override fun preAttach(controller: Controller, view: View) {
      onParentControllerPreAttach()
      super.preAttach(controller, view)
    }

    override fun postAttach(controller: Controller, view: View) {
      onParentControllerPostAttach()
      super.postAttach(controller, view)
    }

    override fun preDetach(controller: Controller, view: View) {
      onParentControllerPreDetach()
      super.preDetach(controller, view)
    }

    override fun postDetach(controller: Controller, view: View) {
      onParentControllerPostDetach()
      super.postDetach(controller, view)
    }

    override fun preDestroyView(controller: Controller, view: View) {
      onParentControllerPreDestroyView()
      super.preDestroyView(controller, view)
    }

    override fun postDestroyView(controller: Controller) {
      onParentControllerPostDestroyView()
      super.postDestroyView(controller)
    }

    override fun preDestroy(controller: Controller) {
      onParentControllerPreDestroy()
      super.preDestroy(controller)
    }

    override fun postDestroy(controller: Controller) {
      // This hook removes this same listener from the controller, which ends the forwarding.
      onParentControllerPostDestroy()
      super.postDestroy(controller)
    }
  }
}
