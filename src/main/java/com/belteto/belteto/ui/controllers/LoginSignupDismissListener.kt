/*
 * A Conductor lifecycle listener that unregisters itself from the login/signup controller after
 * the first postDetach, so each registration fires once.
 */
package com.belteto.belteto.ui.controllers

import android.view.View
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.ui.controllers.scenes.LoginSignupHomeController

class LoginSignupDismissListener(private val signupDialog: LoginSignupHomeController) : Controller.LifecycleListener() {

    override fun postDetach(controller: Controller, view: View) {
        super.postDetach(controller, view)
        signupDialog.removeLifecycleListener(this)
    }

}
