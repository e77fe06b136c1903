/*
 * Turns the data map of an incoming push message, given as a JSONObject, into a PushNotification
 * that pairs a PushNotificationType with a Bundle of extras. It later turns that PushNotification
 * into the argument Bundle for the screen that should open. parsePushNotification reads the "type"
 * field and passes the payload to a private parser chosen by type, and each parser copies chosen
 * snake_case JSON fields into dotted Bundle keys. getControllerArgumentsFromPushNotification reads
 * those same dotted keys back, so key names in both halves must change together. A
 * PushNotification carried in an Intent is recovered with getPushNotificationIfAny, and the only
 * outside state read is globalCurrentUser.
 */
package com.belteto.belteto.common.utils

import android.content.Intent
import android.os.Bundle

import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.google.gson.GsonBuilder
import com.belteto.belteto.common.enums.AnalyticsStorySource
import com.belteto.belteto.common.enums.PushNotificationType
import com.belteto.belteto.domain.models.user.InAppMessageModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.notifications.PushNotification

import org.json.JSONObject

/**
 * Holds no fields, so its methods can be called in any order; each parser and the argument builder
 * create new Bundles through Bundlify.
 */
object PushNotificationHelper {
    /**
     * Returns the PushNotification stored under "notification.extras", or null when the Intent
     * carries no such extra.
     */
    fun getPushNotificationIfAny(intent: Intent): PushNotification? {
        return intent.getParcelableExtra("notification.extras")
    }

    /**
     * optString gives an empty string when "type" is absent, and attempt turns any exception from
     * parseByNotificationType into a null type, which goes to parseUnknownNotification. Several
     * incoming types share a parser and come back with that parser's fixed type: ESCAPE_SERIES,
     * RECENT_STORY and CONTEST_WINNER become NEW_PUBLICATION, the group types become
     * GROUP_INVITATION, the game types become GAME_INVITATION, and READ_STREAK becomes WALLET.
     */
    fun parsePushNotification(data: JSONObject): PushNotification? {
        val type = attempt {
            PushNotificationType.parseByNotificationType(data.optString("type"))
        }.value
        return if (type != null) {
            when (type) {
                PushNotificationType.NEW_FOLLOWER -> parseNewFollowerNotification(data)
                PushNotificationType.NEW_UPVOTE -> parseNewLikeNotification(data)
                PushNotificationType.NEW_PUBLICATION -> parseNewPublicationNotification(data)
                PushNotificationType.ESCAPE_SERIES -> parseNewPublicationNotification(data)
                PushNotificationType.NEW_COMMENT -> parseNewCommentNotification(data)
                PushNotificationType.NEW_REPLY -> parseNewReplyNotification(data)
                PushNotificationType.GROUP_INVITATION -> parseGroupNotification(data)
                PushNotificationType.GROUP_HEATING_UP -> parseGroupNotification(data)
                PushNotificationType.GROUP_ABOUT_TO_END -> parseGroupNotification(data)
                PushNotificationType.SPECIAL_EVENT_ACCEPTANCE -> parseGroupNotification(data)
                PushNotificationType.RECENT_STORY -> parseNewPublicationNotification(data)
                PushNotificationType.CONTEST_WINNER -> parseNewPublicationNotification(data)
                PushNotificationType.NEW_COMMENT_POST -> parseNewPostCommentNotification(data)
                PushNotificationType.NEW_REPLY_POST -> parseNewPostReplyNotification(data)
                PushNotificationType.GAME_INVITATION, PushNotificationType.GAME_ABOUT_TO_BEGIN, PushNotificationType.GAME_RELIGHTED -> parseGameNotification(
                    data
                )
                PushNotificationType.BADGE -> parseShareBadgeNotification(data)
                PushNotificationType.WALLET,
                PushNotificationType.READ_STREAK -> parseWalletNotification()
                PushNotificationType.SPECIAL_EVENT_INVITE -> parseSpecialEventInvitationNotification(data)
                PushNotificationType.SPECIAL_EVENT_STARTS -> parseSpecialEventStartsNotification(
                    data
                )
                else -> parseUnknownNotification(data)
            }
        } else {
            // Reached when the type string could not be resolved; a resolved type with no branch
            // above takes the else arm and ends in the same fallback.
            parseUnknownNotification(data)
        }
    }

