/*
 * Returns false only for an HTTP 401 response; retryCount is ignored.
 */
package com.belteto.belteto.mvp.presenter.scenes

import retrofit2.HttpException

object IsNotUnauthorized: (Throwable, Int) -> Boolean {

    override fun invoke(throwable: Throwable, retryCount: Int): Boolean {
        return !(throwable is HttpException && throwable.code() == 401)
    }
}
