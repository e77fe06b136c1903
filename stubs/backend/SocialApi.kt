// Stand-in for the app's REST backend and S3 (not reachable here): follows, discover, comments, votes, likes and special events.
package backend

import com.google.firebase.database.LocalTree

/** Puts the published stories of [followee] into the feed of [uid]. */
internal fun addToFeed(uid: String, followee: String) {
    LocalTree.update(node("publishedStories/$followee").mapKeys { "feeds/$uid/${it.key}" })
}

private fun countFollows(vararg users: String) = users.forEach {
    LocalTree.update(mapOf("users/$it/followersCount" to node("follows/$it/followers").size.toLong(),
        "users/$it/followingCount" to node("follows/$it/following").size.toLong()))
}

/** [uid] follows [followee]: both follow lists (holding the other's username), both counts and the feed. */
internal fun follow(uid: String, followee: String, followeeName: String, name: String) {
    if (followee.isBlank() || followee == uid) throw ApiError(400, "BAD REQUEST", "A user cannot follow themselves")
    if (LocalTree.get("users/$followee") == null) notFound("User $followee")
    LocalTree.update(mapOf("follows/$uid/following/$followee" to followeeName.ifBlank { username(followee) },
        "follows/$followee/followers/$uid" to name.ifBlank { username(uid) }))
    countFollows(uid, followee)
    addToFeed(uid, followee)
}

private fun discoverUser(uid: String) = mapOf(
    "fbId" to uid, "key" to uid, "username" to username(uid), "verified" to (LocalTree.get("verifiedUsers/$uid") != null), "userimage" to text("users/$uid/userimage")
)

/** Checks that the user may comment on [item] and that [path] exists. */
private fun checkComment(uid: String, item: String, path: String) {
    if (LocalTree.get("comments/$item/bannedUsers/$uid") != null) forbidden("The user is banned from commenting here")
    if (LocalTree.get(path) == null) notFound("Comment")
}

private fun checkAuthor(uid: String, path: String) {
    val author = text("$path/userkey").ifBlank { notFound("Comment") }
    if (author != uid && !isModerator(uid)) forbidden("Only the author can delete it")
}

@Suppress("UNCHECKED_CAST")
private fun Call.comment(name: String, uid: String): Map<String, Any?> {
    val c = plain(obj(name)) as Map<String, Any?>
    if ((c["text"] as? String).isNullOrBlank()) throw ApiError(400, "BAD REQUEST", "The comment has no text")
    return c + mapOf("userkey" to uid, "username" to ((c["username"] as? String).orEmpty().ifBlank { username(uid) }), "createdAt" to now())
}

private fun like(uid: String, list: String, counter: String, liked: Boolean) {
    val was = LocalTree.get(list) != null
    if (was == liked) return
    LocalTree.set(list, if (liked) true else null)
    LocalTree.transaction(counter) { maxOf(0L, ((it as? Number)?.toLong() ?: 0L) + if (liked) 1 else -1) }
}

private fun likeRoute(path: String, field: String, liked: Boolean) = Route("POST", path, true) { c ->
    val uid = c.uid()
    val key = storyKey(c.required(field)) ?: notFound("Story")
    like(uid, "likedStories/$uid/$key", "likesCount/$key", liked)
}

