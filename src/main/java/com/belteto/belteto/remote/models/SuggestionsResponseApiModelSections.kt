/*
 * Groups suggestion items into a section with title, style and type strings, and it is Parcelable,
 * which needs its items to be Parcelable too.
 */
package com.belteto.belteto.remote.models

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import java.util.ArrayList

@Parcelize
data class SuggestionsResponseApiModelSections(
        val items: ArrayList<SuggestionsResponseApiModelItems>? = arrayListOf(),
        val style: String? = "",
        val title: String? = "",
        val type: String? = ""
) : Parcelable
