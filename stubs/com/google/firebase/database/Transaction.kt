// Stand-in for Firebase Realtime Database (not served): transaction handler and result.
package com.google.firebase.database

object Transaction {

    interface Handler {
        fun doTransaction(currentData: MutableData): Result
        fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?)
    }

    class Result internal constructor(internal val success: Boolean) {
        val isSuccess: Boolean get() = success
    }

    /**
     * resultData is ignored here, unlike the SDK, which keeps it.
     */
    @JvmStatic
    fun success(resultData: MutableData): Result = Result(true)
}