    /**
     * Chooses arguments by the already-normalised type and reads the dotted keys the private
     * parsers wrote. Types with no branch, such as GROUP_INVITATION, get an empty Bundle. Branches
     * using !! require that id to be present in the extras.
     */
    fun getControllerArgumentsFromPushNotification(pushNotification: PushNotification): Bundle {
        return when (pushNotification.type) {
            PushNotificationType.NEW_FOLLOWER -> {
                // Requires "follower.id", which parseNewFollowerNotification writes only when the
                // payload had follower_id; the id is passed on as "user.id".
                val followerId = pushNotification.extras.getString("follower.id")
                Bundlify().apply {
                    put("user.id", followerId!!)
                }.getBundle()
            }
            PushNotificationType.NEW_UPVOTE -> {
                // "parent.item.type" is null only when the payload had neither parentItemType nor
                // item_type, which leads to the profile branch below.
                val itemType = pushNotification.extras.getString("parent.item.type")
                if (itemType != null) {
                    // The dotted form is checked first, and the underscore form, which
                    // parseNewLikeNotification writes, is the fallback.
                    val commentId = pushNotification.extras.getString("comment.id")
                        ?: pushNotification.extras.getString("comment._id")
                    val storyId = pushNotification.extras.getString("story.id")
                        ?: pushNotification.extras.getString("story._id")
                    // Example: item_type "comment" and item_path "stories/s1/comments/c1" give
                    // commentId "c1" and storyId "s1", so a specific-comment Bundle is built. With
                    // no comment id, a "forum" parent opens the full comments with the id under
                    // "story.id", and any other parent opens the story itself.
                    if (commentId != null) {
                        //open specific comment.
                        val isForumPost = itemType == "forum"
                        // Only a parent item type of exactly "forum" stores the id under
                        // "post.id"; any other value, such as "story" or "comment", stores it
                        // under "story.id".
                        Bundlify().apply {
                            if (isForumPost) {
                                put("post.id", storyId!!)
                            } else {
                                put("story.id", storyId!!)
                            }
                            put("comment.id", commentId)
                            put("is.forum.post", isForumPost)
                            put("open", "specific_comment")
                        }.getBundle()
                    } else {
                        //open story
                        if (itemType == "forum") {
                            Bundlify().apply {
                                put("story.id", storyId!!)
                                put("is.forum.post", true)
                                put("open", "full_comments")
                            }.getBundle()
                        } else {
                            Bundlify().apply {
                                put("story.id", storyId!!)
                                put("source", AnalyticsStorySource.PUSH_NOTIFICATION.source)
                                put("open", "story")
                            }.getBundle()
                        }
                    }
                } else {
                    //just open user profile
                    val userId = pushNotification.extras.getString("user.id")
                    // Requires "user.id", written from the payload's user_id.
                    Bundlify().apply {
                        put("user.id", userId!!)
                        put("open", "profile")
                    }.getBundle()
                }
            }
            // All four share one branch because parseNewPublicationNotification stores each under
            // "story.id"; its "video.first" and "video.only" flags are not copied into the
            // arguments.
            PushNotificationType.NEW_PUBLICATION, PushNotificationType.ESCAPE_SERIES, PushNotificationType.CONTEST_WINNER, PushNotificationType.RECENT_STORY -> {
                val storyId = pushNotification.extras.getString("story.id")
                Bundlify().apply {
                    put("story.id", storyId!!)
                    put("source", AnalyticsStorySource.PUSH_NOTIFICATION.source)
                }.getBundle()
            }
            // "comment.id" is required, while the post id falls back from "post.id" to "story.id"
            // to an empty string, so "post.id" is always present.
            PushNotificationType.NEW_FORUM_COMMENT, PushNotificationType.NEW_FORUM_REPLY, PushNotificationType.NEW_COMMENT_POST, PushNotificationType.NEW_REPLY_POST -> {
                val commentId = pushNotification.extras.getString("comment.id")
                val postId = pushNotification.extras.getString("post.id")
                val storyId = pushNotification.extras.getString("story.id")
                Bundlify().apply {
                    put("comment.id", commentId!!)
                    put("post.id", postId ?: storyId ?: "")
                    put("is.forum.post", true)
                }.getBundle()
            }
            // Both "comment.id" (from comment_key) and "story.id" (from story_key) are required
            // here.
            PushNotificationType.NEW_COMMENT, PushNotificationType.NEW_REPLY -> {
                val commentId = pushNotification.extras.getString("comment.id")
                val storyId = pushNotification.extras.getString("story.id")
                Bundlify().apply {
                    put("comment.id", commentId!!)
                    put("story.id", storyId!!)
                    put("is.forum.post", false)
                }.getBundle()
            }
            // Within this object NEW_SERIES comes only from parseUnknownNotification, when the
            // payload had a non-blank series_key.
            PushNotificationType.NEW_SERIES -> {
                val seriesId = pushNotification.extras.getString("series.id")
                Bundlify().apply { put("series.id", seriesId!!) }.getBundle()
            }
            // Every game type gets an empty Bundle; the "game.id" value read here is not put into
            // it.
            PushNotificationType.GAME_INVITATION, PushNotificationType.GAME_ABOUT_TO_BEGIN, PushNotificationType.GAME_RELIGHTED -> {
                val gameId = pushNotification.extras.getString("game.id")
                Bundlify().getBundle()
            }
            // The badge model is optional; when parseShareBadgeNotification could not build it,
            // the Bundle stays empty.
            PushNotificationType.BADGE -> {
                val model =
                    pushNotification.extras.getParcelable<InAppMessageModel>("share.badge.model")
                Bundlify().apply {
                    if (model != null) {
                        put("in.app.message.object", model)
                    }
                }.getBundle()
            }
            // Always sets "open.buy" to false and takes the user id from globalCurrentUser,
            // falling back to an empty string when no user is set.
            PushNotificationType.WALLET, PushNotificationType.READ_STREAK -> {
                Bundlify().apply {
                    put("open.buy", false)
                    val userId = globalCurrentUser?.uid ?: ""
                    put("user.id", userId)
                }.getBundle()
            }
            // Requires "contest.id", written from contest_id; the branch below builds the same
            // Bundle.
            PushNotificationType.SPECIAL_EVENT_INVITE -> {
                val contestId = pushNotification.extras.getString("contest.id")
                Bundlify().apply {
                    put("contest.id", contestId!!)
                }.getBundle()
            }
            PushNotificationType.SPECIAL_EVENT_STARTS -> {
                val contestId = pushNotification.extras.getString("contest.id")
                Bundlify().apply {
                    put("contest.id", contestId!!)
                }.getBundle()
            }
            else -> Bundlify().getBundle()
        }
    }

