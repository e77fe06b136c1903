package com.belteto.belteto.domain.repositories.story

import com.google.firebase.database.DatabaseReference
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.Function

/*
    Option2VotesSource

    Obtain the votes event from the second option by accumulating the votes of the
    first one.

 */
internal class Option2VotesSource(private val option2Ref: DatabaseReference) : Function<Int, Flowable<Int>> {
    /**
     * Each first-option value opens a new listener on option two, and every emission is offset by
     * that value.
     */
    override fun apply(firstOptionEvent: Int): Flowable<Int> {
        return RxFirebaseDatabase.observeValueEvent(option2Ref, PollVotesOffsetMapper(firstOptionEvent),
            BackpressureStrategy.BUFFER)
    }
}
