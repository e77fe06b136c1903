package com.belteto.belteto.common.extensions

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction

/**
 * Push a controller to the backstack if flag is set and account for other instances
 */
fun Router.pushController(transaction: RouterTransaction, preventMultipleInstances: Boolean) {
    if (preventMultipleInstances) {
        // Only the top of the backstack is checked, so an instance deeper in the stack does not
        // block the push.
        if (isControllerCurrentlyVisible(transaction.controller().javaClass)) return
        pushController(transaction)
    } else pushController(transaction)
}

/**
 * Removes previou controller in the backstack of the Router when the controller to search for matches
 * the one provided in the class parameter
 *
 * @return True when the controller was removed and false otherwise
 */
fun <T : Controller> Router.removePreviousControllerWhen(clazz: Class<T>): Boolean {
    val targetTransaction = backstack
        .reversed() //reverse iterator
        .getOrNull(1) //get the previous item
    // Classes are compared by simple name, so same-named classes in different packages count as a
    // match. An empty or one-entry backstack gives null and returns false.
    if (targetTransaction?.controller()?.javaClass?.simpleName == clazz.simpleName) {
        // Conductor's backstack getter returns a copy, so the removal only takes effect through
        // setBackstack.
        val backstackArrayList = backstack
            .apply { remove(targetTransaction) }
        this.setBackstack(backstackArrayList, null)
        return true
    }
    return false
}

/**
 * Returns true whenever any entry matches, even if keepIfVisible left the stack unchanged.
 */
fun <T : Controller> Router.removeAllControllersThatMatch(clazz: Class<T>, keepIfVisible: Boolean = true): Boolean {
    // takeIf turns an empty match list into null, so the method returns false without resetting
    // the backstack.
    val targetTransactions = backstack
        .filter { it.controller().javaClass.simpleName == clazz.simpleName } // locate all matching
        .takeIf { it.isNotEmpty() }

    if(targetTransactions != null){
        val currentBackstack = backstack
        // reversed so that index 0 is the visible (top) transaction
        val reversed = currentBackstack.reversed()
        val backstackArrayList = backstack
        targetTransactions?.forEach { currentTransaction ->

            // remove everything but the front one
            if (reversed.indexOf(currentTransaction) != 0) {
                backstackArrayList.remove(currentTransaction)
            }
            // remove the front one only if configured to do so
            else if (!keepIfVisible){
                backstackArrayList.remove(currentTransaction)
            }
        }

        // Passing a null change handler applies the new backstack without a transition animation.
        this.setBackstack(backstackArrayList, null)
        return true
    }
    return false
}

/**
 * Each class is handled in its own pass, with one setBackstack call per matching class.
 */
fun <T : Controller> Router.removeAllControllersThatMatch(clazzes: Array<Class<T>>, keepIfVisible: Boolean = true) {
    clazzes.forEach { removeAllControllersThatMatch(it, keepIfVisible) }
}

/**
 *
 * Check if the controller of the class provided in the first parameter is currently visble
 *
 * @return True when the controller is visible and false otherwise
 */
fun <T : Controller> Router.isControllerCurrentlyVisible(clazz: Class<T>): Boolean {
    val transaction = backstack.reversed().getOrNull(0)
    return transaction?.controller()?.javaClass?.simpleName == clazz.simpleName
}


fun Router.getRootController(): Controller? {
    // Without this guard, indexing an empty backstack would throw.
    if (!this.hasRootController()) return null
    return this.backstack[0]?.controller()
}


/**
 *
 * Retreives the last excuted transaction on this router
 *
 * @return Null if no controller was CURRENTLY visibled
 * @see also Router.getRootController()
 */
fun Router.getLastExcutedTransaction(): RouterTransaction? {
    // The last entry of the backstack is the top, visible transaction; null when the stack is
    // empty.
    return this.backstack.lastOrNull()
}

/**
 * Check if the root controller is currently visible
 *
 * @return True when the controller is visible and false otherwise
 */
fun Router.isRootControllerCurrentlyVisible(): Boolean = backstackSize == 1

/**
 *
 * Retreives references to the controllers that match the class parameter
 *
 * @return The controllers that match the class parameter, or an empty list if no controller was found
 */
fun <T : Controller> Router.getControllers(clazz: Class<T>) = backstack
    .filter { it.controller().javaClass.simpleName == clazz.simpleName }
    .map { it.controller() }

fun <T : Controller> Router.hasControllerInBackstack(clazz: Class<T>) = backstack
    .any { it.controller().javaClass.simpleName == clazz.simpleName }