    /**
     * follower_id is optional; the "type" key is written as well, as the like, comment and reply
     * parsers also do.
     */
    private fun parseNewFollowerNotification(data: JSONObject): PushNotification {
        val followerId = attempt { data.getString("follower_id") }.value

        return PushNotification(
            PushNotificationType.NEW_FOLLOWER, Bundlify().apply {
                if (followerId != null) {
                    put("follower.id", followerId)
                }
                put("type", PushNotificationType.NEW_FOLLOWER.type)
            }.getBundle()
        )
    }

    /**
     * Shared by NEW_PUBLICATION, ESCAPE_SERIES, RECENT_STORY and CONTEST_WINNER payloads, so each
     * result is typed NEW_PUBLICATION; no "type" key is written.
     */
    private fun parseNewPublicationNotification(data: JSONObject): PushNotification {
        val storyKey = attempt { data.getString("story_key") }.value
        val videoFirst = attempt { data.getString("video_first") }.value

        val videoOnly = attempt { data.getString("video_only") }.value

        return PushNotification(
            PushNotificationType.NEW_PUBLICATION, Bundlify().apply {
                if (storyKey != null) {
                    put("story.id", storyKey)
                }
                if (videoFirst != null) {
                    // Only the exact string "true" stores true; any other text stores false, and
                    // an absent field stores nothing, so readers can tell "not sent" from false.
                    if (videoFirst == "true") {
                        put("video.first", true)
                    } else {
                        put("video.first", false)
                    }
                }

                if (videoOnly != null) {
                    if (videoOnly == "true") {
                        put("video.only", true)
                    } else {
                        put("video.only", false)
                    }
                }
            }.getBundle()
        )
    }

