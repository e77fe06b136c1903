// Stand-in for Mosby's mvp-conductor plugin (not served): ties a presenter to a Conductor controller's lifecycle.
package com.hannesdorfmann.mosby3.mvp.conductor.delegate

import android.view.View
import com.bluelinelabs.conductor.Controller
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * The presenter is created (createPresenter) before the first view is created, so it is ready in
 * onCreateView; the view is attached once created, detached when it is destroyed (a retained view
 * keeps it attached across detach/attach) and the presenter is destroyed with the controller.
 */
class MvpConductorLifecycleListener<V : MvpView, P : MvpPresenter<V>>(
    private val callback: MvpConductorDelegateCallback<V, P>
) : Controller.LifecycleListener() {

    private fun presenter(): P =
        callback.presenter ?: callback.createPresenter().also { callback.presenter = it }

    override fun preCreateView(controller: Controller) {
        presenter()
    }

    override fun postCreateView(controller: Controller, view: View) {
        presenter().attachView(callback.mvpView)
    }

    override fun preDestroyView(controller: Controller, view: View) {
        callback.presenter?.detachView()
    }

    override fun postDestroy(controller: Controller) {
        callback.presenter?.destroy()
    }
}
