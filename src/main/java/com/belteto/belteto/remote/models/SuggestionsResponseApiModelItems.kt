/*
 * Holds one suggestion item, and every field is a nullable String that defaults to empty if not
 * given.
 */
package com.belteto.belteto.remote.models

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable implementation.
 */
@Parcelize
data class SuggestionsResponseApiModelItems(
        val description: String? = "",
        val image: String? = "",
        val key: String? = "",
        val strikes: String? = "",
        val timeToRead: String? = "",
        val title: String? = "",
        val userImage: String? = "",
        val hostID: String? = "",
        val userName: String? = ""
) : Parcelable
