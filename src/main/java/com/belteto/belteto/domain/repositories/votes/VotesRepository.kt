/*
 * Declares the votes contract: reading a user's votes from Firebase, saving single or batched
 * votes, reading the latest local UserVoteEntity, and fetching or observing per-element vote
 * counts.
 */
package com.belteto.belteto.domain.repositories.votes

import com.bixlabs.bkotlin.KOptional
import com.belteto.belteto.domain.database.entities.UserVoteEntity
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import java.util.ArrayList
import kotlin.Pair

/**
 *
 * Contains votes logic abstraction
 */
interface VotesRepository {
    /**
     * The element id and Long pairs have the shape that saveMultipleUserVotesOnElement accepts.
     */
    fun getAllUserVotesOnFirebase(latestLocalVote: String?): Maybe<ArrayList<Pair<String, Long>>>

    fun saveUserVoteOnElement(elementId: String, vote: Int): Maybe<Int>
    fun saveMultipleUserVotesOnElement(elements: ArrayList<Pair<String, Long>>?): Completable
    fun observeElementVotes(elementId: String): Flowable<Long>

    fun getElementVotes(elementId: String): Maybe<Long>
    fun getUserVoteOnElement(elementId: String): Flowable<Int>
    fun getLatestLocalVoteAvailable(): Maybe<KOptional<UserVoteEntity>>
}
