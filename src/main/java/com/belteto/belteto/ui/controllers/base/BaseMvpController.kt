/*
 * Abstract base for Conductor MVP controllers that creates field bindings for each inflated view
 * and releases them when that view is destroyed. onCreateView runs the one-time onCreate hook,
 * inflates the subclass view, binds fields to it, passes analyticsScreenName to AnalyticsHelper
 * and then calls onViewInflated. onDestroyView unbinds before delegating to the superclass. A
 * lifecycle listener registered at construction forwards Conductor callbacks to overridable no-op
 * hooks, and withBindings gives subclasses guarded access to the current bindings.
 */
package com.belteto.belteto.ui.controllers.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.UiThread
import butterknife.Unbinder
import com.bluelinelabs.conductor.Controller
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.ui.controllers.base.internal.Bindable
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.controllers.base.internal.MvpController
import timber.log.Timber

/**
 * Base controller that manages ViewBinder lifecycle.
 *
 * @param V: The interface declaring the methods your controller should implement.
 * @param T: The presenter. This instance and the view should be the same.
 * @param B: The bindings structure used by your controller.
 */
abstract class BaseMvpController<
        V : MvpView,
        T : MvpPresenter<V>, B : FieldsBinder
        >(args: Bundle?) :
        MvpController<V, T>(args),
        Bindable<B>,
        AnalyticsController {

    // Set on the first onCreateView so onCreate runs once per instance, although the view may be
    // inflated again after each onDestroyView.
    private var hasBeenCreated: Boolean = false
    // Unbinder returned by the bindings for the current view; null before the first inflation and
    // after onDestroyView.
    private var unbinder: Unbinder? = null

    // New bindings are created for every inflated view and dropped in onDestroyView, so they only
    // hold values while a view exists.
    var bindings: B? = null
        protected set

    constructor() : this(null)

    init {
        // Registered in init so the hooks receive every lifecycle event from the start; each
        // override forwards to the matching open hook declared below.
        addLifecycleListener(
                object : Controller.LifecycleListener() {
                    override fun preAttach(controller: Controller, view: View) {
                        // Unlike the other callbacks, the superclass runs before the hook here.
                        super.preAttach(controller, view)
                        this@BaseMvpController.onPreAttach(controller, view)
                    }

                    override fun postAttach(controller: Controller, view: View) {
                        this@BaseMvpController.onPostAttach(controller, view)
                        super.postAttach(controller, view)
                    }

                    override fun preDetach(controller: Controller, view: View) {
                        this@BaseMvpController.onPreDetach(controller, view)
                        super.preDetach(controller, view)
                    }

                    override fun preDestroyView(controller: Controller, view: View) {
                        this@BaseMvpController.onPreDestroyView(controller, view)
                        super.preDestroyView(controller, view)
                    }

                    override fun postDestroyView(controller: Controller) {
                        this@BaseMvpController.onPostDestroyView(controller)
                        super.postDestroyView(controller)
                    }

                    override fun preDestroy(controller: Controller) {
                        this@BaseMvpController.onPreDestroy(controller)
                        super.preDestroy(controller)
                    }

                    override fun postDestroy(controller: Controller) {
                        this@BaseMvpController.onPostDestroy(controller)
                        super.postDestroy(controller)
                    }

                    override fun preContextAvailable(controller: Controller) {
                        this@BaseMvpController.onPreContextUnavailable(controller)
                        super.preContextAvailable(controller)
                    }
                }
        )
    }

    /**
     * Inflates the view for this controller. Called from within onCreateView.
     *
     * @param inflater the LayoutInflater to be used to inflate views in this view
     * @param container The parent view that this view will eventually be attached to
     */
    @UiThread protected abstract fun inflateView(inflater: LayoutInflater, container: ViewGroup): View

    @CallSuper
    override fun onDestroyView(view: View) {
        // Copied to a local so the null check allows a smart cast on the mutable property.
        val unbinder = this.unbinder
        if (unbinder != null) {
            unbinder.unbind()
            this.unbinder = null
            // Bindings are cleared only together with a recorded unbinder; without one they are
            // left as they are and a warning is logged.
            bindings = null
        } else {
            Timber.w("Bindings -> Attempted to unbind a controller but its unbinder was null!")
        }
        super.onDestroyView(view)
    }

    // Runs block against the current bindings and returns any throwable it raised, after printing
    // its stack trace. Returns null both when the block succeeds and when there are no bindings,
    // for example after onDestroyView, so null does not prove the block ran.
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

    // Final so the order stays fixed: one-time onCreate, inflation, binding to the new view,
    // analytics reporting, then onViewInflated, where bindings are already usable.
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        if (!hasBeenCreated) {
            hasBeenCreated = true
            onCreate()
        }
        return inflateView(inflater, container).also { view ->
            bindings = createFieldsBinder()
            unbinder = bindings?.bind(view)
            AnalyticsHelper.addScreenName(analyticsScreenName())
            onViewInflated(view)
        }
    }

    // Runs once, before the first view is inflated.
    open fun onCreate() = Unit

    // Called after each inflation, once bindings are bound to the view.
    open fun onViewInflated(view: View) = Unit
    
    // No-op hooks fed by the lifecycle listener; override them to react to Conductor events
    // without registering another listener.
    open fun onPreAttach(controller: Controller, view: View) = Unit
    
    open fun onPostAttach(controller: Controller, view: View) = Unit
    
    open fun onPreDetach(controller: Controller, view: View) = Unit
    
    open fun onPreDestroyView(controller: Controller, view: View) = Unit
    
    open fun onPostDestroyView(controller: Controller) = Unit
    
    open fun onPreDestroy(controller: Controller) = Unit
    
    open fun onPostDestroy(controller: Controller) = Unit
    
    open fun onPreContextUnavailable(controller: Controller) = Unit
}