internal val socialRoutes = listOf(

    Route("POST", "/app/followUser", true) { c -> follow(c.uid(), c.required("followingId"), c.str("usernameFollowing"), c.str("usernameFollower")) },

    Route("POST", "/app/followMultipleUsers", true) { c ->
        c.body.getAsJsonArray("followsInfo")?.forEach { f ->
            val o = f.asJsonObject
            follow(c.uid(), c.required("followingId", o), c.str("usernameFollowing", o), c.str("usernameFollower", o))
        }
        Unit
    },

    Route("POST", "/app/unfollowUser", true) { c ->
        val uid = c.uid()
        val followee = c.required("userId")
        LocalTree.update(mapOf("follows/$uid/following/$followee" to null, "follows/$followee/followers/$uid" to null))
        countFollows(uid, followee)
    },

    // The users with the most followers (those with a username).
    Route("GET", "/app/trendingUsers", false) { _ ->
        mapOf("users" to node("users").keys.filter { username(it).isNotBlank() }
            .sortedByDescending { node("follows/$it/followers").size }.take(20).map { discoverUser(it) })
    },

    // The user's followers whose username holds the query (any case), up to the limit.
    Route("POST", "/app/search/followers", true) { c ->
        val query = c.str("query").lowercase()
        val limit = c.body.get("limit")?.asInt ?: 15
        mapOf("data" to node("follows/${c.uid()}/followers").keys.filter { username(it).lowercase().contains(query) }
            .sortedBy { username(it).lowercase() }.take(maxOf(0, limit)).map { discoverUser(it) })
    },

    // A vote of the user on an element: the user's vote replaces their previous one in the element's total.
    Route("POST", "/app/vote", true) { c ->
        val uid = c.uid()
        val item = c.required("itemKey")
        val path = c.str("itemPath")
        if (path.isNotBlank() && LocalTree.get(path) == null) notFound("Element $path")
        val vote = c.body.get("voteCount")?.asLong ?: 0L
        val previous = number("userDetails/$uid/votes/$item")
        LocalTree.set("userDetails/$uid/votes/$item", vote.takeIf { it != 0L })
        add("votes/$item", vote - previous)
        Unit
    },

    // A revealed line: the story's strikes and the user's strikes count.
    Route("POST", "/app/storyLineRevealed", true) { c ->
        val id = c.required("storyId")
        story(storyKey(id) ?: id)
        add("archiveLinesRevealed/$id", 1)
        add("userDetails/${c.uid()}/strikesCount", 1)
        Unit
    },

    Route("POST", "/app/comment", true) { c ->
        val uid = c.uid()
        val item = c.required("itemKey")
        if (LocalTree.get("comments/$item/bannedUsers/$uid") != null) forbidden("The user is banned from commenting here")
        val id = LocalTree.push("comments/$item/comments")
        LocalTree.set("comments/$item/comments/$id", c.comment("comment", uid))
        add("comments/$item/commentsCount", 1)
        mapOf("id" to id)
    },

    Route("POST", "/app/reply", true) { c ->
        val uid = c.uid()
        val item = c.required("itemKey")
        val comment = c.required("commentId")
        checkComment(uid, item, "comments/$item/comments/$comment")
        LocalTree.set("comments/$item/replies/$comment/${LocalTree.push("comments/$item/replies/$comment")}", c.comment("reply", uid))
        add("comments/$item/comments/$comment/repliesCount", 1)
        add("comments/$item/commentsCount", 1)
        Unit
    },

    // Deletes a comment with its replies (author or moderator).
    Route("DELETE", "/app/comment/{storyId}/{commentId}", true) { c ->
        val (item, comment) = c.param("storyId") to c.param("commentId")
        checkAuthor(c.uid(), "comments/$item/comments/$comment")
        val removed = 1L + node("comments/$item/replies/$comment").size
        LocalTree.update(mapOf("comments/$item/comments/$comment" to null, "comments/$item/replies/$comment" to null, "votes/$comment" to null))
        LocalTree.transaction("comments/$item/commentsCount") { maxOf(0L, ((it as? Number)?.toLong() ?: 0L) - removed) }
        Unit
    },

    Route("DELETE", "/app/reply/{storyId}/{commentId}/{replyId}", true) { c ->
        val (item, comment, reply) = Triple(c.param("storyId"), c.param("commentId"), c.param("replyId"))
        checkAuthor(c.uid(), "comments/$item/replies/$comment/$reply")
        LocalTree.update(mapOf("comments/$item/replies/$comment/$reply" to null, "votes/$reply" to null))
        LocalTree.transaction("comments/$item/comments/$comment/repliesCount") { ((it as? Number)?.toLong() ?: 1L) - 1 }
        LocalTree.transaction("comments/$item/commentsCount") { maxOf(0L, ((it as? Number)?.toLong() ?: 0L) - 1) }
        Unit
    },

    // Flags: the user is noted under the comment or reply flagged.
    Route("POST", "/app/flagContent/comments/{itemId}/comments/{commentId}", true) { c ->
        val path = "comments/${c.param("itemId")}/comments/${c.param("commentId")}"
        if (LocalTree.get(path) == null) notFound("Comment")
        LocalTree.set("$path/flags/${c.uid()}", now())
    },

    Route("POST", "/app/flagContent/comments/{itemId}/replies/{commentId}/{replyId}", true) { c ->
        val path = "comments/${c.param("itemId")}/replies/${c.param("commentId")}/${c.param("replyId")}"
        if (LocalTree.get(path) == null) notFound("Reply")
        LocalTree.set("$path/flags/${c.uid()}", now())
    },

    // Bans a user from commenting on an item (moderators, or the story's host).
    Route("POST", "/app/banUser", true) { c ->
        val uid = c.uid()
        val item = c.required("itemKey")
        if (!isModerator(uid) && node("web_stories/$item")["hostID"] != uid) forbidden("Only moderators can ban users")
        LocalTree.set("comments/$item/bannedUsers/${c.required("bannedUserId")}", true)
    },

    likeRoute("/app/likeStory", "storyId", true),
    likeRoute("/app/unlikeStory", "storyId", false),

    // Invites a user to partner in a special event: the invitation waits under the invited user's event.
    Route("POST", "/app/specialEventInvitePartner", true) { c ->
        val uid = c.uid()
        val invited = c.required("invitedUserId")
        val event = c.required("eventId")
        if (LocalTree.get("users/$invited") == null) notFound("User $invited")
        if (text("users/$invited/specialEvents/$event/partner").isNotBlank()) throw ApiError(409, "HAS PARTNER", "The user already has a partner")
        LocalTree.update(mapOf("users/$invited/specialEvents/$event/invitations/$uid" to plain(c.obj("invitation")),
            "users/$uid/specialEvents/$event/invitedUsers/$invited" to true))
    },

    // Accepts an invitation: both users become partners and the story joins the event.
    Route("POST", "/app/specialEventAcceptInvite", true) { c ->
        val uid = c.uid()
        val event = c.required("eventId")
        val inviter = c.required("userId", c.obj("invitation"))
        if (LocalTree.get("users/$uid/specialEvents/$event/invitations/$inviter") == null) notFound("Invitation")
        val id = storyKey(c.required("storyId")) ?: notFound("Story")
        LocalTree.update(mapOf("users/$uid/specialEvents/$event/partner" to inviter, "users/$inviter/specialEvents/$event/partner" to uid,
            "users/$uid/specialEvents/$event/invitations/$inviter" to null, "users/$inviter/specialEvents/$event/invitedUsers/$uid" to null,
            "web_stories/$id/specialEvent" to true, "web_stories/$id/specialEventId" to event,
            "web_stories/$id/writers/$uid" to true, "web_stories/$id/writers/$inviter" to true))
        LocalTree.set("contest_stories/$id", story(id))
    }
)
