/*
 * Hosts the notifications screen inside a child Conductor router owned by this controller. Once
 * the view is inflated, the bound container gives the child router, and Kodein supplies a
 * NavigationManager built around that router. On each attach, the controller checks whether the
 * child router has a root yet and, only if it does not, sets a NotificationsController there with
 * the current user's details as initial props. The presenter is a stub, so this controller only
 * hosts and navigates.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.bixlabs.bkotlin.Bundlify
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.StubPresenter
import com.belteto.belteto.mvp.view.StubContract
import com.belteto.belteto.navigation.NavigationManager
import com.belteto.belteto.ui.controllers.base.BaseMvpRxController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import org.kodein.di.DKodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance

class NotificationsWrapperController : BaseMvpRxController<StubContract.View, StubPresenter, NotificationsWrapperController.NotificationsWrapperControllerBinder>() {
    private var childRouter: Router by clearAfterDestroy()

    // Navigation
    private var navigator: NavigationManager by clearAfterDestroy()

    init {
        // RETAIN_DETACH keeps the inflated view when detached, so the child router and its root
        // controller normally survive a detach and reattach.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override fun analyticsScreenName(): String? = null

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_notifications_wrapper, container, false)
    }

    override fun createPresenter(): StubPresenter {
        return StubPresenter()
    }

    override fun createFieldsBinder(): NotificationsWrapperControllerBinder {
        return NotificationsWrapperControllerBinder()
    }

    override fun onViewInflated(view: View) {
        super.onViewInflated(view)
        bindings!!.apply {
            // The child router is taken from the bound container, so the bindings must be filled
            // first; the navigator below needs this router, so this assignment must come before
            // it.
            childRouter = getChildRouter(container)

            val direct: DKodeinAware = kodein.direct
            // Kodein resolves a NavigationManager from a binding that takes a Router argument, so
            // this navigator drives the child router, not the parent one.
            navigator = direct.instance<Router, NavigationManager>(arg = childRouter)
        }
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)
        // Root the child router at the notifications screen on first attach
        if (!childRouter.hasRootController()) {
            val props: Bundle = Bundlify().apply {
                // With no current user, both fields fall back to an empty string instead of being
                // left out of the bundle.
                put("userId", globalCurrentUser?.uid ?: "")
                put("username", globalCurrentUser?.username ?: "")
            }.bundle
            // The user props are nested one level down, under the "react.native.initial.props" key
            // of the controller's arguments bundle.
            navigator.setRootController(NotificationsController(Bundlify().apply {
                put("react.native.initial.props", props)
            }.bundle), SimpleSwapChangeHandler())
        }
    }

    inner class NotificationsWrapperControllerBinder : FieldsBinder {
        @BindView(R.id.notifications_container)
        lateinit var container: ChangeHandlerFrameLayout

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }

    companion object {
        const val CONTROLLER_TAG = "notifications.controller"
    }
}
