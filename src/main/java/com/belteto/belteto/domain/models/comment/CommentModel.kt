/*
 * Top-level comment record that moves three ways: through Firebase Realtime Database, through
 * Gson, and in Android parcels. Firebase stores the user id under "userkey" and the username under
 * "no_used_prop". Gson sends the username as "username" and the user id as "userkey".
 */
package com.belteto.belteto.domain.models.comment

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName
import com.google.gson.annotations.SerializedName
import com.belteto.belteto.common.annotations.GsonExclude
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
@IgnoreExtraProperties
data class CommentModel(

    override var text: String="",

    @SerializedName("username")
    @get:PropertyName("no_used_prop") @set:PropertyName("no_used_prop") override var username:String="",
    @GsonExclude override var createdAt: Long=0L,
    @GsonExclude var repliesCount:Long? = null,
    @GsonExclude @get:Exclude override var commentId:String="",

    @GsonExclude @get:Exclude override var userProfilePicture:String="",

    @SerializedName("userkey")
    @get:PropertyName("userkey") @set:PropertyName("userkey") override var userId:String="",
    @GsonExclude @get:Exclude override var votesCount:Long=-9999999L,
    @GsonExclude @get:Exclude override var userVote:Int=0

)
    :Parcelable,BaseCommentModel{

    }
