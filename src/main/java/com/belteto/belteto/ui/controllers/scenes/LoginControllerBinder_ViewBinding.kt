/*
 * Fills the four view fields of a LoginControllerBinder from a view tree and clears them again.
 * The constructor looks up each id under source and requires a view of the given type, with the
 * quoted field name used in the failure report. unbind nulls the fields and drops its own target
 * reference.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.annotation.UiThread
import androidx.appcompat.widget.Toolbar
import butterknife.Unbinder
import butterknife.internal.Utils
import com.belteto.belteto.R

class `LoginController$LoginControllerBinder_ViewBinding` @UiThread constructor(target: LoginController.LoginControllerBinder, source: View?) : Unbinder {
    /**
     * The reference is nullable so that unbind can mark this binding as spent.
     */
    private var target: LoginController.LoginControllerBinder? = target

    init {
        this.target!!.toolbar = Utils.findRequiredViewAsType<Toolbar>(source, R.id.login_controller_toolbar, "field 'toolbar'", Toolbar::class.java)
        this.target!!.inputEmail = Utils.findRequiredViewAsType<EditText>(source, R.id.login_controller_email_input, "field 'inputEmail'", EditText::class.java)
        this.target!!.inputPassword = Utils.findRequiredViewAsType<EditText>(source, R.id.login_controller_password_input, "field 'inputPassword'", EditText::class.java)
        this.target!!.loginButton = Utils.findRequiredViewAsType<Button>(source, R.id.login_controller_button_login, "field 'loginButton'", Button::class.java)
    }

    override fun unbind() {
        // Because target is cleared below, a second unbind call finds null and throws
        // IllegalStateException here.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        this.target = null

        target.toolbar = null
        target.inputEmail = null
        target.inputPassword = null
        target.loginButton = null
    }

}
