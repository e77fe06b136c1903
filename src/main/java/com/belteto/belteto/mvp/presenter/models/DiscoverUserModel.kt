/*
 * Parcelable user entry for discover screens; only the subscription and verified flags are
 * mutable, and both default to false.
 */
package com.belteto.belteto.mvp.presenter.models

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class DiscoverUserModel(val key: String,
                             val username: String,
                             val avatarUrl: String,
                             var isSubscribed: Boolean= false,
                             var isVerified: Boolean=false):Parcelable
