/*
 * Carries a single user id, which defaults to empty when not given.
 */
package com.belteto.belteto.remote.models

data class InitializeUserRequestApiModel(val userId: String = "")
