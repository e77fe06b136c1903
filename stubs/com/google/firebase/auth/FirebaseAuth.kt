// Stand-in for Firebase Auth (not served): a plain sign-in service over the accounts of LocalAuth.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInAnonymously(): Task<AuthResult> {
        currentUser?.takeIf { it.isAnonymous }?.let { return Tasks.forResult(AuthResult(it)) }
        return signIn(synchronized(LocalAuth.lock) { LocalAuth.newAccount() })
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        // A missing account fails with FirebaseAuthInvalidCredentialsException in this stub, while
        // Firebase reports ERROR_USER_NOT_FOUND with FirebaseAuthInvalidUserException.
        val account = synchronized(LocalAuth.lock) { LocalAuth.byEmail(email) }
            ?: return failure(FirebaseAuthInvalidCredentialsException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier. The user may have been deleted."))
        if (account.password != password) return failure(FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
            "The password is invalid or the user does not have a password."))
        return signIn(account)
    }

    fun signInWithCustomToken(token: String): Task<AuthResult> {
        val uid = LocalAuth.uidForCustomToken(token)
            ?: return failure(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CUSTOM_TOKEN",
                "The custom token format is incorrect. Please check the documentation."))
        return signIn(synchronized(LocalAuth.lock) { LocalAuth.accounts[uid] ?: LocalAuth.newAccount(uid) })
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val link = try { credential.identity() } catch (e: FirebaseAuthException) { return failure(e) }
        val account = synchronized(LocalAuth.lock) {
            LocalAuth.byLink(link) ?: LocalAuth.newAccount().also { credential.attachTo(it, link) }
        }
        return signIn(account)
    }

    fun signOut() {
        if (currentUser == null) return
        currentUser = null
        notifyListeners()
    }

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        post { if (listener in listeners) listener.onAuthStateChanged(this) }
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    /** Tests: no user, no listeners, nothing told. */
    internal fun reset() {
        listeners.clear()
        currentUser = null
    }

    /**
     * The returned task is already complete, unlike Firebase, whose sign-in tasks complete later,
     * after the server answers.
     */
    private fun signIn(account: LocalAuth.Account): Task<AuthResult> {
        val user = FirebaseUser(account)
        val changed = currentUser?.uid != user.uid
        currentUser = user
        if (changed) notifyListeners()
        return Tasks.forResult(AuthResult(user))
    }

    private fun notifyListeners() = post { listeners.forEach { it.onAuthStateChanged(this) } }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance

        internal fun <T> failure(e: Exception): Task<T> = Tasks.forException(e)

        internal fun post(block: () -> Unit) {
            val looper = try { Looper.getMainLooper() } catch (t: Throwable) { null }
            if (looper == null) block() else Handler(looper).post(block)
        }
    }
}
