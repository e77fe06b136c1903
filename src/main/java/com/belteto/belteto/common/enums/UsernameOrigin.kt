/*
 * Marks whether a username came from the remote source or from the cache.
 */
package com.belteto.belteto.common.enums

enum class UsernameOrigin {
    REMOTE,
    CACHE
}
