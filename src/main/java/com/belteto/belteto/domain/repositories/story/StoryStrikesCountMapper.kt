/*
 * Reads a strike count as a Long. A missing or non-Long value gives -1 rather than 0.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot

import io.reactivex.functions.Function

object StoryStrikesCountMapper : Function<DataSnapshot, Long> {

    override fun apply(snap: DataSnapshot): Long = snap.value as? Long ?: -1

}
