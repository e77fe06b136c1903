/*
 * Returns false only for a Retrofit HttpException with code 401, so any other error, whatever i
 * is, allows a retry.
 */
package com.belteto.belteto.mvp.presenter.scenes

import retrofit2.HttpException

object HttpRetryFilter : Function2<Throwable, Int, Boolean> {
  override fun invoke(ex: Throwable, i: Int): Boolean {
    val cancelRetry = ex is HttpException && ex.code() == 401
    return cancelRetry.not() // return true to indicate retry
  }
}
