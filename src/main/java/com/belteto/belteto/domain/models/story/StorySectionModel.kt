package com.belteto.belteto.domain.models.story

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.firebase.database.IgnoreExtraProperties
import kotlinx.android.parcel.Parcelize

/**
 * Defaults on every field give the no-argument constructor Firebase needs to build it; unknown
 * keys are ignored, and an order of -1 means no position set.
 */
@IgnoreExtraProperties
@SuppressLint("ParcelCreator")
@Parcelize
data class StorySectionModel(
    // story section id
    var id: String = "",
    // Character name
    var character: String = "",
    // section content
    var text: String = "",
    // section characters owner name
    var username: String = "",
    // section "user" owner
    var userId: String = "",
    // section order number
    var order: Int = -1,
) : Parcelable
