/*
 * Deletes one story section from Firebase, then rewrites the story's line count to match the
 * sections that remain. The Completable chains three asynchronous steps: removeValue on the
 * section node, a single read of the story's sections node, and a transaction on storyDetails
 * linesCount. Each step starts only from the previous step's success callback. An error in any
 * step goes to onError and stops the chain.
 */
package com.belteto.belteto.domain.repositories.write

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import durdinapps.rxfirebase2.exceptions.RxFirebaseDataException
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

internal class DeleteStorySectionCallable(
    private val repository: WriteStoryRepositoryImpl,
    private val storyId: String,
    private val storySectionId: String
    ) : Callable<CompletableSource> {

    override fun call(): Completable {
        // The reference is built when call() runs, but the database is not touched until the
        // Completable is subscribed.
        val sectionRef  =  repository.databaseReference
            .child("web_storySections").child(storyId).child(storySectionId)

        return Completable.create { emitter ->
            sectionRef.removeValue { error, _ ->

                error?.let{
                    emitter.onError(RxFirebaseDataException(error))
                }?:run{

                    val sectionsRef = repository.databaseReference
                        .child("web_storySections").child(storyId)

                    // The read happens after the removal, so the count leaves out the section just
                    // deleted. For example, three sections before the delete give a count of two.
                    sectionsRef.addListenerForSingleValueEvent(object: ValueEventListener{

                        override fun onCancelled(error: DatabaseError) {
                            emitter.onError(error.toException())
                        }

                        override fun onDataChange(snap: DataSnapshot) {
                            val linesCount = snap.childrenCount

                            val storyRef = repository.databaseReference
                                .child("storyDetails").child(storyId).child("linesCount")

                            storyRef.runTransaction(object: Transaction.Handler {

                                override fun onComplete(error: DatabaseError?, commited: Boolean, snap: DataSnapshot?) {
                                    error?.toException()?.let {emitter.onError(it)}
                                        ?: kotlin.run { emitter.onComplete() }
                                }

                                override fun doTransaction(mutableData: MutableData): Transaction.Result {
                                    // The transaction ignores the stored value and writes the
                                    // counted children, so a retried transaction writes the same
                                    // number.
                                    mutableData.value = linesCount
                                    return Transaction.success(mutableData)
                                }
                            })

                        }
                    })
                }
            }
        }
    }
}
