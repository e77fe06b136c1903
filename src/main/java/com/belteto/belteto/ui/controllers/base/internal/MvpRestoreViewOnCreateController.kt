/*
 * Base class for Conductor controllers that restore their view on creation and serve as their own
 * Mosby MVP view. A MvpConductorLifecycleListener, added in init, uses setPresenter, getPresenter
 * and getMvpView to attach the presenter to this controller. Like MvpController, it exposes the
 * App singleton's context and a Kodein-resolved global ExceptionHandler. Subclasses must override
 * onCreateView, because the base version only throws.
 */
package com.belteto.belteto.ui.controllers.base.internal

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RestoreViewOnCreateController
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.hannesdorfmann.mosby3.mvp.conductor.delegate.MvpConductorDelegateCallback
import com.hannesdorfmann.mosby3.mvp.conductor.delegate.MvpConductorLifecycleListener
import com.belteto.belteto.App
import com.belteto.belteto.common.exceptions.ExceptionHandler
import org.kodein.di.conf.KodeinGlobalAware
import org.kodein.di.generic.instance

abstract class MvpRestoreViewOnCreateController<V : MvpView, P : MvpPresenter<V>> @JvmOverloads constructor(
    args: Bundle? = null
) : RestoreViewOnCreateController(args), MvpView,
    MvpConductorDelegateCallback<V, P>, ContextAware, KodeinGlobalAware {

    /**
     * Null until the lifecycle listener calls setPresenter; getPresenter returns it unchanged.
     */
    private var _presenter: P? = null

    /**
     * Written only in onChangeEnded: true after an exit change ends, false after an enter change
     * ends.
     */
    private var hasExited: Boolean = false

    private val app = App.instance

    protected val globalErrorHandler: ExceptionHandler by instance()


    init {
        // Added during construction, so the listener is in place before any lifecycle callback
        // runs.
        addLifecycleListener(getMosbyLifecycleListener())
    }

    override val context: Context
        get() = app.context

    @Suppress("UNCHECKED_CAST")
    override fun getMvpView(): V {
        // The cast is unchecked. A subclass that does not implement V causes a ClassCastException
        // later, where the returned value is used.
        return this as V
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        throw UnsupportedOperationException("not implemented")
    }

    override fun setPresenter(presenter: P) {
        this._presenter = presenter
    }

    override fun getPresenter(): P? {
        return _presenter
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
        hasExited = !changeType.isEnter
    }

    private fun getMosbyLifecycleListener(): Controller.LifecycleListener {
        return MvpConductorLifecycleListener(this)
    }

    protected inline fun <reified R : Any> getCastedParentController(): R? {
        return parentController as? R
    }

    protected inline fun <reified R : Activity> getCastedActivity(): R? {
        // Reads the parent's activity, not this controller's own, and returns null when there is
        // no parent controller.
        return parentController?.activity as R?
    }

}