    /**
     * item_path is split on "/", taking segment 1 as the story id and, for "comment" or "reply"
     * items, segment 3 as the comment id. Example: "stories/s1/comments/c1" with item_type "story"
     * keeps only "s1". When present, the path needs at least 2 segments, or 4 for comments, since
     * get reads by index.
     */
    private fun parseNewLikeNotification(data: JSONObject): PushNotification {
        val itemType = attempt { data.getString("item_type") }.value

        // parentItemType overrides item_type for the "parent.item.type" value the argument builder
        // uses to choose forum, story or profile handling.
        val parentItemType = attempt { data.getString("parentItemType") }.value ?: itemType
        val actualItemPath = attempt { data.getString("item_path") }.value
        val storyId = actualItemPath?.split("/")?.get(1)
        val commentId = if (itemType == "comment" || itemType == "reply") {
            val actualItemPath = attempt { data.getString("item_path") }.value
            actualItemPath?.split("/")?.get(3)
        } else null


        val ownerUsername = attempt { data.getString("ownerUsername") }.value

        // The payload key is read with its exact spelling, lower-case i included, and written back
        // the same way under "comment.ownerUserimage".
        val ownerUserImage = attempt { data.getString("ownerUserimage") }.value

        val userId = attempt { data.getString("user_id") }.value

        return PushNotification(
            PushNotificationType.NEW_UPVOTE, Bundlify().apply {
                if (storyId != null) {
                    put("story._id", storyId)
                }
                if (commentId != null) {
                    put("comment._id", commentId)
                }
                if (userId != null) {
                    put("user.id", userId)
                }
                if (parentItemType != null) {
                    put("parent.item.type", parentItemType)
                }
                if (ownerUsername != null) {
                    put("comment.ownerUsername", ownerUsername)
                }
                if (ownerUserImage != null) {
                    put("comment.ownerUserimage", ownerUserImage)
                }
                put("type", PushNotificationType.NEW_UPVOTE.type)
            }.getBundle()
        )
    }

    /**
     * All four group types land here and come back as GROUP_INVITATION, holding only the optional
     * story_key as "story.id".
     */
    private fun parseGroupNotification(data: JSONObject): PushNotification {
        val storyKey = attempt { data.getString("story_key") }.value


        return PushNotification(
            PushNotificationType.GROUP_INVITATION, Bundlify().apply {
            if (storyKey != null) {
                put("story.id", storyKey)
            }
        }.getBundle()
        )
    }

    /**
     * story_key and story_id are kept apart as "story.id" and "story._id"; the NEW_COMMENT
     * arguments read only "story.id" and "comment.id", so story_key and comment_key must be
     * present for that later step.
     */
    private fun parseNewCommentNotification(data: JSONObject): PushNotification {
        val storyKey = attempt { data.getString("story_key") }.value

        val storyId = attempt { data.getString("story_id") }.value

        val commentKey = attempt { data.getString("comment_key") }.value

        val hostId = attempt { data.getString("hostId") }.value

        val ownerUsername = attempt { data.getString("ownerUsername") }.value

        val ownerUserImage = attempt { data.getString("ownerUserimage") }.value

        return PushNotification(
            PushNotificationType.NEW_COMMENT, Bundlify().apply {
                if (storyKey != null) {
                    put("story.id", storyKey)
                }
                if (storyId != null) {
                    put("story._id", storyId)
                }
                if (commentKey != null) {
                    put("comment.id", commentKey)
                }
                if (hostId != null) {
                    put("story.hostId", hostId)
                }
                if (ownerUsername != null) {
                    put("comment.ownerUsername", ownerUsername)
                }
                if (ownerUserImage != null) {
                    put("comment.ownerUserimage", ownerUserImage)
                }
                put("type", PushNotificationType.NEW_COMMENT.type)
            }.getBundle()
        )
    }

