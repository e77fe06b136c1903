package com.belteto.belteto.common.extensions

import com.bluelinelabs.conductor.Controller

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate for a Conductor Controller that drops its value once the view is destroyed, so
 * reading the property afterwards throws until it is set again.
 */
class ClearAfterDestroyView<T>(controller: Controller) : ReadWriteProperty<Controller, T> {

    init {
        // The listener is registered once, at construction, so the value is cleared after every
        // view destruction for as long as the controller lives.
        controller.addLifecycleListener(object : Controller.LifecycleListener() {

            override fun postDestroyView(controller: Controller) {
                value = null
            }
        })
    }

    private var value: T? = null

    override fun getValue(thisRef: Controller, property: KProperty<*>): T {
        // Null is treated as unset, so if T is nullable, storing null also makes the read throw.
        return value ?: throw IllegalStateException(
            "Property ${property.name} should be initialized before get and not called after postDestroyView")
    }

    override fun setValue(thisRef: Controller, property: KProperty<*>, value: T) {
        this.value = value
    }
}
