/*
 * Derives a thread's share identifier and desktop path from its id.
 */
@file:JvmName("ForumThreadModelKt")

package com.belteto.belteto.domain.models.reactnative

fun ForumThreadModel.getCanonicalIdentifier(): String {
    return "post/$id"
}

fun ForumThreadModel.getDesktopPath(): String {
    return "share/$id"
}
