package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Function

/**
 * Just a selector to replace the emitted `value`
 *
 * @param wasAccountCreated Boolean flag to which to remap a previous stream.
 * @constructor A [Function] that sets its `value` mapping always to the provided [wasAccountCreated] flag.
 */
internal class CreatedFlagFromBooleanMapper(

        private val wasAccountCreated: Boolean
) : Function<Boolean, Boolean> {

    /**
     * The incoming Boolean is replaced outright, so a false upstream result still emits the
     * captured flag.
     */
    override fun apply(ignored: Boolean): Boolean {
        return wasAccountCreated
    }
}
