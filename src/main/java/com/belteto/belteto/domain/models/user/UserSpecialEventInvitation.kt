/*
 * Parcelable value for a special-event invitation, so it can travel in Android bundles and
 * intents; every field defaults to an empty string.
 */
package com.belteto.belteto.domain.models.user

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserSpecialEventInvitation(
    val title: String = "",
    val description: String = "",
    val userId: String = "",
    val username: String = "",
    val image: String = "",
    val userImage: String = "",
    val category: String = "",
    val eventId: String = "",
    val eventTitle: String = ""
) : Parcelable
