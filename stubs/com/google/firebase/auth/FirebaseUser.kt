// Stand-in for Firebase Auth (not served): a signed-in user, read from its LocalAuth account.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * getIdToken returns an already completed Task holding a random 40-character string, where
 * Firebase Auth yields a signed JWT from its server.
 */
class FirebaseUser internal constructor(internal val account: LocalAuth.Account) {

    val uid: String get() = account.uid
    val email: String? get() = account.email
    val displayName: String? get() = account.displayName
    val photoUrl: Uri? get() = account.photoUrl?.let { Uri.parse(it) }
    val phoneNumber: String? get() = account.phoneNumber
    val isAnonymous: Boolean get() = synchronized(LocalAuth.lock) { account.isAnonymous }

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        Tasks.forResult(GetTokenResult(LocalAuth.idTokenFor(account, forceRefresh)))

    /** Adds the credential's identity to this account; one already used by another account is refused. */
    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> {
        val link = try { credential.identity() } catch (e: FirebaseAuthException) { return FirebaseAuth.failure(e) }
        synchronized(LocalAuth.lock) {
            val owner = LocalAuth.byLink(link)
            if (owner != null && owner !== account) return FirebaseAuth.failure(FirebaseAuthUserCollisionException(
                "ERROR_CREDENTIAL_ALREADY_IN_USE", "This credential is already associated with a different user account."))
            credential.attachTo(account, link)
        }
        return Tasks.forResult(AuthResult(this))
    }

    override fun equals(other: Any?) = other is FirebaseUser && other.uid == uid
    override fun hashCode() = uid.hashCode()
}

class AuthResult internal constructor(val user: FirebaseUser)

class GetTokenResult internal constructor(val token: String?)
