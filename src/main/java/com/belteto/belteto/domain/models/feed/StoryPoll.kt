/*
 * Holds a question and two option texts, each an empty string when omitted.
 */
package com.belteto.belteto.domain.models.feed

import android.annotation.SuppressLint
import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * Implements both Parcelable and Serializable, so it can travel in a Parcel or through Java
 * serialization.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class StoryPoll(val option1 : String = "",
                     val option2 : String = "",
                     val question : String = "") : Parcelable, Serializable
