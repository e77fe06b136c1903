package com.belteto.belteto.ui.targets

/**
 * Implemented by the controller that receives the signup choice from a child controller: the
 * chosen username and the sign-in provider to go on with.
 */
interface LoginSignupHomeTarget {

    /**
     * Called with the username and provider the child controller settled on.
     */
    fun onProceedWithSignIn(username: String, provider: String)
}
