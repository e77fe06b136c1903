/*
 * Gives a bound, writable reference to the dialog field of one WriteStoryController. Reads and
 * writes go straight to the controller held as the receiver. getOwner, name and getSignature
 * report that property, so callers see the reference as the controller's own dialog member.
 */
package com.belteto.belteto.ui.controllers.scenes

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable reference to the controller's dialog property.
 * */
internal class DialogPropertyReferenceSetup(controller: WriteStoryController) : MutablePropertyReference0(controller) {
    override fun get(): Any? {
        return (receiver as WriteStoryController).dialog
    }

    /**
     * Accepts only an AlertDialog; anything else, null included, throws.
     */
    override fun set(value: Any?) {
        (receiver as WriteStoryController).dialog = value as AlertDialog
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(WriteStoryController::class.java)
    }

    override val name: String
        get() = "dialog"

    /**
     * The string is a JVM method descriptor for getDialog, which takes no arguments and returns
     * androidx.appcompat.app.AlertDialog.
     */
    override fun getSignature(): String {
        return "getDialog()Landroidx/appcompat/app/AlertDialog;"
    }
}
