/*
 * Maps an AuthResult to its user, which may be null; its body is the same as the other sign-in
 * mappers.
 */
package com.belteto.belteto.domain.repositories.user

import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser
import io.reactivex.functions.Function

object SignInWithProviderUserMapper : Function<AuthResult, FirebaseUser?> {

    override fun apply(result: AuthResult): FirebaseUser? = result.user
}
