/*
 * Reads a snapshot as a Long count, returning 0 when the node is missing or its value is not a
 * Long, such as a Double.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

internal object UnreadNotificationsCountMapper : Function<DataSnapshot, Long> {

    override fun apply(snap: DataSnapshot): Long {
        val count = if (snap.exists()) {
            snap.value as? Long
        } else {
            null
        }

        return count ?: 0L
    }

}
