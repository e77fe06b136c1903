// Stand-in for RxFirebase (not served): RxJava 2 wrappers over the sign-in stand-in.
package durdinapps.rxfirebase2

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Maybe

object RxFirebaseAuth {

    private fun <T> maybe(task: Task<T>): Maybe<T> = Maybe.create { emitter ->
        task.addOnSuccessListener { if (it == null) emitter.onComplete() else emitter.onSuccess(it) }
            .addOnFailureListener { emitter.onError(it) }
    }

    fun signInAnonymously(auth: FirebaseAuth): Maybe<AuthResult> = maybe(auth.signInAnonymously())

    fun signInWithEmailAndPassword(auth: FirebaseAuth, email: String, password: String): Maybe<AuthResult> =
        maybe(auth.signInWithEmailAndPassword(email, password))

    fun signInWithCustomToken(auth: FirebaseAuth, token: String): Maybe<AuthResult> = maybe(auth.signInWithCustomToken(token))

    fun signInWithCredential(auth: FirebaseAuth, credential: AuthCredential): Maybe<AuthResult> =
        maybe(auth.signInWithCredential(credential))
}
