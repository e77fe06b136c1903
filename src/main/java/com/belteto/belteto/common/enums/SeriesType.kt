/*
 * Maps known series to their firebaseName keys. parseByFirebaseType returns the exact,
 * case-sensitive match, or null, so callers must handle series outside this list.
 */
package com.belteto.belteto.common.enums

enum class SeriesType(val firebaseName: String) {
    ESCAPE_SERIES("escape"),
    HARVEST_SERIES("harvest_series"),
    PSYCHO_SERIES("psycho_series"),
    THE_MORTAL_ONE("the_mortal_one"),
    STORY_TIME_SERIES("story_time"),
    ROCKY_RIVER_SERIES("-LE-Jg7EdPzyBCTFHaTj");

    companion object {
        fun parseByFirebaseType(name: String): SeriesType? {
            for(type in values()) {
                if (type.firebaseName == name) {
                    return type
                }
            }

            return null
        }
    }
}
