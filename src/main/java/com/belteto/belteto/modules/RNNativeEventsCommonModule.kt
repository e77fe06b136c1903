package com.belteto.belteto.modules

import android.os.Bundle
import com.bixlabs.bkotlin.random
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.lufinkey.react.eventemitter.RNEventConformer
import com.lufinkey.react.eventemitter.RNEventEmitterModule
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ReactNativeEvent
import com.belteto.belteto.modules.base.BaseReactRxModule
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * A root Module that Facilitates two-way Event passing
 * from native to RN and vice versa.
 * Implements [RNEventConformer] interface to facilitate
 * Event passing support.
 */
class RNNativeEventsCommonModule(reactContext: ReactApplicationContext) :
    BaseReactRxModule(reactContext), RNEventConformer {

    /**
     * Forwards each [ReactNativeEvent] posted on the bus to RN.
     */
    private val eventsConsumer: (ReactNativeEvent) -> Unit = { event ->
        val wMap = iterateAndAssignProps(event.bundle)
        RNEventEmitterModule.emitEvent(reactApplicationContext, this@RNNativeEventsCommonModule, event.name, wMap)
    }

    override fun getName(): String {
        return "RNNativeEvents"
    }

    /**
     * Registers this [RNNativeEventsCommonModule] Module as an event emitter and
     * subscribes it to [ReactNativeEvent]'s posted on the [KBus].
     *
     * @param moduleId Module ID given from RN
     */
    @ReactMethod
    override fun __registerAsJSEventEmitter(moduleId: Int) {
        RNEventEmitterModule.registerEventEmitterModule(reactApplicationContext, moduleId, this)

        // Each call adds a further subscription; registering twice forwards every event to RN
        // twice.
        val disposable = KBus.publishSubject.ofType(ReactNativeEvent::class.java)
            .subscribe { eventsConsumer(it) }

        // The composite is created on first registration and reused afterwards, so this module's
        // subscriptions share one key, the module itself, for later disposal.
        var composite = KBus.disposables[this]
        if (composite == null) {
            composite = CompositeDisposable()
            KBus.disposables[this] = composite
        }
        composite.add(disposable)
    }

    /**
     * Logs an event dispatched from native to RN.
     */
    @ReactMethod
    override fun onNativeEvent(eventName: String, vararg args: Any?) {
        if (Timber.treeCount() > 0) {
            Timber.d("Dispatched $eventName event to RN.")
        }
    }

    /**
     * Receives events passed through the event emitter; nothing is handled here.
     */
    @ReactMethod
    override fun onEvent(eventName: String, vararg args: Any?) {

    }

    /**
     * Receives events coming from the RN side; nothing is handled here.
     */
    @ReactMethod
    override fun onJSEvent(eventName: String, vararg args: Any?) {

    }

    override fun destroy() {
        // Unsubscribes using the controller's bus name constant and this module's own key, so
        // the other modules' subscriptions stay.
        KBus.unsubscribe(BaseMvpReactNativeController.RN_EVENTS_DISPATCHER_BUS_NAME)
        KBus.unsubscribe(this)
        super.destroy()
    }


    /**
     * Iterates over Activity Bundle Arguments and assigns props
     * to the [WritableMap]. This data structure is used same one
     * for sending arguments to RN.
     *
     * Based on the runtime type of each value, the method will decide
     * which type is the value of this argument, a Primitive or a
     * Custom React Native type such as [WritableMap] and [WritableArray].
     * Any other value is put as null.
     */
    private fun iterateAndAssignProps(bundle: Bundle?): WritableMap {
        val map = Arguments.createMap()

        // A null bundle yields an empty map, so RN still receives an event payload.
        bundle?.let {
            for (key in bundle.keySet()) {
                // Only String, Int, Double, WritableArray and WritableMap values pass through;
                // Long, Boolean, Float and nested Bundles become null.
                when (val value = bundle.get(key)) {
                    is String -> {
                        map.putString(key, value)
                    }
                    is Int -> {
                        map.putInt(key, value)
                    }
                    is Double -> {
                        map.putDouble(key, value)
                    }
                    is WritableArray -> {
                        map.putArray(key, value)
                    }
                    is WritableMap -> {
                        map.putMap(key, value)
                    }
                    else -> {
                        map.putNull(key)
                    }
                }
            }
        }
        return map
    }
}
