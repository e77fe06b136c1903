package com.belteto.belteto.state

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ChangeObservationsSateEvent

/**
 * Observes the whole process (ProcessLifecycleOwner): when the app goes to the background the
 * remote observers are asked to stop, and when it comes back they are asked to start again,
 * through a ChangeObservationsSateEvent on the bus (false = stop, true = start).
 */
class AppLifecycleObserver : LifecycleObserver {

    /**
     * ON_STOP of the process comes only once every activity has stopped, so moving between screens
     * does not stop observations.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onGoingToBackground() {
        KBus.post(ChangeObservationsSateEvent(false))
    }

    /**
     * ON_RESUME also follows a pause that had no stop, so receivers may get true while already
     * observing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onReturningFromBackground() {
        KBus.post(ChangeObservationsSateEvent(true))
    }
}
