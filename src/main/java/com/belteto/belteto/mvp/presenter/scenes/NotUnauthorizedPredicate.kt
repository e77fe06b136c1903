/*
 * Returns true for every error except an HTTP 401 response; the Int argument is ignored.
 */
package com.belteto.belteto.mvp.presenter.scenes

import retrofit2.HttpException
import java.net.HttpURLConnection

internal object NotUnauthorizedPredicate:(Throwable, Int)->Boolean{
    override fun invoke(ex: Throwable, i: Int): Boolean {
        return ex !is HttpException || ex.code() != HttpURLConnection.HTTP_UNAUTHORIZED
    }
}
