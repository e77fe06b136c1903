/*
 * One titled rule entry, parcelable so it can travel inside ContestModel.
 */
package com.belteto.belteto.domain.models.contest

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ContestRulesModel(
    val title : String = "",
    val description : String = "",
) : Parcelable
