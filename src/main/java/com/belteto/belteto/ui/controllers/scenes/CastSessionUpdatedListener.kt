/*
 * Forwards each cast session update to the controller as a CastSessionUpdateAction, which runs
 * against the controller's view bindings with the session and its connected flag.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.google.android.gms.cast.framework.CastSession
import com.mradzinski.caster.Caster

class CastSessionUpdatedListener(val controller: StoriesWatcherController): Caster.OnCastSessionUpdatedListener {
    override fun onCastSessionUpdated(session: CastSession, connected: Boolean?) {
        controller.withBindings(CastSessionUpdateAction(this, connected, session))
    }
}
