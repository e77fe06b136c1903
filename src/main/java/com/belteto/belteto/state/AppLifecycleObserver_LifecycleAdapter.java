/*
 * Routes lifecycle events from an owner to an AppLifecycleObserver: ON_STOP calls
 * onGoingToBackground, ON_RESUME calls onReturningFromBackground, and other events are ignored.
 */
package com.belteto.belteto.state;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated proxy for calling methods lifecycle owner to update state
 */
public class AppLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {

    final AppLifecycleObserver mReceiver;

    AppLifecycleObserver_LifecycleAdapter(AppLifecycleObserver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass invokes nothing, so each handler runs only in the pass for its specific
        // event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // With a logger, approveCall can veto a repeated call of the same method for one
            // event; without one, the call always proceeds.
            if (!hasLogger || logger.approveCall("onGoingToBackground", 1)) {
                mReceiver.onGoingToBackground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onReturningFromBackground", 1)) {
                mReceiver.onReturningFromBackground();
            }
        }
    }
}
