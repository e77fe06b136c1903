/*
 * Holds a song's artist, name and url as strings, each empty when omitted.
 */
package com.belteto.belteto.domain.models.feed

import android.annotation.SuppressLint
import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * The data class gives value-based equals, hashCode and copy over these three fields.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class StorySongModel(val artist: String = "",
                          val name: String = "",
                          val url: String = "") : Parcelable, Serializable
