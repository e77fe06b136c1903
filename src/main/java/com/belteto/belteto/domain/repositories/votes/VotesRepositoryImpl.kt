/*
 * Stores and reads vote data by combining a Firebase realtime database, a local DAO reached
 * through BeltetoDatabase, and an in-memory RxCache keyed by element id. Vote totals are read from
 * "votes/<elementId>", and a user's own votes are read from "userDetails/<uid>/votes". Every
 * method except the two total readers first resolves the signed-in Firebase uid and returns an
 * error stream when there is none. The list produced by getAllUserVotesOnFirebase has the same
 * shape that saveMultipleUserVotesOnElement accepts. Single-vote reads try the cache, then the
 * DAO; single-vote writes update the cache before the DAO.
 */
package com.belteto.belteto.domain.repositories.votes

import com.bixlabs.bkotlin.KOptional
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.belteto.belteto.common.cache.RxCache
import com.belteto.belteto.domain.database.BeltetoDatabase
import com.belteto.belteto.domain.database.entities.UserVoteEntity
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import org.kodein.di.generic.instance
import org.kodein.di.conf.KodeinGlobalAware
import timber.log.Timber

/**
 * Dependencies come from the global Kodein container through delegated properties, so each is
 * resolved on first access rather than at construction.
 */
class VotesRepositoryImpl : VotesRepository, KodeinGlobalAware {

    private val databaseReference: DatabaseReference by instance()
    private val firebaseAuth : FirebaseAuth by instance()

    internal val beltetoDatabase : BeltetoDatabase  by instance()


    /**
     * Fails with an error Completable when there is no signed-in user or the list is null;
     * otherwise the database work is deferred until subscription.
     */
    override fun saveMultipleUserVotesOnElement(elements: ArrayList<Pair<String, Long>>?): Completable {

        val firebaseUser = firebaseAuth.currentUser?.uid

       return firebaseUser?.let { userId ->
            elements?.let { theElements ->

              return@let  Completable.defer{
                    Completable.create {
                        val newelements = ArrayList<UserVoteEntity>(theElements.size)

                        // Votes are stored in chunks of 250
                        theElements.toList().chunked(250).forEach {
                            // Each Pair holds an element id and a vote; the Long vote is narrowed
                            // with toInt before becoming a UserVoteEntity for the current user.
                            it.forEach {
                                theElement ->
                                newelements.add(UserVoteEntity(theElement.first,userId,theElement.second.toInt()))

                            }
                            beltetoDatabase.userVotesDao().insertAllVotes(newelements)
                        }

                        // If a DAO insert throws, Completable.create routes the exception to
                        // onError, so this completion is reached only after every insert has
                        // returned.
                        it.onComplete()
                    }
                }
            } ?: run {
                return@let Completable.error(
                    IllegalStateException("Attempted to save multiple user votes " +
                            " but no elements were received")
                )
            }

        } ?: run {
            return Completable.error(
                IllegalStateException("Attempted to save multiple user votes " +
                        " but no Firebase current user has been found")
            )
        }
    }

    /**
     * Emits the element's current total and a new total on every later change at
     * "votes/<elementId>"; LATEST backpressure keeps only the newest value a slow consumer has not
     * taken.
     */
    override fun observeElementVotes(elementId: String): Flowable<Long> {

        return if (elementId.isNotBlank()) {
            return RxFirebaseDatabase.observeValueEvent(
                databaseReference
                    .child("votes")
                    .child(elementId),
                { snap ->
                    return@observeValueEvent if (snap.exists()) {
                        // Firebase returns whole numbers as Long, and this cast relies on that; a
                        // missing node maps to 0 instead.
                        snap.value as Long
                    } else {
                        0L
                    }
                },
                BackpressureStrategy.LATEST
            )

        } else {
            Flowable.error(
                IllegalStateException("Attempted to observe the votes of an item " +
                        "but no itemId was received")
            )
        }
    }

    /**
     * One-shot read of the same node; because a missing node maps to 0, the Maybe succeeds with a
     * value rather than completing empty.
     */
    override fun getElementVotes(elementId: String) : Maybe<Long> {

        return  if (elementId.isNotBlank()) {
             RxFirebaseDatabase.observeSingleValueEvent( databaseReference
                    .child("votes")
                    .child(elementId),
                { datasnapshot ->
                    return@observeSingleValueEvent if (datasnapshot.exists()) {
                        datasnapshot.value as Long
                    }
                    else {
                        0L
                    }
                }

            )
        }
        else {
            return Maybe.error(
                IllegalStateException(
                    "Attempted to get the votes of an item " +
                            "but no itemId was received"
                )
            )
        }

    }

