/*
 * On each subscription, reads the located story node once and gives the result and emitter to
 * MoveStoryReadListener, which completes or fails the Completable.
 */
package com.belteto.belteto.domain.repositories.story

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

/*
    MoveStoryReadSubscriber
 */
internal class MoveStoryReadSubscriber(val outer: MoveStoryReference) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        outer.storyReference.addListenerForSingleValueEvent(
            MoveStoryReadListener(
                this,
                emitter
            )
        )
    }
}
