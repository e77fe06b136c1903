/*
 * Parcelable pair of a badge id and its count, defaulting to an empty id and zero.
 */
package com.belteto.belteto.domain.models.user

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserBadges(
    val id: String = "",
    val count: Long = 0,
) : Parcelable
