/*
 * Forwards each Caster session update, with its session and connection flag, to the controller's
 * withBindings as a CastSessionBindingsAction.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.google.android.gms.cast.framework.CastSession
import com.mradzinski.caster.Caster

class CastSessionUpdateListener (
        val controller: UnlockedVideoController
) : Caster.OnCastSessionUpdatedListener {
    override fun onCastSessionUpdated(session: CastSession, connected: Boolean?) {
        controller.withBindings(CastSessionBindingsAction(this, connected, session))
    }
}
