/*
 * Reads a vote count node as an Int, giving 0 when the node is missing; a stored Long such as 12
 * becomes 12.
 */
package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

/*
    PollVotesCountMapper
 */
internal object PollVotesCountMapper : Function<DataSnapshot, Int> {
    override fun apply(snap: DataSnapshot): Int {
        return if (snap.exists()) {
            (snap.value as Long).toInt()
        } else {
            0
        }
    }
}
