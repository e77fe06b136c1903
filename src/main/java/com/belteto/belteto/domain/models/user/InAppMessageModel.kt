/*
 * Read-only Parcelable data for one in-app message, with every field defaulting to an empty
 * string.
 */
package com.belteto.belteto.domain.models.user

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * All fields are val, so use copy() to get a changed message.
 */
@Parcelize
data class InAppMessageModel(
    val id: String = "",
    val image: String = "",
    val badgeImage: String = "",
    val shareLink: String = "",
    val title: String = "",
    val type: String = "",
    val itemType: String = "",
    val contestTitle: String = ""
): Parcelable
