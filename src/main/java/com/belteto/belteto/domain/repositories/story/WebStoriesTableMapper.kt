/*
 * Maps a lookup snapshot to the table name "web_stories" when the node exists, or to an empty
 * string meaning not found.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot

import io.reactivex.functions.Function

object WebStoriesTableMapper : Function<DataSnapshot, String> {

    override fun apply(webStorySnapshot: DataSnapshot): String =
        if (webStorySnapshot.exists()) {
            "web_stories"
        } else {
            ""
        }

}
