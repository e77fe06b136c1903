/*
 * Builds an Rx consumer whose only effect is to log, with the email address, that authentication
 * against the API succeeded.
 */
package com.belteto.belteto.modules

import com.belteto.belteto.remote.models.LoginResponseApiModel

import io.reactivex.functions.Consumer

import timber.log.Timber

@Suppress("FunctionName")
internal fun EmailSignInApiSuccessConsumer(email: String) = Consumer<LoginResponseApiModel> {
    Timber.d(":: Authentication of $email against the API was successful")
}
