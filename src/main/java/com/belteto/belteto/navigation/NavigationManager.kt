package com.belteto.belteto.navigation

import android.os.Handler
import com.bixlabs.bkotlin.getTAG
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import timber.log.Timber

/**
 * Handles the navigation between controllers on the given [router]
 */
class NavigationManager(private val router: Router) {

    /******************************** Push Controller ********************************/

    fun pushController(controller: Controller,
                       tag: String? = null,
                       pushHandler: ControllerChangeHandler = HorizontalChangeHandler(150),
                       popHandler: ControllerChangeHandler? = null) {
        pushController(controller, forcePush = false, tag = tag, pushHandler = pushHandler, popHandler = popHandler)
    }

    /**
     * Pushes a controller into the main backstack and updates the screen
     * Atributes:
     *      - [controller] must be an initialized controller that should be displayed on screen as a part of the routing
     *      - [forcePush] pushes the controller even if the top most controller is the same kind of controller
     */

    fun pushController(controller: Controller, forcePush: Boolean = false,
                       tag: String? = null,
                       pushHandler: ControllerChangeHandler = HorizontalChangeHandler(150),
                       popHandler: ControllerChangeHandler? = null) {
        // Validate if the top most controller is the one that we want to push otherwise abort the navigation.
        val currentTransaction = getCurrentTransaction()
        // Sameness is by getTAG of each controller, so a different instance of the same kind also
        // counts as the same and is skipped unless forcePush is set; an empty backstack never
        // matches.
        if (!forcePush && isSameController(controller, currentTransaction?.controller())) {
            Timber.w("Aborting navigation. Cannot navigate to the same controller that its currently visible.")
        } else {
            // Each push gets its own transaction, so without a tag a fresh random tag is generated
            // every time.
            val transaction = TransactionHelper.generateTransaction(controller, tag, pushHandler, popHandler)
            router.pushController(transaction)
        }
    }

    /**
     * Every entry is posted with the same delay rather than a growing one, so all pushes run back
     * to back after transactionDelay, in list order; each one still does the same-controller check
     * against whatever is on top by then.
     */
    fun pushMultipleControllers(controllers: List<MultiPushController>, transactionDelay: Long = 0) {
        controllers.forEach {
            // Handler() binds to the calling thread's Looper, so this must be called from a thread
            // that has one.
            Handler().postDelayed({
                pushController(it.controller, it.forcePush, it.tag, it.pushHandler, it.popHandler)
            }, transactionDelay)
        }
    }

    /******************************** Replace Controller ********************************/

    fun replaceTopController(controller: Controller,
                             tag: String? = null,
                             pushHandler: ControllerChangeHandler = HorizontalChangeHandler(150),
                             popHandler: ControllerChangeHandler? = null) {

        val transaction = TransactionHelper.generateTransaction(controller, tag, pushHandler, popHandler)

        router.replaceTopController(transaction)
    }

    /******************************** Pop Controller ********************************/

    /**
     * Pops all the controllers above the root controller, if there are any
     * Attributes:
     *      - [handler] the (optional) [ControllerChangeHandler] to be used as transition
     */

    fun popToRoot(handler: ControllerChangeHandler = HorizontalChangeHandler(150)): Boolean {
        // Returns false both with no root and with only the root on the stack, since there is
        // nothing above the root to pop.
        return if(router.hasRootController() && router.backstackSize > 1) {
            router.popToRoot(handler)
        } else false
    }

    /**
     * Pops a controller [controller] from the router backstack controller. It is not necessary to be the top one
     */
    fun popController(controller: Controller): Boolean {
        return router.popController(controller)
    }

    fun popToTag(tag: String): Boolean {
        return router.popToTag(tag)
    }

    fun popCurrentController(): Boolean {
        return router.popCurrentController()
    }

    /**
     * Sets [controller] as the rootController of the [router]
     * If [force] is set to true then we set the controller even if it is the same as the current root
     */
    fun setRootController(controller: Controller, handler: ControllerChangeHandler, force: Boolean = false) {
        // With no root yet, the sameness check is skipped and the root is always set.
        if (router.hasRootController()) {
            val rootTransaction = getRootTransaction()
            if (isSameController(controller, rootTransaction?.controller()) && !force) {
                Timber.i("[Navigator] Aborting navigation. Cannot set same root controller that its currently visible.")
                return
            }
        }
        val transaction = TransactionHelper.generateTransaction(controller, handler = handler)
        router.setRoot(transaction)
    }

