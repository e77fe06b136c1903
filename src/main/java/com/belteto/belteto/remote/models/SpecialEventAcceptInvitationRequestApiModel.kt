/*
 * Combines a UserSpecialEventInvitation with story and event ids; none of the three has a default.
 */
package com.belteto.belteto.remote.models

import com.belteto.belteto.domain.models.user.UserSpecialEventInvitation

data class SpecialEventAcceptInvitationRequestApiModel(
    val invitation: UserSpecialEventInvitation,
    val storyId: String,
    val eventId: String
)
