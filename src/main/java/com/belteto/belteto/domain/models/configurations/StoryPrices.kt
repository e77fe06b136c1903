/*
 * Holds a price for each story category as Long values that default to 0, and is Parcelable so it
 * can nest inside the parcelled configuration.
 */
package com.belteto.belteto.domain.models.configurations

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StoryPrices(
    val default: Long = 0L,
    val contestWinner: Long = 0L,
    val topStory: Long = 0L,
    val recentStory: Long = 0L,
    val featuredStory: Long = 0L
) : Parcelable
