/*
 * Builds a map of the current user's completed stories from the globally held user and ignores the
 * params. It keeps only the storiesProgress entries whose value is exactly 1.0.
 */
package com.belteto.belteto.mvp.model.interactors.story

import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.BaseSingleInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Single

class GetLocalCompletedStoriesInteractor : BaseSingleInteractor<Map<String, Double>, InteractorParams>() {
    /**
     * Wrapping create in defer reads globalCurrentUser again on each subscription, not when the
     * Single is built.
     */
    override fun buildUseCaseSingle(params: InteractorParams): Single<Map<String, Double>> = Single.defer {
        Single.create<Map<String, Double>> { emitter ->
            globalCurrentUser
                ?.storiesProgress
                ?.filter { it.value == 1.0 }
                ?.let { emitter.onSuccess(it) }
                ?: emitter.onError(
                    Throwable(
                        "Could not obtain the" +
                                " stories progress of the current user. User UID -> ${globalCurrentUser?.uid}"
                    )
                )
        }
    }
}
