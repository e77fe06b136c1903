package com.belteto.belteto.modules

import android.os.Handler
import android.os.Looper

import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.global.globalCurrentUser

import io.reactivex.functions.Consumer

class LoggedOutUserConsumer(val action: TwoFactorLogoutAction): Consumer<FirebaseUser> {

    /**
     * The signed-in anonymous user is ignored, and only the global reference is cleared.
     */
    override fun accept(t: FirebaseUser?) {

        /**
         * We have logged out the user and we have logged in anonymously.
         * Now we need to change the global reference because apparently
         * the user is no longer logged in
         */
        globalCurrentUser = null

        val handler = Handler(Looper.getMainLooper())
        // The event is posted 50 ms later on the main looper rather than inline, after the global
        // user has been cleared.
        handler.postDelayed(DelayedTwoFactorRunnable(this), 50)
    }
}
