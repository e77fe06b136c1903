/*
 * Callbacks for accepting or declining a special event invitation, each of which receives the
 * whole invitation model.
 */
package com.belteto.belteto.ui.adapters.listeners

import com.belteto.belteto.domain.models.user.UserSpecialEventInvitation

interface SpecialEventInvitesListener {
    fun onInviteAccepted(invite: UserSpecialEventInvitation)
    fun onInviteDeclined(invite: UserSpecialEventInvitation)
}
