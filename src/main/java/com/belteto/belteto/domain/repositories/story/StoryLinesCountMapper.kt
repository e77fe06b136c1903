/*
 * Reads a line count as a Long, giving 0 when the node is missing or holds a non-Long value.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot

import io.reactivex.functions.Function

object StoryLinesCountMapper : Function<DataSnapshot, Long> {

    override fun apply(snap: DataSnapshot): Long = snap.value as? Long ?: 0

}
