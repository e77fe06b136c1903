package com.belteto.belteto.remote.models

import android.os.Parcelable

import java.util.ArrayList

import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so it can pass between Android components; defaults give an empty section list and
 * empty strings.
 */
@Parcelize
data class SuggestionsResponseApiModel(
    val sections: ArrayList<SuggestionsResponseApiModelSections>? = arrayListOf(),
    val storyTitle: String? = "",
    val username: String? = ""
) : Parcelable
