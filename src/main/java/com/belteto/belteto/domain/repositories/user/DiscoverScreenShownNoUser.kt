/*
 * Maybe source for the signed-out case: every subscription gets an IllegalStateException at once
 * and never a value.
 */
package com.belteto.belteto.domain.repositories.user

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

internal object DiscoverScreenShownNoUser : MaybeOnSubscribe<Boolean> {

    override fun subscribe(it: MaybeEmitter<Boolean>) {
        it.onError(IllegalStateException("Attempted to check if the user feed was initialized but no user was logged into Firebase"))
    }
}
