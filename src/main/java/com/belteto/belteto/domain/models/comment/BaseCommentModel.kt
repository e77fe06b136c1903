/*
 * Shared comment fields that both CommentModel and CommentReplyModel implement, so code can handle
 * either kind.
 */
package com.belteto.belteto.domain.models.comment

interface BaseCommentModel {
    var text:String
    var username:String
    var createdAt:Long
    var userProfilePicture:String
    var votesCount:Long
    var userVote:Int
    var userId:String
    var commentId:String
}
