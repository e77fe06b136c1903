package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

/*
    PollVotesOffsetMapper

    Sums the offset provided by the first option votes.

 */
internal class PollVotesOffsetMapper(private val firstOptionEvent: Int) : Function<DataSnapshot, Int> {
    /**
     * Example: a first-option total of 5 and a stored 3 gives 8; a missing node gives 5.
     */
    override fun apply(snap: DataSnapshot): Int {
        return if (snap.exists()) {
            firstOptionEvent + (snap.value as Long).toInt()
        } else {
            firstOptionEvent
        }
    }
}
