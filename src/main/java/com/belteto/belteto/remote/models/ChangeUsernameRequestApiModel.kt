/*
 * Request body carrying the new username as its only field.
 */
package com.belteto.belteto.remote.models

data class ChangeUsernameRequestApiModel(val username: String)
