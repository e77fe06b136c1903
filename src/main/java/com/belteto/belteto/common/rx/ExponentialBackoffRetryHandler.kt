package com.belteto.belteto.common.rx

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * A retry handler that will retry an exception based on the conditions defined and will wait longer on every retry
 * (the delay grows with the attempt number).
 * By default it retries only 3 times. Set maxRetries to 0 to pass every error along without retrying.
 * @param maxRetries The number of times this Exception should be retried.
 * @param retryDelayMs The base delay, multiplied by the attempt number, to wait before retrying.
 * @param evaluator A tester to evaluate if this exception should be retried. True to retry, false if not.
 */
class ExponentialBackoffRetryHandler<T : Throwable>
constructor(private val maxRetries: Int = 3,
                          private val retryDelayMs: Long = 1500,
                          private val evaluator: (Throwable, Int) -> Boolean = { _, _ -> true }) : Function<Flowable<T>, Publisher<*>> {
    // The count lives on the handler, not per subscription, so reusing one instance across
    // retryWhen calls carries attempts over and never resets after a success.
    private var retryCount = 0

    @Throws(Exception::class)
    override fun apply(attempts: Flowable<T>): Publisher<*> {
        // concatMap keeps retry decisions in error order, so each delay finishes before the next
        // error is judged.
        return attempts.concatMap {
            retryCount++
            val shouldRetry = evaluator.invoke(it, retryCount)
            // The evaluator is called even when retries are exhausted, with the attempt number
            // already incremented past maxRetries.
            if (retryCount <= maxRetries && shouldRetry) {
                // When this Observable calls onNext, the original
                // Observable (attempts) will be resubscribed!!!!
                val retryDelay = retryCount * retryDelayMs
                if(Timber.treeCount() > 0) Timber.w(null as Throwable?, "Retrying... attempt #$retryCount will be executed in ${retryDelay / 1000F} seconds")
                return@concatMap Flowable.timer(retryDelay, TimeUnit.MILLISECONDS)
            }

            // Max retries hit or the evaluator declined. Just pass the error along.
            return@concatMap Flowable.error<Any>(it)
        }
    }
}
