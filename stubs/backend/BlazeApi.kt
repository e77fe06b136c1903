// Stand-in for the app's REST backend and S3 (not reachable here): the Blaze balance (users/<uid>/points), story purchases and free grants.
package backend

import com.google.firebase.database.LocalTree

/** Free Blaze per grant; app_configurations/blazeRewards/<name> in the tree overrides each. */
private val defaultRewards = mapOf("userSignup" to 50L, "firstTimeBlaze" to 20L, "newUserBonusPoints" to 10L, "watchedAd" to 5L,
    "linkTapped" to 10L, "linkInstall" to 25L)

private val blazeLock = Any()

private fun reward(name: String): Long = (LocalTree.get("app_configurations/blazeRewards/$name") as? Number)?.toLong() ?: defaultRewards.getValue(name)

private fun safeKey(key: String) = key.replace(Regex("[.#$\\[\\]/]"), "_")

/** Adds [amount] to the balance of [uid] once per [key] (blazeGrants/<uid>/<key> remembers it); a repeat answers 401. */
private fun grant(uid: String, key: String, amount: Long) = synchronized(blazeLock) {
    if (LocalTree.get("blazeGrants/$uid/$key") != null) throw ApiError(401, "ALREADY GRANTED", "This Blaze was already given")
    LocalTree.update(mapOf("blazeGrants/$uid/$key" to now(), "users/$uid/points" to number("users/$uid/points") + amount))
}

private fun grantRoute(path: String, name: String) = Route("POST", path, true) { c -> grant(c.uid(), name, reward(name)) }

internal val blazeRoutes = listOf(

    // Unlocks a story for its price (its own, else app_configurations/blazePrices/default); writers and owners pay nothing.
    Route("POST", "/app/buyStory", true) { c ->
        val uid = c.uid()
        val id = storyKey(c.required("storyId")) ?: notFound("Story")
        val story = story(id)
        val price = (story["price"] as? Number)?.toLong()?.takeIf { it >= 0 } ?: number("app_configurations/blazePrices/default")
        synchronized(blazeLock) {
            val balance = number("users/$uid/points")
            val owned = price <= 0 || uid in writersOf(story) || LocalTree.get("purchases/$uid/$id") != null
            if (!owned && balance < price) throw ApiError(401, "NOT ENOUGH POINTS", "You need $price Blaze to unlock this story",
                mapOf("actualPoints" to balance, "neededPoints" to price))
            if (!owned) LocalTree.update(mapOf("users/$uid/points" to balance - price, "purchases/$uid/$id" to mapOf("price" to price, "at" to now())))
            mapOf("error" to false, "code" to "OK", "message" to "Story unlocked", "actualPoints" to number("users/$uid/points"), "neededPoints" to price)
        }
    },

    grantRoute("/app/firstTimeBlaze", "firstTimeBlaze"),
    grantRoute("/app/newUserBonusPoints", "newUserBonusPoints"),

    // The sign-up bonus, once; the Blaze of the anonymous user the account came from moves over with it.
    Route("POST", "/app/userSignup", true) { c ->
        val uid = c.uid()
        grant(uid, "userSignup", reward("userSignup"))
        val anonymous = c.str("anonymousUserId")
        if (anonymous.isNotBlank() && anonymous != uid) synchronized(blazeLock) {
            LocalTree.update(mapOf("users/$uid/points" to number("users/$uid/points") + number("users/$anonymous/points"),
                "users/$anonymous/points" to if (LocalTree.get("users/$anonymous") != null) 0L else null))
        }
    },

    // Each rewarded ad watched is its own grant.
    Route("POST", "/app/watchedAd", true) { c -> grant(c.uid(), "watchedAd/${LocalTree.push("blazeGrants")}", reward("watchedAd")) },

    // Pays the user who shared a link, once per item and device (more for an install); not for tapping one's own link.
    Route("POST", "/app/linkTapped", true) { c ->
        val sharer = c.required("userWhoShared")
        if (sharer == c.uid()) forbidden("Users are not paid for their own links")
        if (LocalTree.get("users/$sharer") == null) notFound("User $sharer")
        val install = c.body.get("isInstall")?.asBoolean == true
        grant(sharer, safeKey("linkTapped/${c.required("itemId")}_${c.required("deviceUUID")}"), reward(if (install) "linkInstall" else "linkTapped"))
    }
)
