/*
 * Turns the API login response into a Firebase sign-in. If the response reports 2FA as enabled,
 * the mapper stores that response in the shared Ref, records "email" as the temporary 2FA provider
 * and throws, which stops the chain. Otherwise it resets the module's FirebaseAuth and runs the
 * module's login interactor with the email and password. It returns that Maybe of the Firebase
 * user, with a success log, switched back through fromIoToMainThread.
 */
package com.belteto.belteto.modules

import com.bixlabs.bkotlin.isTrue
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.global.globalTemporary2FAProvider
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.remote.models.LoginResponseApiModel

import io.reactivex.Maybe
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

import timber.log.Timber

internal class EmailSignInMaybeMapper(private val module: RNAuthorizationCommonModule,
                                         private val apiResponse: Ref.ObjectRef<LoginResponseApiModel>,
                                         private val email: String,
                                         private val password: String) : Function<LoginResponseApiModel, Maybe<FirebaseUser>> {

    override fun apply(res: LoginResponseApiModel): Maybe<FirebaseUser> {
        Timber.d(" hi there res ${res.enabled2FA.isTrue()}")
        if (res.enabled2FA.isTrue()) {
            apiResponse.element = res
            globalTemporary2FAProvider = "email"
            // An exception thrown inside apply reaches downstream subscribers as an Rx error. The
            // response stored in apiResponse just above is what distinguishes this case from a
            // failed login.
            throw Exception("2FA Enabled")
        } else {
            // The auth handle is refreshed before the interactor runs.
            module.auth = FirebaseAuth.getInstance()
            val params = InteractorParams.create()
            params.putString("user.email", email)
            params.putString("user.password", password)

            Timber.d(":: Authenticating $email against Firebase...")

            val maybe = module.loginUserInteractor
                .build(params)
                .observeOn(Schedulers.io())
                .doOnSuccess {
                    Timber.d(":: Authentication of $email against Firebase was successful")
                }

            return maybe.fromIoToMainThread()
        }
    }
}
