package com.belteto.belteto.mvp.presenter.scenes

import retrofit2.HttpException

/**
 * Retry condition: retries on any error except an HTTP 401
 *
 */
internal object BlazeRetryPredicate : Function2<Throwable, Int, Boolean> {

    /**
     * Stops retrying only on HTTP 401; every other error, including non-HTTP failures, returns
     * true at any retry count.
     */
    override fun invoke(ex: Throwable, retryCount: Int): Boolean {
        return ex !is HttpException || ex.code() != 401
    }
}
