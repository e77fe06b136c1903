/*
 * Lists story genres, each with the property name it uses in the stored data.
 */
package com.belteto.belteto.common.enums

enum class StoryCategory(val firebasePropertyName: String) {
    ACTION("action"),
    DRAMA("drama"),
    FANTASY("fantasy"),
    FUNNY("funny"),
    GAMES("games"),
    HORROR("horror"),
    MUSIC("music"),
    MYSTERY("mystery"),
    POETRY("poetry"),
    ROMANTIC("romantic"),
    SCI_FI("scifi"),
    VLOG("vlog");

    companion object {
        /**
         * Only an exact match counts: "scifi" gives SCI_FI, while "sci_fi" or "Drama" return null.
         */
        fun parseByFirebaseName(name: String): StoryCategory? {
            for (value in values()) {
                if (value.firebasePropertyName == name) {
                    return value
                }
            }

            return null
        }
    }
}
