/*
 * Retry check that returns true for non-HTTP errors or HTTP 500 and false for other statuses such
 * as 404. The attempt count is ignored.
 */
package com.belteto.belteto.modules

import retrofit2.HttpException

internal object HttpRetryPredicate : Function2<Throwable, Int, Boolean> {

    override fun invoke(p1: Throwable, p2: Int): Boolean = p1 !is HttpException || p1.code() == 500
}
