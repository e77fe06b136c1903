/*
 * On each subscription, fails the Completable at once with an IllegalStateException that includes
 * the given userId and storyId, which may print as "null". Its message text matches
 * SaveStoryProgressMissingIds.
 */
package com.belteto.belteto.domain.repositories.story

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

/*
    SaveVideoProgressMissingIds
 */
internal class SaveVideoProgressMissingIds(
    private val userId: String?,
    private val storyId: String?
) : CompletableOnSubscribe {
    override fun subscribe(it: CompletableEmitter) {
        it.onError(
            IllegalStateException(
                "Attempted to save the progress of a story but no user id or story id was received." +
                        " UserId -> $userId | StoryId -> $storyId"
            )
        )
    }
}
