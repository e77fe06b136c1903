/*
 * Holds an invited user's id, an event id and the invitation data together.
 */
package com.belteto.belteto.remote.models

import com.belteto.belteto.domain.models.user.UserSpecialEventInvitation

data class SpecialEventInviteUserRequestApiModel(
    val invitedUserId: String,
    val invitation: UserSpecialEventInvitation,
    val eventId: String
)
