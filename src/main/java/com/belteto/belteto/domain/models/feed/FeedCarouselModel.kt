/*
 * Carousel feed item read from Firebase Realtime Database. It is parcelled by the Parcelize plugin
 * and carries Gson names for its two id fields.
 */
package com.belteto.belteto.domain.models.feed

import android.annotation.SuppressLint
import android.os.Parcelable

import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName
import com.google.gson.annotations.SerializedName
import com.belteto.belteto.common.annotations.GsonExclude

import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so a no-argument constructor exists for Firebase mapping, and
 * unknown keys are ignored. Counts default to -1. Firebase fills username from the "username" key
 * but writes it under "no_used_prop". Thumbnail reads and writes the "image" key.
 */
@IgnoreExtraProperties
@Parcelize
@SuppressLint("ParcelCreator")
data class FeedCarouselModel(
  override var id: String = "",
  override var order: String = "0",
  override var likedByUser: Boolean = false,
  override var strikesCount: Long = -1,
  override var likesCount: Long = -1,
  override var commentsCount: Long = -1,
  override var readTime: Long = -1,
  override var title: String = "",
  override var hostId: String = "",
  override var specialEvent: Boolean = false,
  var published: Boolean = false,
  var type: String = "",
  var shareLink: String = "",
  @set:PropertyName("new_published")
  @get:PropertyName("new_published") var newPublished: Boolean = false,

  @SerializedName("_id")
  @GsonExclude
  override var _id: String = "",
  @SerializedName("fbId")
  @GsonExclude
  override var fbId: String = "",
  @set:PropertyName("username")
  @get:PropertyName("no_used_prop") override var username: String = "",
  @set:PropertyName("image")
  @get:PropertyName("image") override var thumbnail: String = "",

  ): Parcelable, BaseFeedElement
