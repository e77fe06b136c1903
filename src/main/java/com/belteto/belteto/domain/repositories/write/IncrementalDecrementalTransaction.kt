/*
 * Firebase transaction handler that overwrites the node with a fixed value given at construction
 * and reports the result to one callback. The callback gets the error as a Throwable, or null when
 * the transaction finishes without one.
 */
package com.belteto.belteto.domain.repositories.write

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction

class IncrementalDecrementalTransaction(
    private val callback: (Throwable?)->Unit,
    private val value: Long
): Transaction.Handler {

    override fun onComplete(error: DatabaseError?, commited: Boolean, snap: DataSnapshot?) {
        error?.let { callback(it.toException()) } ?: kotlin.run { callback(null) }
    }

    override fun doTransaction(mutableData: MutableData): Transaction.Result {
        mutableData.value = value
        return Transaction.success(mutableData)
    }
}
