/*
 * Reply to a comment, read and written through Firebase Realtime Database. Unlike CommentModel it
 * is not Parcelable, carries its own replyId, and its vote count starts at zero.
 */
package com.belteto.belteto.domain.models.comment

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName
import com.google.gson.annotations.SerializedName

/**
 * Only text, username (stored as "no_used_prop"), createdAt and userId (stored as "userkey") are
 * written to Firebase, and the other fields are excluded.
 */
@IgnoreExtraProperties
data class CommentReplyModel(

    override var text: String="",

    @SerializedName("username")
    @get:PropertyName("no_used_prop") @set:PropertyName("no_used_prop") override var username:String="",
    override var createdAt: Long=0L,

    @get:Exclude override var commentId:String="",
    @get:Exclude override var userProfilePicture:String="",
    @get:PropertyName("userkey") @set:PropertyName("userkey") override var userId:String="",

    @get:Exclude var replyId:String="",
    @get:Exclude override var votesCount:Long=0L,
    @get:Exclude override var userVote:Int=0

):BaseCommentModel{

}
