// Stand-in for the app's REST backend and S3 (not reachable here): sign-in, sign-up, 2FA and the user endpoints.
package backend

import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree

/** The uid of the user whose email is [email] (any case), or null. */
internal fun uidByEmail(email: String): String? =
    email.trim().takeIf { it.isNotEmpty() }?.let { e -> node("users").entries.firstOrNull { (it.value as? Map<*, *>)?.get("email").toString().equals(e, true) }?.key }

internal fun uidByUsername(username: String): String? =
    node("users").entries.firstOrNull { (it.value as? Map<*, *>)?.get("username").toString().equals(username.trim(), true) }?.key

internal fun username(uid: String): String = text("users/$uid/username")

/** A stored user as UserModel's JSON (uid and fbId added). */
internal fun userJson(uid: String): Map<String, Any?> = node("users/$uid") + mapOf("uid" to uid, "fbId" to uid)

private fun loginAnswer(uid: String, status: String, message: String) = mapOf(
    "status" to status, "message" to message, "fbId" to uid, "username" to username(uid), "userId" to uid,
    "phoneNumber" to text("users/$uid/phoneNumber"), "enabled2FA" to (LocalTree.get("users/$uid/enabled2FA") == true),
    "token" to LocalAuth.createCustomToken(uid)
)

/** Writes a new user's record as the app's own sign-up does (CreateUserIfNeededListener), keeping what is there. */
private fun createUser(uid: String, username: String, email: String, provider: String, categories: List<Any?>) {
    val path = "users/$uid"
    LocalTree.update(mapOf(
        "$path/username" to username, "$path/email" to email.lowercase(), "$path/providers/$provider" to true,
        "$path/device" to (LocalTree.get("$path/device") ?: "Android"), "$path/role" to (LocalTree.get("$path/role") ?: "normal"),
        "$path/feedInitialized" to (LocalTree.get("$path/feedInitialized") ?: false), "$path/createdAt" to (LocalTree.get("$path/createdAt") ?: now())
    ) + categories.associate { "$path/preferences/categories/$it" to true })
}

internal val authRoutes = listOf(

    // Checks the password of an account of the sign-in service; the answer carries a custom token it accepts.
    Route("POST", "/app/login", false) { c ->
        val email = c.required("email")
        val uid = LocalAuth.checkPassword(email.trim(), c.str("password"))
            ?: throw ApiError(401, "WRONG CREDENTIALS", "The email or the password is not right")
        loginAnswer(uid, "success", "Logged in")
    },

    // Email sign-up (a password, no uid): makes the account; social sign-up (a uid): records the user.
    Route("POST", "/app/registerWithSocial", false) { c ->
        val email = c.required("email")
        val username = c.required("username")
        uidByUsername(username)?.takeIf { it != c.str("uid") }?.let { throw ApiError(409, "USERNAME TAKEN", "The username $username is already taken") }
        if (c.str("uid").isNotBlank() && c.uid() != c.str("uid")) forbidden("Only the signed-in user can be registered")
        val existing = uidByEmail(email)
        val uid = c.str("uid").ifBlank {
            if (existing != null) throw ApiError(409, "EMAIL TAKEN", "The email address is already in use by another account")
            LocalAuth.createAccount(email.trim(), c.required("password"))
        }
        if (existing != null && existing != uid) throw ApiError(409, "EMAIL TAKEN", "The email address is already in use by another account")
        createUser(uid, username, email, c.str("provider").ifBlank { "password" }, plain(c.body.get("categories")) as? List<Any?> ?: emptyList())
        (plain(c.body.get("follows")) as? List<*>)?.map { it.toString() }?.filter { LocalTree.get("users/$it") != null }?.forEach { follow(uid, it, "", username) }
        Unit
    },

    // The 2FA setting of the account of an email or a phone number.
    Route("POST", "/app/auth/get2FAInfo", false) { c ->
        val phone = c.str("phoneNumber")
        val uid = uidByEmail(c.str("email"))
            ?: node("users").entries.firstOrNull { phone.isNotBlank() && (it.value as? Map<*, *>)?.get("phoneNumber") == phone }?.key
            ?: notFound("User")
        mapOf("userId" to uid, "enabled2FA" to (LocalTree.get("users/$uid/enabled2FA") == true), "phoneNumber" to text("users/$uid/phoneNumber"))
    },

    // Builds the user's feed from the published stories of the users followed and marks it initialized.
    Route("POST", "/app/initializeUser", true) { c ->
        val uid = c.str("userId").ifBlank { c.uid() }
        if (uid != c.uid() && !isModerator(c.uid())) forbidden("Only the user can initialize their feed")
        node("follows/$uid/following").keys.forEach { addToFeed(uid, it) }
        LocalTree.set("users/$uid/feedInitialized", true)
        Unit
    },

    // The user with that email, as UserModel.
    Route("GET", "/app/user", false) { c -> userJson(uidByEmail(c.param("email")) ?: notFound("User")) },

    // Changes the username when no one else has it, also in the follow lists that show it.
    Route("PUT", "/api/user/username", true) { c ->
        val uid = c.uid()
        val name = c.required("username").trim()
        uidByUsername(name)?.takeIf { it != uid }?.let { throw ApiError(409, "USERNAME TAKEN", "The username $name is already taken") }
        LocalTree.update(mapOf("users/$uid/username" to name) +
            node("follows/$uid/following").keys.associate { "follows/$it/followers/$uid" to name } +
            node("follows/$uid/followers").keys.associate { "follows/$it/following/$uid" to name })
    },

    Route("PUT", "/app/user/oneSignalPushToken", true) { c -> LocalTree.set("users/${c.uid()}/oneSignalPushToken", c.required("token")) },

    // Records the sign-up of the user sent (the token's user), filling what the record lacks.
    Route("POST", "/app/user", true) { c ->
        val uid = c.uid()
        val user = c.obj("user")
        createUser(uid, text("users/$uid/username").ifBlank { c.str("username", user) }, text("users/$uid/email").ifBlank { c.str("email", user) },
            node("users/$uid/providers").keys.firstOrNull() ?: "password", emptyList())
        LocalTree.set("users/$uid/signedUp", true)
    },

    // Notes the app's opening (version, platform, time) for the signed-in user, if any.
    Route("POST", "/app/appOpened", false) { c ->
        c.uidOrNull()?.let { uid ->
            LocalTree.update(mapOf("userDetails/$uid/appOpened/version" to c.str("version"), "userDetails/$uid/appOpened/platform" to c.str("platform"),
                "userDetails/$uid/appOpened/at" to now()))
            add("userDetails/$uid/appOpened/count", 1)
        }
        Unit
    },

    // Adds up the time the user spends in the app.
    Route("POST", "/app/v2/trackUsageTime", true) { c ->
        val time = c.body.get("time")?.asDouble ?: 0.0
        LocalTree.transaction("userDetails/${c.uid()}/usageTime") { ((it as? Number)?.toDouble() ?: 0.0) + time }
        Unit
    }
)
