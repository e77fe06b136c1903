/*
 * Turns a Firebase child event's snapshot into its String value and keeps the key, previous child
 * name and event type; a missing or non-String value becomes an empty string.
 */
package com.belteto.belteto.domain.repositories.write

import com.google.firebase.database.DataSnapshot
import durdinapps.rxfirebase2.RxFirebaseChildEvent
import io.reactivex.functions.Function

/**
 * Maps the event to return [String] data
 */
internal object WhoIsWritingMapper : Function<RxFirebaseChildEvent<DataSnapshot>, RxFirebaseChildEvent<String>> {

    override fun apply(snap: RxFirebaseChildEvent<DataSnapshot>) = RxFirebaseChildEvent(
            snap.key,
            (snap.value.value as? String) ?: "",
            snap.previousChildName,
            snap.eventType
    )
}
