/*
 * Parcelable forum thread record read from the Firebase Realtime Database; every property has a
 * default value, which gives the no-argument constructor the database mapper needs.
 */
package com.belteto.belteto.domain.models.reactnative

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.firebase.database.IgnoreExtraProperties
import com.belteto.belteto.domain.models.user.UserModel
import kotlinx.android.parcel.Parcelize

/**
 * Database keys with no matching property here are ignored when reading.
 */
@IgnoreExtraProperties
@SuppressLint("ParcelCreator")
@Parcelize
data class ForumThreadModelBackend(
        var id: String = "",
        var title: String = "0",
        var username: String = "",
        var user_id: String = "",
        var content: String = "",
        var votes: Long = 0,
        var date: Long = 0,
        var user: UserModel = UserModel(),
) : Parcelable
