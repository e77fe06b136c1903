/*
 * Reads the story's section list once after the reorder transaction ended with an exception-less
 * error, then runs a transaction that stores the number of sections as linesCount.
 */
package com.belteto.belteto.domain.repositories.write

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class ErrorPathLinesListener(
    val outer: StandardsLinesOrderHandler
) : ValueEventListener {
    override fun onCancelled(error: DatabaseError) {
        outer.outer.emitter.onError(error.toException())
    }

    /**
     * Five outer steps reach the repository's databaseReference, and four reach the
     * AddStorySectionCallable that holds storyId.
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
            ErrorPathLinesCountHandler
                (childrenCount, this)
        )
    }
}
