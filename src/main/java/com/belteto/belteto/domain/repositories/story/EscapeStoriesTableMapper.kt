/*
 * Maps a lookup snapshot to the table name "escape_stories" when the node exists, or to an empty
 * string that later checks treat as not found.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot

import io.reactivex.functions.Function

object EscapeStoriesTableMapper : Function<DataSnapshot, String> {

    override fun apply(escapeStorySnapshot: DataSnapshot): String =
        if (escapeStorySnapshot.exists()) {
            "escape_stories"
        } else {
            ""
        }

}
