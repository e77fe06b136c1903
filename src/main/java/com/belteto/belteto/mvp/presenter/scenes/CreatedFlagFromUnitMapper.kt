package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Function

/**
 * Remaps a [Unit] emission into a specific Boolean
 *
 * @param wasAccountCreated Boolean flag to which to remap a previous stream.
 * @constructor A [Function] that sets its `value` mapping always to the provided [wasAccountCreated] flag.
 */
internal class CreatedFlagFromUnitMapper(

        private val wasAccountCreated: Boolean
) : Function<Unit, Boolean> {

    /**
     * Turns a completion-style Unit emission into the captured flag, so downstream sees a Boolean.
     */
    override fun apply(ignored: Unit): Boolean {
        return wasAccountCreated
    }
}