    /**
     * Same as the comment parser, plus comment_id stored as "comment._id"; the arguments still use
     * only "comment.id" from comment_key.
     */
    private fun parseNewReplyNotification(data: JSONObject): PushNotification {
        val storyKey = attempt { data.getString("story_key") }.value

        val storyId = attempt { data.getString("story_id") }.value

        val commentKey = attempt { data.getString("comment_key") }.value

        val commentId = attempt { data.getString("comment_id") }.value

        val hostId = attempt { data.getString("hostId") }.value

        val ownerUsername = attempt { data.getString("ownerUsername") }.value

        val ownerUserImage = attempt { data.getString("ownerUserimage") }.value

        return PushNotification(
            PushNotificationType.NEW_REPLY, Bundlify().apply {
                if (storyKey != null) {
                    put("story.id", storyKey)
                }
                if (storyId != null) {
                    put("story._id", storyId)
                }
                if (commentKey != null) {
                    put("comment.id", commentKey)
                }
                if (commentId != null) {
                    put("comment._id", commentId)
                }
                if (hostId != null) {
                    put("story.hostId", hostId)
                }
                if (ownerUsername != null) {
                    put("comment.ownerUsername", ownerUsername)
                }
                if (ownerUserImage != null) {
                    put("comment.ownerUserimage", ownerUserImage)
                }
                put("type", PushNotificationType.NEW_REPLY.type)
            }.getBundle()
        )
    }

    /**
     * Forum-post counterpart of the comment parser: post_key becomes "post.id", post_id becomes
     * "post._id", and hostId is stored as "post.hostId".
     */
    private fun parseNewPostCommentNotification(data: JSONObject): PushNotification {
        val forumPost = attempt { data.getString("post_key") }.value

        val forumPostId = attempt { data.getString("post_id") }.value

        val commentKey = attempt { data.getString("comment_key") }.value

        val hostId = attempt { data.getString("hostId") }.value

        val ownerUsername = attempt { data.getString("ownerUsername") }.value

        val ownerUserImage = attempt { data.getString("ownerUserimage") }.value

        return PushNotification(
            PushNotificationType.NEW_COMMENT_POST, Bundlify().apply {
                if (forumPost != null) {
                    put("post.id", forumPost)
                }
                if (forumPostId != null) {
                    put("post._id", forumPostId)
                }
                if (commentKey != null) {
                    put("comment.id", commentKey)
                }
                if (hostId != null) {
                    put("post.hostId", hostId)
                }
                if (ownerUsername != null) {
                    put("comment.ownerUsername", ownerUsername)
                }
                if (ownerUserImage != null) {
                    put("comment.ownerUserimage", ownerUserImage)
                }
                put("type", PushNotificationType.NEW_COMMENT_POST.type)
            }.getBundle()
        )
    }

    /**
     * Reply counterpart of the post comment parser, adding comment_id as "comment._id".
     */
    private fun parseNewPostReplyNotification(data: JSONObject): PushNotification {
        val forumPost = attempt { data.getString("post_key") }.value

        val forumPostId = attempt { data.getString("post_id") }.value

        val commentKey = attempt { data.getString("comment_key") }.value

        val commentId = attempt { data.getString("comment_id") }.value

        val hostId = attempt { data.getString("hostId") }.value

        val ownerUsername = attempt { data.getString("ownerUsername") }.value

        val ownerUserImage = attempt { data.getString("ownerUserimage") }.value

        return PushNotification(
            PushNotificationType.NEW_REPLY_POST, Bundlify().apply {
                if (forumPost != null) {
                    put("post.id", forumPost)
                }
                if (forumPostId != null) {
                    put("post._id", forumPostId)
                }
                if (commentKey != null) {
                    put("comment.id", commentKey)
                }
                if (commentId != null) {
                    put("comment._id", commentId)
                }
                if (hostId != null) {
                    put("post.hostId", hostId)
                }
                if (ownerUsername != null) {
                    put("comment.ownerUsername", ownerUsername)
                }
                if (ownerUserImage != null) {
                    put("comment.ownerUserimage", ownerUserImage)
                }
                put("type", PushNotificationType.NEW_REPLY_POST.type)
            }.getBundle()
        )
    }

