/*
 * Runs on each subscription: it takes a new push key, stores it as the section model's id and
 * writes the model under that key. Success moves on to reordering, and failure errors the emitter.
 */
package com.belteto.belteto.domain.repositories.write

import com.google.firebase.database.DatabaseReference
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

internal class StorySectionCompletableOnSubscribe(
    val outer: AddStorySectionCallable,
    val storySectionsRef: DatabaseReference
) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        val generatedKey = storySectionsRef.push().key
        // The id is read later by StorySectionWriteSuccessListener to find this section during
        // reordering.
        outer.storySection.id = generatedKey.toString()
        val successListener = StorySectionWriteSuccessListener(this, emitter)
        storySectionsRef.child("$generatedKey")
            .setValue(outer.storySection)
            .addOnSuccessListener(
                successListener
            )
            .addOnFailureListener(
                StorySectionWriteFailureListener
                    (emitter)
            )
    }
}
