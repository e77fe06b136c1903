/*
 * Groups an item id, sharing user, device UUID and install flag, all required.
 */
package com.belteto.belteto.remote.models

data class RewardReferralLinkRequestApiModel(
    val itemId: String,
    val userWhoShared: String,
    val deviceUUID: String,
    val isInstall: Boolean
    )
