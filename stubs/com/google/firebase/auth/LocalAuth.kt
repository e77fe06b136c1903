// Stand-in only (no such class in Firebase Auth): the accounts of the sign-in service.
package com.google.firebase.auth

import java.security.SecureRandom

/** Stand-in only: the accounts of the sign-in service, shared with the backend stand-in and the tests. */
object LocalAuth {

    internal class Account(val uid: String) {
        var email: String? = null
        var password: String? = null
        var phoneNumber: String? = null
        var displayName: String? = null
        var photoUrl: String? = null
        var idToken: String? = null
        val links = LinkedHashSet<String>()
        val isAnonymous get() = email == null && phoneNumber == null && links.isEmpty()
    }

    internal class Verification(val phoneNumber: String, val code: String)

    internal val lock = Any()
    internal val accounts = LinkedHashMap<String, Account>()
    private val customTokens = HashMap<String, String>()
    private val idTokens = HashMap<String, String>()
    internal val verifications = HashMap<String, Verification>()
    private val sentCodes = HashMap<String, String>()
    private val random = SecureRandom()

    internal fun randomId(length: Int): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return String(CharArray(length) { chars[random.nextInt(chars.length)] })
    }

    internal fun newAccount(uid: String? = null): Account = Account(uid ?: randomId(28)).also { accounts[it.uid] = it }

    internal fun byEmail(email: String) = accounts.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    internal fun byLink(link: String) = accounts.values.firstOrNull { link in it.links }

    internal fun uidForCustomToken(token: String): String? = synchronized(lock) { customTokens[token] }

    internal fun idTokenFor(account: Account, refresh: Boolean): String = synchronized(lock) {
        account.idToken?.takeIf { !refresh } ?: randomId(40).also {
            account.idToken?.let { old -> idTokens.remove(old) }
            account.idToken = it
            idTokens[it] = account.uid
        }
    }

    /** "Sends" a verification code to the number: the code is kept here, where a test reads it as from the phone. */
    internal fun sendCode(phoneNumber: String): String = synchronized(lock) {
        val id = randomId(32)
        val code = (100000 + random.nextInt(900000)).toString()
        verifications[id] = Verification(phoneNumber, code)
        sentCodes[phoneNumber] = code
        id
    }

    /** Returns the uid; an existing email keeps its uid and gets the password. */
    fun createAccount(email: String, password: String, uid: String? = null): String = synchronized(lock) {
        val account = byEmail(email) ?: uid?.let { accounts[it] } ?: newAccount(uid)
        account.email = email.trim()
        account.password = password
        account.uid
    }

    /** The uid, or null. */
    fun checkPassword(email: String, password: String): String? = synchronized(lock) {
        byEmail(email)?.takeIf { it.password == password }?.uid
    }

    /** Accepted by signInWithCustomToken. */
    fun createCustomToken(uid: String): String = synchronized(lock) {
        randomId(36).also { customTokens[it] = uid }
    }

    /** Id tokens are what FirebaseUser.getIdToken hands out. */
    fun uidForIdToken(idToken: String): String? = synchronized(lock) { idTokens[idToken] }

    /** The last verification code "sent" by SMS to the number (tests read it as the user would from the phone). */
    fun lastSmsCode(phoneNumber: String): String? = synchronized(lock) { sentCodes[phoneNumber] }

    /** Signs out, forgets accounts (tests); the auth-state listeners are dropped too, without being told. */
    fun reset() {
        FirebaseAuth.getInstance().reset()
        synchronized(lock) {
            accounts.clear()
            customTokens.clear()
            idTokens.clear()
            verifications.clear()
            sentCodes.clear()
        }
    }
}
