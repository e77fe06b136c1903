/*
 * Calls ApiClient.anonymousUserBonusBlaze and, once it succeeds, emits the same UserModel it was
 * given, so it can be used as a flatMap step after anonymous sign-in.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.rx.ExponentialBackoffRetryHandler
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.anonymousUserBonusBlaze
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object AnonymousSignInUserLoader : Function<UserModel, Single<UserModel>> {
  /**
   * Each attempt times out after 5 seconds, and HttpRetryFilter decides whether to retry. A 401
   * stops retrying. The Unit response is then swapped for user.
   */
  override fun apply(user: UserModel) = ApiClient.anonymousUserBonusBlaze()
    .fromIoToMainThread()
    .timeout(5_000L, TimeUnit.MILLISECONDS)
    .retryWhen(
      ExponentialBackoffRetryHandler<Throwable>(
        evaluator = HttpRetryFilter
      )
    )
    .map(AnonymousSignInUserMapper(user))
}
