/*
 * Immutable pair of long values, duration and start, both zero when omitted.
 */
package com.belteto.belteto.domain.models.feed

import android.annotation.SuppressLint
import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel code, so lint's missing-CREATOR warning is suppressed.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class GameTimer(val duration : Long = 0L,
                     val start : Long = 0L) : Parcelable, Serializable