    /**
     * The id comes from knockoutStory_key and is stored as "game.id"; every game type is returned
     * as GAME_INVITATION.
     */
    private fun parseGameNotification(data: JSONObject): PushNotification {
        val storyKey = attempt { data.getString("knockoutStory_key") }.value


        return PushNotification(
            PushNotificationType.GAME_INVITATION, Bundlify().apply {
                if (storyKey != null) {
                   put("game.id", storyKey)
                }
        }.getBundle())
    }

    /**
     * contest_id is optional and stored as "contest.id".
     */
    private fun parseSpecialEventInvitationNotification(data: JSONObject): PushNotification {
        val contestId = attempt { data.getString("contest_id") }.value


        return PushNotification(
            PushNotificationType.SPECIAL_EVENT_INVITE, Bundlify().apply {
                if (contestId != null) {
                    put("contest.id", contestId)
                }
            }.getBundle())
    }

    /**
     * Same shape as the invitation parser but typed SPECIAL_EVENT_STARTS.
     */
    private fun parseSpecialEventStartsNotification(data: JSONObject): PushNotification {
        val contestId = attempt { data.getString("contest_id") }.value


        return PushNotification(
            PushNotificationType.SPECIAL_EVENT_STARTS, Bundlify().apply {
                if (contestId != null) {
                    put("contest.id", contestId)
                }
        }.getBundle())
    }

    /**
     * Builds an InAppMessageModel by turning the nested "extras" object back into JSON text and
     * passing it to Gson. A missing key, a non-object value or a Gson failure each give null, and
     * the Bundle then has no "share.badge.model".
     */
    private fun parseShareBadgeNotification(data: JSONObject): PushNotification {
        val sharebadgeModel = run {
            if (data.has("extras")) {
                val ext = attempt { data.getJSONObject("extras") }.value

                // return@run leaves only the run block with the model or null; the null below is
                // reached only when "extras" is absent.
                return@run if (ext != null) {
                    val gson = GsonBuilder().create()
                    attempt {
                        gson.fromJson(
                            ext.toString(),
                            InAppMessageModel::class.java
                        )
                    }.value
                } else null
            }
            null
        }

        return PushNotification(
            PushNotificationType.BADGE, Bundlify().apply {
                if (sharebadgeModel != null) {
                    put("share.badge.model", sharebadgeModel)
                }
            }.getBundle()
        )
    }

    /**
     * Used for both WALLET and READ_STREAK; the payload is ignored, so the result carries no
     * extras and is always typed WALLET.
     */
    private fun parseWalletNotification()  =  PushNotification(
            PushNotificationType.WALLET, Bundlify().getBundle()
        )

    /**
     * story_key wins over series_key, and blank values are ignored. Example: story_key "" and
     * series_key "x1" give NEW_SERIES with "series.id" "x1"; when neither is usable the result is
     * UNKNOWN with Bundle.EMPTY.
     */
    private fun parseUnknownNotification(data: JSONObject): PushNotification {
        val storyKey = isPushWithStoryKey(data)
        val seriesKey = isPushWithSeriesKey(data)
        return when {
            storyKey != null && storyKey.isNotBlank() -> {
                // An unrecognised type that carries a story key opens that story
                return PushNotification(
                    PushNotificationType.NEW_PUBLICATION, Bundlify().apply {
                        put("story.id", storyKey)
                    }.getBundle()
                )
            }
            seriesKey != null && seriesKey.isNotBlank() -> {
                return PushNotification(
                    PushNotificationType.NEW_SERIES, Bundlify().apply {
                        put("series.id", seriesKey)
                    }.getBundle()
                )
            }
            else -> {
                return PushNotification(
                    PushNotificationType.UNKNOWN, Bundle.EMPTY
                )
            }
        }
    }

    /**
     * Returns the raw story_key, or null when it is absent; the blank check is left to the caller.
     */
    private fun isPushWithStoryKey(data: JSONObject): String? {
        return attempt { data.getString("story_key") }.value
    }

    /**
     * Returns the raw series_key, or null when it is absent.
     */
    private fun isPushWithSeriesKey(data: JSONObject): String? {
        return attempt { data.getString("series_key") }.value
    }
}
