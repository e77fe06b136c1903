/*
 * Holds one forum thread as a feed element that Firebase Realtime Database, Gson and Android
 * parcels can all read and write. The shared fields come from BaseFeedElement, and the thread adds
 * its own publishing, content and voting state. Annotations set how each field maps to each
 * format.
 */
package com.belteto.belteto.domain.models.reactnative

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName
import com.google.gson.annotations.SerializedName
import com.belteto.belteto.common.annotations.GsonExclude
import com.belteto.belteto.domain.models.feed.BaseFeedElement
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, which gives the no-argument constructor that Firebase needs to
 * deserialize. Unknown database keys are ignored. userVote and votesCount are left out of database
 * writes. newPublished and thumbnail are stored under the keys "new_published" and "image", with
 * the key set on both getter and setter so that reads and writes match.
 */
@IgnoreExtraProperties
@SuppressLint("ParcelCreator")
@Parcelize
data class ForumThreadModel(override var id: String = ""
                            , override var order: String = "0"
                            , override var likedByUser: Boolean = false
                            , override var strikesCount: Long = -1L
                            , override var likesCount: Long = -1L
                            , override var commentsCount: Long = -1L
                            , override var readTime: Long = -1L
                            , override var title: String = ""
                            , override var hostId: String = ""
                            , override var specialEvent: Boolean = false
                            , var published: Boolean = false
                            , var type: String = ""
                            , var shareLink: String = ""
                            , var createdAt: Long = 0L
                            , var content: String = ""
                            , var userImage: String = ""
                            , @get:Exclude @GsonExclude var userVote: Int = 0
                            , @get:Exclude @GsonExclude var votesCount: Long = -9999999
                            , @get:PropertyName("new_published") @set:PropertyName("new_published") var newPublished: Boolean = false
                            , @GsonExclude @SerializedName("_id") override var _id: String = ""
                            , @GsonExclude @SerializedName("fbId") override var fbId: String = ""
                            , @get:PropertyName("username") @set:PropertyName("username") override var username: String = ""
                            , @get:PropertyName("image") @set:PropertyName("image") override var thumbnail: String = ""
) : Parcelable, BaseFeedElement
