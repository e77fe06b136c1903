/*
 * Parcelable user entry from the discover API; the avatar URL and the follow and verified flags
 * have defaults.
 */
package com.belteto.belteto.mvp.presenter.models

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The Parcelize plugin generates the Parcelable implementation.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class DiscoverApiUserModel(
    val fbId: String,
    val username: String,
    val userimage: String = "https://images.example/smallLogo.jpg",
    var followStatus: Boolean = false,
    var isVerified: Boolean = false
) : Parcelable
