/*
 * One contest story entry, parcelable so it can travel in ContestModel's stories.
 */
package com.belteto.belteto.domain.models.contest

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ContestStoryModel(
    val title: String = "",
    val description: String = "",
    val image: String = "",
    val category: String = "",
) : Parcelable
