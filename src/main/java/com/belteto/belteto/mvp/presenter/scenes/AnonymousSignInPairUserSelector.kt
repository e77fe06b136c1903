package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel

import io.reactivex.functions.Function

/**
 * Ignores the emitted pair and keeps the [UserModel] flowing down the stream
 *
 * @property user Previously retrieved [UserModel]
 */
internal class AnonymousSignInPairUserSelector(

        private val user: UserModel
) : Function<Pair<Boolean, Boolean>, UserModel> {

    /**
     * Drops both flags of the pair and re-emits the user captured earlier.
     */
    override fun apply(result: Pair<Boolean, Boolean>): UserModel {
        return user
    }
}
