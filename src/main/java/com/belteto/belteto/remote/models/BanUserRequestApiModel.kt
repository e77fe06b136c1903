/*
 * Request body pairing an item key with the ID of the user to ban.
 */
package com.belteto.belteto.remote.models

data class BanUserRequestApiModel(val itemKey: String, val bannedUserId: String)
