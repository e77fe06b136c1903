// Stand-in for Firebase Realtime Database (not served): errors.
package com.google.firebase.database

/**
 * Only fromException creates errors; the real class also has fromCode.
 */
class DatabaseError private constructor(val code: Int, val message: String) {

    fun toException(): DatabaseException = DatabaseException("Firebase Database error: $message")

    override fun toString() = "DatabaseError: $message"

    companion object {
        const val USER_CODE_EXCEPTION = -11

        @JvmStatic
        fun fromException(e: Throwable): DatabaseError =
            DatabaseError(USER_CODE_EXCEPTION, "User code called from the Firebase Database runloop threw an exception:\n$e")
    }
}

class DatabaseException(message: String) : RuntimeException(message)
