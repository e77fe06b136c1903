/*
 * Defers the thumbnail write: every subscription creates a fresh Maybe backed by
 * StoryThumbnailSubscriber.
 */
package com.belteto.belteto.domain.repositories.story

import io.reactivex.Maybe
import java.util.concurrent.Callable

internal class StoryThumbnailCallable(
    val repository: StoryRepositoryImpl,
    val children: HashMap<String, Any?>,
    val url: String
) : Callable<Maybe<String>> {

    override fun call(): Maybe<String> {
        return Maybe.create(StoryThumbnailSubscriber(this))
    }
}
