/*
 * Fails the Completable with the exception from the section write, ending the chain.
 */
package com.belteto.belteto.domain.repositories.write

import com.google.android.gms.tasks.OnFailureListener
import io.reactivex.CompletableEmitter

internal class StorySectionWriteFailureListener(
    val emitter: CompletableEmitter
) : OnFailureListener {
    override fun onFailure(ex: Exception) {
        emitter.onError(ex)
    }
}
