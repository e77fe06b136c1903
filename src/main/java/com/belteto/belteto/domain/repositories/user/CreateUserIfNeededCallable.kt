/*
 * Holds a database location and the profile fields for a new user. When called, it returns a Maybe
 * that reads userRef once and writes the fields only if nothing is stored there yet.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.database.DatabaseReference

import io.reactivex.Maybe

import java.util.concurrent.Callable

internal class CreateUserIfNeededCallable(val userRef: DatabaseReference,
                                          val username : String,
                                          val email: String,
                                          val providers: HashMap<String, Boolean>) : Callable<Maybe<Boolean>> {
    override fun call(): Maybe<Boolean> {
        return Maybe.create(CreateUserIfNeededSubscriber(this))
    }
}
