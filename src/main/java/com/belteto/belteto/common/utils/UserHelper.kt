/*
 * Answers role questions about a user id from the global verified, moderator and Discord admin
 * lists. It also looks up badge drawable ids by field name at runtime.
 */
package com.belteto.belteto.common.utils

import androidx.annotation.IdRes
import com.belteto.belteto.R
import com.belteto.belteto.global.globalDiscordAdminUsers
import com.belteto.belteto.global.globalModeratorUsers
import com.belteto.belteto.global.globalVerifiedUsers
import timber.log.Timber

object UserHelper {
    /**
     * True only when the user is in the verified list and the moderator list is loaded and lacks
     * them; a null moderator list makes the result false.
     */
    fun isVerified(userId: String): Boolean {
        return (globalVerifiedUsers?.contains(userId) ?: false) &&
            (globalModeratorUsers?.contains(userId)?.not() ?: false)
    }

    fun isModerator(userId: String): Boolean {
        // A null moderator list counts as not a moderator.
        return globalModeratorUsers?.contains(userId) ?: false
    }

    fun isDiscordAdmin(userId: String): Boolean {
        return globalDiscordAdminUsers?.contains(userId) ?: false
    }

    @get:IdRes
    val verifiedBadgeResId: Int
        get() {
            return try {
                // This reflective lookup runs on every read; a missing field or any other
                // exception is logged and yields -1 instead of a resource id.
                val field = R.drawable::class.java.getField("ic_verified")
                field.getInt(null)
            } catch (e: Exception) {
                Timber.e(e, "Failure to get verified drawable ResId")
                -1
            }
        }

    @get:IdRes
    val moderatorBadgeResId: Int
        get() {
            return try {
                val field = R.drawable::class.java.getField("ic_moderator")
                field.getInt(null)
            } catch (e: Exception) {
                Timber.e(e, "Failure to get moderator drawable ResId")
                -1
            }
        }
}
