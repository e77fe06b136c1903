/*
 * Maps carousel element kinds to their type strings. parseByFirebaseType scans values() in
 * declaration order and returns the exact, case-sensitive match, or null.
 */
package com.belteto.belteto.common.enums

enum class CarouselElementType(val type: String) {
    STORY("story"),
    SERIES("series"),
    EVENT_EASTER("event_easter");

    companion object {
        fun parseByFirebaseType(type: String): CarouselElementType? {
            for (elementType in values()) {
                if (elementType.type == type) {
                    return elementType
                }
            }

            return null
        }
    }
}
