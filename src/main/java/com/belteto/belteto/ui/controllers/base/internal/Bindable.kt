/*
 * Lets a type create its own FieldsBinder of type T.
 */
package com.belteto.belteto.ui.controllers.base.internal

interface Bindable<T : FieldsBinder> {

    fun createFieldsBinder(): T
}
