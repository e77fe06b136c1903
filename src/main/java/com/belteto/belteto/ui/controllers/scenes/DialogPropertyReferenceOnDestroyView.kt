/*
 * Wraps a WriteStoryController's dialog property as a bound, mutable property reference. get and
 * set read and write the field on the controller passed in as the receiver. The owner, name and
 * signature identify the property as dialog on WriteStoryController.
 */
package com.belteto.belteto.ui.controllers.scenes

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class DialogPropertyReferenceOnDestroyView(controller: WriteStoryController) : MutablePropertyReference0(controller) {
    override fun get(): Any? {
        return (receiver as WriteStoryController).dialog
    }

    /**
     * The cast fails for null, so this reference cannot be used to clear the dialog.
     */
    override fun set(value: Any?) {
        (receiver as WriteStoryController).dialog = value as AlertDialog
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(WriteStoryController::class.java)
    }

    override val name: String
        get() = "dialog"

    override fun getSignature(): String {
        return "getDialog()Landroidx/appcompat/app/AlertDialog;"
    }

}
