/*
 * Final step after the reorder transaction finished without error: it sets linesCount to the
 * counted sections, then ends the Completable.
 */
package com.belteto.belteto.domain.repositories.write

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction

internal class SuccessPathLinesCountHandler(
    val value: Long,
    val outer: SuccessPathLinesListener
) : Transaction.Handler {
    /**
     * Completes unless the error has an exception, which fails the Completable instead.
     */
    override fun onComplete(error: DatabaseError?, committed: Boolean, snapshot: DataSnapshot?) {
        if (error != null)
            if (error.toException() == null)
                outer.outer.outer.emitter.onComplete()
            else outer.outer.outer.emitter.onError(error.toException())
        else outer.outer.outer.emitter.onComplete()
    }

    /**
     * The count is written over whatever is stored, so a retried transaction writes the same
     * value.
     */
    override fun doTransaction(mutableData: MutableData): Transaction.Result {
        mutableData.value = value
        return Transaction.success(mutableData)
    }
}
