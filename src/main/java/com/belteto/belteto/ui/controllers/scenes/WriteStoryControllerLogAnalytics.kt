/*
 * Builds writer analytics properties. isWriter is true, and storiesPublished is the current user's
 * count plus one, or 1 when there is no user; for example, 4 gives 5.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.belteto.belteto.global.globalCurrentUser

internal object WriteStoryControllerLogAnalytics: () -> Map<String, Any> {
    override fun invoke(): Map<String, Any> {
        val currentUser = globalCurrentUser
        return mapOf(
                "isWriter" to true,
                "storiesPublished" to
                        (currentUser?.let { currentUser.storiesPublished.plus(1L) } ?: 1L)
        )
    }
}
