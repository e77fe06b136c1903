// Stand-in for the app's REST backend and S3 (not reachable here): stories, their lines, series, forum and recommendations.
package backend

import com.google.firebase.database.LocalTree

/** The key of a story in web_stories, given its key or its fbId / _id. */
internal fun storyKey(key: String): String? =
    key.takeIf { it.isNotBlank() && LocalTree.get("web_stories/$it") != null }
        ?: node("web_stories").entries.firstOrNull { (k, v) -> (v as? Map<*, *>)?.let { it["fbId"] == key || it["_id"] == key } == true && k.isNotBlank() }?.key

internal fun story(id: String): Map<String, Any?> = node("web_stories/$id").ifEmpty { notFound("Story $id") } + ("id" to id)

internal fun writersOf(story: Map<String, Any?>): Set<String> =
    ((story["writers"] as? Map<*, *>)?.keys?.map { it.toString() }.orEmpty() + listOfNotNull(story["hostID"] as? String)).filter { it.isNotBlank() }.toSet()

internal fun isPublished(story: Map<String, Any?>) = (story["statusweb"] as? String).let { !it.isNullOrBlank() && it != "draft" }

private fun checkWriter(uid: String, story: Map<String, Any?>) {
    if (uid !in writersOf(story) && !isModerator(uid)) forbidden("Only the story's writers can change it")
}

/** The paths where copies of a story are kept (shelves of its writers, recent stories, feeds, contest). */
private fun copiesOf(id: String, writers: Set<String>): List<String> =
    writers.flatMap { listOf("writingStories/$it/$id", "publishedStories/$it/$id") } +
        listOf("feeds", "readingStories", "readStories").flatMap { table -> node(table).keys.map { "$table/$it/$id" } } +
        listOf("user_stories/$id", "contest_stories/$id")

/** Applies [changes] to a story and to each of its copies that exists. */
private fun updateStory(id: String, changes: Map<String, Any?>) {
    val paths = listOf("web_stories/$id") + copiesOf(id, writersOf(story(id))).filter { LocalTree.get(it) != null }
    LocalTree.update(paths.flatMap { p -> changes.map { (k, v) -> "$p/$k" to v } }.toMap())
}

@Suppress("UNCHECKED_CAST")
private fun Call.storyBody(): Map<String, Any?> = plain(obj("story")) as Map<String, Any?>

private fun suggestion(id: String, s: Map<*, *>) = mapOf(
    "description" to s["description"], "image" to s["storyImage"], "key" to id, "strikes" to number("archiveLinesRevealed/$id").toString(),
    "timeToRead" to "${maxOf(1, number("storyDetails/$id/linesCount") * 3 / 60)} min", "title" to s["title"],
    "userImage" to s["userImage"], "hostID" to s["hostID"], "userName" to username(s["hostID"]?.toString() ?: "")
).mapValues { it.value?.toString() ?: "" }

