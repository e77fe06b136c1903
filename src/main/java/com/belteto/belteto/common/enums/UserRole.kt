/*
 * Maps a user's role to its stored value, "normal" or "host". parseByFirebaseValue returns null
 * for anything else, including the same words in other casing.
 */
package com.belteto.belteto.common.enums

enum class UserRole(val firebasePropertyValue: String) {
    NORMAL("normal"),
    HOST("host");

    companion object {
        fun parseByFirebaseValue(name: String): UserRole? {
            for (value in values()) {
                if (value.firebasePropertyValue == name) {
                    return value
                }
            }

            return null
        }
    }
}
