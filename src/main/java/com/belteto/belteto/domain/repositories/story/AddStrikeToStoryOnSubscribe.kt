/*
 * Completable source that fails each subscriber at once with an IllegalStateException, never
 * completing and never touching the database.
 */
package com.belteto.belteto.domain.repositories.story

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

object AddStrikeToStoryOnSubscribe : CompletableOnSubscribe {
    override fun subscribe(it: CompletableEmitter) {
        it.onError(IllegalStateException("Attempted to add a strike to a story but story id was received."))
    }
}
