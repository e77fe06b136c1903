/*
 * Turns a list of special event invitations into Epoxy rows, one per invitation, each with accept
 * and decline buttons. setData stores the invitations and the listener, and buildModels builds the
 * rows from them. Both buttons pass the whole invitation back to the listener and leave the
 * handling to it.
 */
package com.belteto.belteto.ui.adapters.controllers

import android.view.View
import com.airbnb.epoxy.Typed2EpoxyController
import com.belteto.belteto.domain.models.user.UserSpecialEventInvitation
import com.belteto.belteto.ui.adapters.listeners.SpecialEventInvitesListener
import com.belteto.belteto.ui.adapters.models.SpecialEventInviteItemModel_

class SpecialEventInvitesAdapterController : Typed2EpoxyController<List<UserSpecialEventInvitation>, SpecialEventInvitesListener>() {

    override fun setData(invites: List<UserSpecialEventInvitation>, listener: SpecialEventInvitesListener) {
        super.setData(invites, listener)
    }

    override fun buildModels(invites: List<UserSpecialEventInvitation>, listener: SpecialEventInvitesListener) {

        invites.forEach { invite ->
            val title = "${invite.username} wants to be your partner for the ${invite.eventTitle} contest!"
            SpecialEventInviteItemModel_()
                    .id(invite.userId)
                    .title(title)
                    .partnerId("${invite.userId}-${invite.title}")
                    .onAcceptClickListener(View.OnClickListener {
                        listener.onInviteAccepted(invite)
                    })
                    .onDeclineClickListener(View.OnClickListener {
                        listener.onInviteDeclined(invite)
                    })
                    .addTo(this)
        }
    }

    override fun onExceptionSwallowed(exception: RuntimeException) {

    }
}
