/*
 * Maps a lookup snapshot to the table name "stories" when the node exists, or to an empty string
 * meaning not found.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot

import io.reactivex.functions.Function

object StoriesTableMapper : Function<DataSnapshot, String> {

    override fun apply(storySnapshot: DataSnapshot): String =
        if (storySnapshot.exists()) {
            "stories"
        } else {
            ""
        }

}