    /**
     * latestLocalVote is a vote key; when it is given, only that key and later ones are fetched
     * from the user's remote vote list.
     */
    override fun getAllUserVotesOnFirebase(latestLocalVote: String?): Maybe<ArrayList<Pair<String, Long>>> {

         return firebaseAuth.currentUser?.uid?.let { userId ->
             val databaseEntry = if (!latestLocalVote.isNullOrBlank()) {
                 // orderByKey plus startAt restricts the result to keys sorting at or after
                 // latestLocalVote.
                 databaseReference.child("userDetails")
                     .child(userId)
                     .child("votes")
                     .orderByKey()
                     .startAt(latestLocalVote)
             }
             else {
                 // With no usable key, the user's whole remote vote list is read.
                 databaseReference.child("userDetails")
                     .child(userId)
                     .child("votes")
             }

            return@let RxFirebaseDatabase.observeSingleValueEvent(
                 databaseEntry,
                 { datasnapshot ->

                     val arrayList = ArrayList<Pair<String, Long>>()

                     if (datasnapshot.exists()) {
                         // Children arrive in query order, and index equals the current list size,
                         // so add(index, ...) appends in key order.
                         datasnapshot.children.forEachIndexed { index, dataSnapshot ->
                             arrayList.add(index,Pair(dataSnapshot.key.toString(),dataSnapshot.value as Long))
                         }
                     }
                     else {
                         val exception : Throwable? = null
                         // Logging happens only when a Timber tree is planted; an absent node
                         // still yields an empty list rather than an error.
                         if (Timber.treeCount() > 0) {
                             Timber.i(exception,
                                 "User has no present votes on Firebase. Emitting empty map of votes."
                             )
                         }
                     }

                     // startAt is inclusive, so the first vote is the one already stored locally
                     if (arrayList.isNotEmpty() && latestLocalVote != null)
                         // For example, with latest local key k5 and remote keys k5, k6 and k7,
                         // the query returns all three and this drops k5, leaving k6 and k7.
                         arrayList.removeAt(0)

                     return@observeSingleValueEvent arrayList
                 }
             )
        } ?: run {
             return Maybe.error(
                 IllegalStateException(
                     "Attempted to get the user votes from Firebase  " +
                             "but no Firebase current user has been found"
                 )
             )
        }
    }

    /**
     * Emits the user's vote on the element, with 0 meaning no vote is stored; a blank id or
     * missing user gives an error Flowable.
     */
    override fun getUserVoteOnElement(elementId: String): Flowable<Int> {

        return firebaseAuth.currentUser?.uid?.let { userId ->

            if (elementId.isBlank()) {
                return Flowable.error(
                     IllegalStateException(
                         "Attempted to get the user vote on an item " +
                                 "but no itemId was received"
                     )
                 )
            }

            // defer makes the cache and DAO lookup run afresh for each subscription, on the
            // subscriber's thread, instead of at call time.
            return@let Flowable.defer {
                 return@defer Flowable.create<Int>(
                     { emitter ->
                         RxCache.getEntryBlocking<Int>(elementId).let {
                             // A cached value is emitted directly and the DAO is not queried.
                             if (it.isPresent) {
                                 emitter.onNext(it.get())
                             }
                             else {
                                 
                                 // On a cache miss the vote is read synchronously from the DAO and
                                 // then cached, so later calls are served from memory.
                                 beltetoDatabase.userVotesDao().findVoteByElementIdBlocking(userId,elementId)?.also {
                                     theVote ->
                                     emitter.onNext(theVote.vote)

                                     RxCache.addEntry(elementId,theVote.vote)
                                 } ?: run {
                                     // No stored vote counts as 0, and the 0 is cached too, so
                                     // repeated misses skip the database.
                                     emitter.onNext(0)
                                     RxCache.addEntry(elementId,0)
                                 }
                             }
                         }

                     },
                     BackpressureStrategy.LATEST

                 )
             }
         }
             ?: return Flowable.error(
                         IllegalStateException(
                             "Attempted to get the user vote on an item " +
                                     "but no Firebase current user has been found"
                         )
                     )
    }

    /**
     * Accepts only -1, 0 or 1; for example, a vote of 2 fails before anything is written.
     */
    override fun saveUserVoteOnElement(
        elementId: String,
        vote: Int
    ): Maybe<Int> {

        return firebaseAuth.currentUser?.uid?.let { userId ->

                if (elementId.isBlank()) {
                    return Maybe.error(
                             IllegalStateException(
                                 "Attempted to save the user vote of an item " +
                                         "but no itemId was received"
                             )
                         )
                }

                if (vote !in -1..1) {
                    return@let Maybe.error(
                        IllegalStateException(
                            "Attempted to save the user vote of an item " +
                                    "but the received vote isn't in the -1..1 range")
                    )
                }
                else {
                    // Runs on subscription. The cache is written before the DAO, so
                    // getUserVoteOnElement sees the new vote even while the database write is
                    // pending; the trailing map emits the vote that was passed in.
                    return@let Maybe.fromCallable {

                        RxCache.addEntry(elementId,vote)

                        // An existing row for this user and element is modified in place and
                        // updated; otherwise a new row is inserted.
                        beltetoDatabase.userVotesDao().findVoteByElementIdBlocking(userId,elementId)?.also {
                            theVote ->

                            val changeVote = theVote.apply {
                                this.vote = vote
                            }
                            beltetoDatabase.userVotesDao().updateVote(changeVote)
                        } ?: run {
                            beltetoDatabase.userVotesDao()
                                .insertVote(
                                    UserVoteEntity(
                                        elementId,
                                        userId,
                                        vote
                                    )
                                )
                        }
                    }.map { vote }
                }


     } ?:
         return Maybe.error(
                    IllegalStateException(
                        "Attempted to save the user vote of an item " +
                                "but no Firebase current user has been found"
                    )
                )

    }

    /**
     * Wraps the result in KOptional because a Maybe cannot emit null, so a user with no local
     * votes still gets a successful empty value.
     */
    override fun getLatestLocalVoteAvailable(): Maybe<KOptional<UserVoteEntity>> {

        return firebaseAuth.currentUser?.uid?.let { userId ->
            return Maybe.create {
                // The DAO call runs synchronously on the subscribing thread and returns the user's
                // last stored vote or null.
                beltetoDatabase.userVotesDao().getLastVoteByUserIdBlocking(userId)?.also { lastVote ->
                    it.onSuccess(KOptional.of(lastVote))
                }
                    ?: run {
                        it.onSuccess(KOptional.empty())
                    }

                it.onComplete()

            }
        } ?: run {
            return Maybe.error(
                IllegalStateException(
                    "Attempted to get latest local saved vote for user " +
                            " but no Firebase current user has been found"
                )
            )
        }

    }

}
