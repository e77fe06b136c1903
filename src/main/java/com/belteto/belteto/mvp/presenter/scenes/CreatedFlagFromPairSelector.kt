package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Function

/**
 * Ignores the emitted pair and emits the captured [wasAccountCreated] flag instead
 *
 * @property wasAccountCreated the flag to emit
 */
internal class CreatedFlagFromPairSelector(

        private val wasAccountCreated: Boolean
): Function<Pair<Boolean, Boolean>, Boolean> {

    /**
     * Both Booleans in the incoming pair are discarded, and the captured flag is emitted instead.
     */
    override fun apply(success: Pair<Boolean, Boolean>): Boolean {
        return wasAccountCreated
    }
}
