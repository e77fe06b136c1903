/*
 * Maps story kinds to stored names that differ from the enum names, such as GAME to "knockout".
 * Unmatched names parse to null.
 */
package com.belteto.belteto.common.enums

enum class StoryType(val firebasePropertyName: String) {
    SOLO("solo"),
    GAME("knockout"),
    GROUP("newGroup");

    companion object {
        fun parseByFirebaseName(name: String): StoryType? {
            for (value in values()) {
                if (value.firebasePropertyName == name) {
                    return value
                }
            }

            return null
        }
    }
}
