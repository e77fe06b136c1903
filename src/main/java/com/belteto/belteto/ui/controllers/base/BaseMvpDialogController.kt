/*
 * Base Conductor MVP controller whose visible UI is a Dialog rather than its own view.
 * onCreateView builds the dialog from onCreateDialog, restores its saved state, binds fields to
 * its content and returns an empty placeholder view. Attaching and detaching that placeholder
 * shows and hides the dialog, and destroying it dismisses the dialog. showDialog pushes the
 * controller onto a router, dismissDialog pops it, and every dismissal of the dialog itself goes
 * through dismissDialog so the router stays in step.
 */
package com.belteto.belteto.ui.controllers.base

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import butterknife.Unbinder
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.ui.controllers.base.internal.Bindable
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.controllers.base.internal.MvpRestoreViewOnCreateController

/**
 * Base @link [MvpRestoreViewOnCreateController] that manages ViewBinder lifecycle and easy access to dialogs.
 *
 * @param V: The interface declaring the methods your controller should implement.
 * @param P: The presenter. This instance and the view should be the same.
 * @param B: The bindings structure used by your controller.
 */
abstract class BaseMvpDialogController<
        V : MvpView,
        P : MvpPresenter<V>, B : FieldsBinder>(args: Bundle?) :
        MvpRestoreViewOnCreateController<V, P>(args), Bindable<B>, AnalyticsController {

  /**
   * Bound to the dialog's content view in onCreateView and cleared in onDestroyView; null while no
   * dialog exists.
   */
  protected var bindings: B? = null
  private var unbinder: Unbinder? = null
  /**
   * Guards dismissDialog so the controller is popped at most once per showDialog.
   */
  private var dismissed: Boolean = false
  private var dialog: Dialog? = null

  protected constructor() : this(null)

  final override fun onCreateView(
          inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
    onArgumentsReady()
    // A new dialog is built on every view creation; savedViewState carries the previous dialog's
    // state when the view is recreated.
    dialog = onCreateDialog(savedViewState)
    // activity!! throws if the controller has no activity at this point.
    dialog?.setOwnerActivity(activity!!)
    // A dismissal started from the dialog goes through dismissDialog so the controller is popped
    // as well.
    dialog?.setOnDismissListener(object : DialogInterface.OnDismissListener{
      override fun onDismiss(dialogInterface: DialogInterface?) {
        dismissDialog()
      }
    })

    // Restores the bundle that onSaveViewState stored under SAVED_DIALOG_STATE_TAG.
    savedViewState?.getBundle(SAVED_DIALOG_STATE_TAG)?.also { dialog?.onRestoreInstanceState(it) }
    if (dialog != null) {
      bindings = createFieldsBinder()
      // android.R.id.content is the dialog window's content frame, so bindings resolve against the
      // dialog's views.
      unbinder = bindings?.bind(dialog!!.findViewById<View>(android.R.id.content))
    }

    // Placeholder returned to Conductor; it only drives attach and detach, while the real UI lives
    // in the dialog window.
    return View(activity)
  }

  @CallSuper
  override fun onDestroyView(view: View) {
    super.onDestroyView(view)
    unbinder?.unbind()
    // The listener is removed before dismiss so tearing down the view does not call dismissDialog
    // and pop the controller a second time.
    dialog?.setOnDismissListener(null)
    dialog?.dismiss()
    bindings = null
    unbinder = null
    dialog = null
  }

  /** Called at the start of [onCreateView], before the dialog is created. */
  protected open fun onArgumentsReady() {}

  @CallSuper
  override fun onSaveViewState(view: View, outState: Bundle) {
    super.onSaveViewState(view, outState)
    // Stores null under the key when there is no dialog.
    outState.putBundle(SAVED_DIALOG_STATE_TAG, dialog?.onSaveInstanceState())
  }

  @CallSuper
  override fun onAttach(view: View) {
    super.onAttach(view)
    // Attach and detach of the placeholder map to showing and hiding the dialog, which keeps it
    // alive across a detach.
    dialog?.show()
  }

  @CallSuper
  override fun onDetach(view: View) {
    super.onDetach(view)
    dialog?.hide()
  }

  @CallSuper
  open fun showDialog(router: Router, tag: String) {
    dismissed = false
    // SimpleSwapChangeHandler(false) leaves the previous controller's view in place beneath the
    // dialog; the tag lets the router find this controller later.
    router.pushController(
            RouterTransaction.with(this)
                    .pushChangeHandler(SimpleSwapChangeHandler(false))
                    .popChangeHandler(SimpleSwapChangeHandler(false))
                    .tag(tag)
    )
  }

  @CallSuper
  open fun dismissDialog() {
    if (dismissed) {
      return
    }
    router.popController(this)
    // Set after popping; later calls, such as the dismiss listener firing as well, return early.
    dismissed = true
  }

  /**
   * Called once per onCreateView with the saved view state, if any.
   */
  protected abstract fun onCreateDialog(savedViewState: Bundle?): Dialog

  fun withBindings(block: B.() -> Unit): Throwable? {
    val error = bindings?.let {
      try {
        block(it)
        null
      } catch (t: Throwable) {
        t
      }
    }
    error?.printStackTrace()
    return error
  }

  companion object {
    /**
     * Key for the dialog's own state inside the controller's saved view state.
     */
    private const val SAVED_DIALOG_STATE_TAG = "android:savedDialogState"
  }
}
