/*
 * Maps a series reading mode, text lines or video only, to its stored name. An unmatched name
 * parses to null.
 */
package com.belteto.belteto.common.enums

enum class SeriesReadingType(val firebaseName: String) {
    STANDARD_LINES("lines"),
    VIDEO_ONLY("video");

    companion object {
        fun parseByFirebaseType(name: String): SeriesReadingType? {
            for(type in values()) {
                if (type.firebaseName == name) {
                    return type
                }
            }

            return null
        }
    }
}
