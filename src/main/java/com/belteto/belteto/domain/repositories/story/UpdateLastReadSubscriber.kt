/*
 * For each subscription, reads the user's reading-story reference once and passes the result and
 * emitter to UpdateLastReadListener, which chooses between the update and the error.
 */
package com.belteto.belteto.domain.repositories.story

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

/*
    UpdateLastReadSubscriber
 */
internal class UpdateLastReadSubscriber(val outer: UpdateLastReadCallable) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        outer.userReadingStoryRef.addListenerForSingleValueEvent(UpdateLastReadListener(this, emitter))
    }
}
