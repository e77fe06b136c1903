/*
 * Builds a thread's share path by prefixing its id with "forum/".
 */
@file:JvmName("ForumThreadModelBackendKt")

package com.belteto.belteto.domain.models.reactnative

fun ForumThreadModelBackend.getCanonicalSharePath(): String {
    return "forum/$id"
}
