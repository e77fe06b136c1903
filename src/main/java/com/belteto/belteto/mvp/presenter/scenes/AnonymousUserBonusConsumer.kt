package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.rx.ExponentialBackoffRetryHandler
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.anonymousUserBonusBlaze

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

/*
* Builds the anonymous-user Blaze bonus request, with a timeout and
* retries, once the signed-up user has been emitted
*/
internal class AnonymousUserBonusConsumer (

        private val user: UserModel
) : Consumer<UserModel> {

    /**
     * The request waits at most 5000 ms per attempt and retries with exponential backoff until
     * BlazeRetryPredicate returns false.
     */
    override fun accept(user: UserModel) {
        ApiClient.anonymousUserBonusBlaze()
                .fromIoToMainThread()
                .timeout(5000L, TimeUnit.MILLISECONDS)
                .retryWhen(ExponentialBackoffRetryHandler(evaluator = BlazeRetryPredicate))
                .map { this@AnonymousUserBonusConsumer.`user` }
    }
}
