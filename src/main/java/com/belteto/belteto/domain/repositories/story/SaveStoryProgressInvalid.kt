/*
 * On each subscription, fails the Completable at once with an IllegalStateException that carries
 * the linesRevealed and progress values it was given. Nothing is written, and onComplete is never
 * called.
 */
package com.belteto.belteto.domain.repositories.story

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

/*
    SaveStoryProgressInvalid
 */
internal class SaveStoryProgressInvalid(private val linesRevealed: Int, private val progress: Double) :
    CompletableOnSubscribe {
    override fun subscribe(it: CompletableEmitter) {
        it.onError(
            IllegalStateException(
                "Attempted to save the progress of a story but either lines revealed or progress where 0." +
                        " LinesRevealed -> $linesRevealed | Progress -> $progress"
            )
        )
    }
}
