/*
 * Reads the story's section list once after the reorder transaction finished without error, then
 * runs a transaction that stores its child count as linesCount.
 */
package com.belteto.belteto.domain.repositories.write

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class SuccessPathLinesListener(
    val outer : StandardsLinesOrderHandler
) : ValueEventListener {
    override fun onCancelled(error: DatabaseError) {
        outer.outer.emitter.onError(error.toException())
    }

    /**
     * childrenCount counts every child, including any that did not parse as a section during
     * reordering.
     */
    override fun onDataChange(snap: DataSnapshot) {
        val childrenCount = snap.childrenCount
        val linesCountReference = outer
            .outer
            .outer
            .outer
            .outer
            .databaseReference
            .child("storyDetails")
            .child(outer.outer.outer.outer.storyId)
            .child("linesCount")
        linesCountReference.runTransaction(
            SuccessPathLinesCountHandler
                (childrenCount, this)
        )
    }
}
