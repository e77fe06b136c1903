/*
 * Maybe source for when no Firebase user is signed in: each subscription receives an
 * IllegalStateException at once, so downstream sees an error and never a pair.
 */
package com.belteto.belteto.domain.repositories.user

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

internal object FeedInitializedNoUser : MaybeOnSubscribe<Pair<String, Boolean>> {

    override fun subscribe(it: MaybeEmitter<Pair<String, Boolean>>) {
        it.onError(IllegalStateException("Attempted to check if the user feed was initialized but no user was logged into Firebase"))
    }

}
