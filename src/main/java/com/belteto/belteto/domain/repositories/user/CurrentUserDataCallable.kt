/*
 * Reads users/<uid> once for the signed-in user and maps the snapshot with CurrentUserDataMapper.
 */
package com.belteto.belteto.domain.repositories.user

import com.belteto.belteto.domain.models.user.UserModel

import durdinapps.rxfirebase2.RxFirebaseDatabase

import io.reactivex.Maybe

import java.util.concurrent.Callable

internal class CurrentUserDataCallable(val outer: UserRepositoryImpl) : Callable<Maybe<UserModel?>> {
    override fun call(): Maybe<UserModel?> {
        return RxFirebaseDatabase.observeSingleValueEvent(
            outer.databaseReference
                .child("users")
                .child(outer.firebaseAuth.currentUser?.uid.toString()),
            CurrentUserDataMapper(this)
        )
    }
}