internal val storyRoutes = listOf(

    // With its host's username, which the app shows as the story's author
    Route("GET", "/app/fbpath/web_stories/{id}", false) { c -> story(c.param("id")).let { it + ("username" to username(it["hostID"]?.toString().orEmpty())) } },

    Route("GET", "/app/fbpath/web_storySections/{id}", false) { c -> story(c.param("id")).let { node("web_storySections/${c.param("id")}") } },

    // Creates (or saves again) a draft written by the user and puts it on the writers' writing shelves.
    Route("POST", "/app/story", true) { c ->
        val uid = c.uid()
        val key = c.str("key").ifBlank { LocalTree.push("web_stories") }
        node("web_stories/$key").takeIf { it.isNotEmpty() }?.let { checkWriter(uid, it) }
        val given = c.storyBody()
        val writers = writersOf(given) + uid
        val story = node("web_stories/$key") + given + mapOf(
            "id" to key, "hostID" to ((given["hostID"] as? String).orEmpty().ifBlank { uid }), "writers" to writers.associateWith { true },
            "statusweb" to ((given["statusweb"] as? String).orEmpty().ifBlank { "draft" }), "createdAt" to ((given["createdAt"] as? Long)?.takeIf { it > 0 } ?: now()),
            "order" to ((given["order"] as? String).orEmpty().ifBlank { storyOrder() }), "username" to ((given["username"] as? String).orEmpty().ifBlank { username(uid) })
        )
        LocalTree.update(mapOf("web_stories/$key" to story) + writers.associate { "writingStories/$it/$key" to story })
        story
    },

    // Changes the fields sent (title, price, storyImage, description, characters) everywhere the story is kept.
    Route("PUT", "/app/story", true) { c ->
        val id = storyKey(c.required("key")) ?: notFound("Story")
        checkWriter(c.uid(), story(id))
        val changes = c.storyBody().filterValues { it != null }
        if (changes.isNotEmpty()) updateStory(id, changes)
        Unit
    },

    // Publishes: moves the story from the writers' writing shelves to their published ones, the recent stories and the followers' feeds.
    Route("POST", "/app/publishStory", true) { c ->
        val uid = c.uid()
        val id = storyKey(c.required("key")) ?: c.required("key")
        val existing = node("web_stories/$id")
        if (existing.isNotEmpty()) checkWriter(uid, existing)
        val writers = writersOf(existing) + writersOf(c.storyBody()) + uid
        val story = existing + c.storyBody() + mapOf(
            "id" to id, "hostID" to ((existing["hostID"] as? String).orEmpty().ifBlank { uid }), "writers" to writers.associateWith { true },
            "statusweb" to "published", "public" to true, "publishDate" to now(), "order" to storyOrder()
        )
        val series = (story["series"] as? String).orEmpty()
        val updates = HashMap<String, Any?>(mapOf("web_stories/$id" to story, "user_stories/$id" to story))
        writers.forEach { w ->
            updates["writingStories/$w/$id"] = null
            updates["publishedStories/$w/$id"] = story
            node("follows/$w/followers").keys.forEach { updates["feeds/$it/$id"] = story }
        }
        if (series.isNotBlank() && LocalTree.get("series/$series/stories/$id") == null) {
            val order = listAt("series/$series/order")
            updates["series/$series/stories/$id"] = (node("series/$series/stories").values.maxOfOrNull { (it as? Number)?.toLong() ?: 0L } ?: 0L) + 1
            updates["series/$series/order"] = order + id
        }
        LocalTree.update(updates)
        if (!isPublished(existing)) writers.forEach { add("users/$it/storiesPublished", 1) }
        Unit
    },

    // Deletes a story, its lines, counters, comments and every copy (host or moderator only).
    Route("POST", "/app/deleteStory", true) { c ->
        val uid = c.uid()
        val id = storyKey(c.required("key")) ?: notFound("Story")
        val story = story(id)
        if (story["hostID"] != uid && !isModerator(uid)) forbidden("Only the story's host can delete it")
        val writers = writersOf(story)
        val series = (story["series"] as? String).orEmpty()
        val updates = HashMap<String, Any?>()
        (listOf("web_stories", "web_storySections", "storyDetails", "comments", "likesCount", "votes", "archiveLinesRevealed").map { "$it/$id" } + copiesOf(id, writers))
            .forEach { updates[it] = null }
        if (series.isNotBlank()) {
            updates["series/$series/stories/$id"] = null
            updates["series/$series/order"] = listAt("series/$series/order") - id
        }
        LocalTree.update(updates)
        if (isPublished(story)) writers.forEach { w -> LocalTree.transaction("users/$w/storiesPublished") { maxOf(0L, ((it as? Number)?.toLong() ?: 0L) - 1) } }
        Unit
    },

    // A writer (not the host) leaves a group story: off its writers and off the writer's shelves.
    Route("POST", "/app/leaveGroupStory", true) { c ->
        val uid = c.uid()
        val id = storyKey(c.required("key")) ?: notFound("Story")
        val story = story(id)
        if (uid !in writersOf(story)) forbidden("The user is not a writer of this story")
        if (story["hostID"] == uid) throw ApiError(400, "HOST CANNOT LEAVE", "The host cannot leave the story")
        updateStory(id, mapOf("writers/$uid" to null))
        LocalTree.update(mapOf("writingStories/$uid/$id" to null, "publishedStories/$uid/$id" to null))
    },

    // Saves a line of a story (new or changed) and its lines count.
    Route("PUT", "/app/fbpath/web_storySections", true) { c ->
        val id = storyKey(c.required("key")) ?: notFound("Story")
        checkWriter(c.uid(), story(id))
        @Suppress("UNCHECKED_CAST") val line = plain(c.obj("storyLine")) as Map<String, Any?>
        val lineId = (line["id"] as? String).orEmpty().ifBlank { LocalTree.push("web_storySections/$id") }
        LocalTree.set("web_storySections/$id/$lineId", node("web_storySections/$id/$lineId") + line - "id")
        LocalTree.set("storyDetails/$id/linesCount", node("web_storySections/$id").size.toLong())
    },

    // Stories to read next: the rest of the series, more from the same host, more of the same category; finished ones left out.
    Route("POST", "/app/recommendations", false) { c ->
        val current = c.obj("story")
        val id = c.str("id", current)
        val host = c.str("hostID", current)
        val category = c.str("category", current)
        val progress = c.body.get("userStoriesProgress")?.takeIf { it.isJsonObject }?.asJsonObject
        val candidates = node("web_stories").filter { (k, v) ->
            k != id && v is Map<*, *> && isPublished(@Suppress("UNCHECKED_CAST") (v as Map<String, Any?>)) && (progress?.get(k)?.asDouble ?: 0.0) < 1.0
        }.mapValues { it.value as Map<*, *> }
        val seriesId = c.body.get("series")?.takeIf { it.isJsonObject }?.let { c.str("id", it.asJsonObject) }.orEmpty()
        val sections = listOf(
            "More from this series" to candidates.filterKeys { seriesId.isNotBlank() && LocalTree.get("series/$seriesId/stories/$it") != null },
            "More from ${username(host)}" to candidates.filterValues { host.isNotBlank() && it["hostID"] == host },
            "More $category stories" to candidates.filterValues { category.isNotBlank() && it["category"] == category && it["hostID"] != host }
        ).filter { it.second.isNotEmpty() }.map { (title, stories) ->
            mapOf("title" to title, "type" to "stories", "style" to "carousel", "items" to stories.entries.sortedBy { it.value["order"].toString() }.take(10).map { suggestion(it.key, it.value) })
        }
        mapOf("sections" to sections, "storyTitle" to c.str("title", current), "username" to username(host))
    },

    Route("GET", "/app/fbpath/series/{id}", false) { c -> node("series/${c.param("id")}").ifEmpty { notFound("Series") } + ("id" to c.param("id")) },

    // The stories of a series, keyed by id: those the series lists, or those that name it.
    Route("GET", "/app/seriesStories/{id}", false) { c ->
        val id = c.param("id")
        val listed = node("series/$id/stories").keys
        node("web_stories").filter { (k, v) -> k in listed || (v as? Map<*, *>)?.get("series") == id }.mapValues { (k, v) -> (v as Map<*, *>) + ("id" to k) }
    },

    Route("GET", "/app/fbpath/forum/{id}", false) { c ->
        val post = node("forum/${c.param("id")}").ifEmpty { notFound("Forum post") }
        // The stored thread in the shape the app reads (ForumThreadModelBackend): its host as user_id and user, createdAt as date
        val host = post["hostId"]?.toString().orEmpty()
        post + mapOf("id" to c.param("id"), "user_id" to host, "date" to post["createdAt"], "user" to userJson(host))
    }
)
