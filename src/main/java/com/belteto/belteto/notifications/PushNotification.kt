/*
 * Parcelable pairing of a notification type with its extras bundle, so it can be carried inside an
 * Intent.
 */
package com.belteto.belteto.notifications

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import com.belteto.belteto.common.enums.PushNotificationType
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class PushNotification(val type: PushNotificationType, val extras: Bundle) : Parcelable
