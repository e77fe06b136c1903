/*
 * Two long values keyed by option1 and option2, both zero when omitted.
 */
package com.belteto.belteto.domain.models.feed

import android.annotation.SuppressLint
import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * With every parameter defaulted, Kotlin also generates a no-argument constructor.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class StoryPollResult (val option1 : Long = 0L,
                            val option2 : Long = 0L) : Parcelable, Serializable