    fun getTopMostController(): Controller? = getCurrentTransaction()?.controller()

    /**
     * Handles the device back button
     *      - If a controller in the backstack intercepts pop to root and no top most controller intercepts the
     *        parent back, it pops to that controller's tag (or to root if it is the visible one)
     *      - If the top most controller intercepts the parent back, the router handles the back
     *      - Otherwise it pops to root
     */
    fun handleBack(): Boolean {
        // First transaction intercepting pop to root and last transaction intercepting the parent back
        val rootController = router.backstack.firstOrNull { (it.controller() as? BaseMvpController<*, *,*>)?.shouldInterceptPopToRoot == true }
        // The pop-to-root interceptor is the first match from the bottom of the stack, while the
        // parent-back interceptor is the last match, the one nearest the top.
        val parentController = router.backstack.lastOrNull { (it.controller() as? BaseMvpController<*, *,*>)?.shouldInterceptParentHandleBack == true }

        Timber.d("-------------------------------------------------------------------")
        Timber.d("Pending pop -> ${rootController?.controller()?.getTAG()?.let { "$it()" } ?: "No peding pop interceptions"}")
        Timber.d("Current pending back -> ${parentController?.controller()?.getTAG()?.let { "$it()" } ?: "No peding back interceptions"}")

        // Check if the top controller is the same that has the parent back flag enabled
        val topMostController = getCurrentTransaction()
        // True only when the top controller is of the same kind as the parent-back interceptor;
        // then the router's own back handling runs instead of any pop-to-root logic.
        val sameAsCurrent = parentController != null && isSameController(topMostController?.controller(), parentController.controller())
        val handledBack = when {
            rootController != null && !sameAsCurrent -> {
                // Validate if the controller with interceptor is not the same as the current controller on the router stack
                if (topMostController != null && !isSameController(rootController.controller(), topMostController.controller())) {
                    val controller = rootController.controller() as? BaseMvpController<*, *,*>
                    if (controller != null) {
                        // Get the controller tag to perform the pop on front
                        rootController.tag()?.apply {
                            // Pops to the interceptor's transaction tag, keeping it on top; a null
                            // tag only logs a warning and nothing is popped.
                            router.popToTag(this)
                        } ?: Timber.w("Could not pop to ${controller.getTAG()}() because the transaction had no Tag assigned to it.")

                        // The flag is cleared even when no pop happened, so the next back press no
                        // longer stops here.
                        controller.setInterceptPopToRoot(false)
                        Timber.d("Popped to ${controller.getTAG()}()")
                        Timber.d("-------------------------------------------------------------------")
                    } else Timber.e("Could not cast ${rootController.controller()?.getTAG()} to BaseMvpController<*, *>(). Pop interception has been aborted.")
                    // Reports the back as handled even when the cast failed or no pop was done.
                    true
                } else {
                    Timber.d("$this | Popping to root since ${topMostController?.controller()?.getTAG()}() is currently visible")
                    Timber.d("-------------------------------------------------------------------")
                    router.popToRoot()
                }
            }
            sameAsCurrent -> {
                // Cannot be null here, because sameAsCurrent requires parentController to be
                // non-null; the cast throws if the controller is not a BaseMvpController.
                val controller = parentController!!.controller() as BaseMvpController<*, *,*>
                Timber.d("${controller.getTAG()}.handleBack() executed")
                Timber.d("-------------------------------------------------------------------")
                router.handleBack()
            }
            else -> {
                Timber.d("-------------------------------------------------------------------")
                // With no interceptors, back pops to root; the result is false when only the root
                // is left.
                router.popToRoot()
            }
        }

        return handledBack
    }

    fun backstackHasController(tag: String): Boolean = router.backstack.any { it.tag() == tag }

    /********************** Private Methods **********************/

    private fun getRootTransaction(): RouterTransaction? = try {
        // first() and last() throw on an empty backstack; the catch turns that into null.
        router.backstack.first()
    } catch (e: Throwable) { null }

    private fun getCurrentTransaction(): RouterTransaction? = try {
        router.backstack.last()
    } catch (e: Throwable) { null }

    /**
     * Two nulls would compare equal by tag, so a null a never counts as the same.
     */
    private fun isSameController(a: Controller?, b: Controller?): Boolean = a?.getTAG() == b?.getTAG() && a != null
}
