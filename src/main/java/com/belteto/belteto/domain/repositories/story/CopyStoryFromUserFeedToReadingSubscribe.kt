/*
 * Subscription step of the copy chain. On each subscribe it registers one single-value listener on
 * the user feed reference and hands that listener the emitter to finish later.
 */
package com.belteto.belteto.domain.repositories.story

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

class CopyStoryFromUserFeedToReadingSubscribe(
    val outer: CopyStoryFromUserFeedToReadingCallable
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        outer.userFeedReference.addListenerForSingleValueEvent(CopyStoryFromUserFeedToReadingValueListener(this, emitter))
    }

}
