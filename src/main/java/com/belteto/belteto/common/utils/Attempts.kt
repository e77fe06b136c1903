package com.belteto.belteto.common.utils

import com.bixlabs.bkotlin.AttemptResult
import com.bixlabs.bkotlin.attempt
import timber.log.Timber

/**
 * The app's attempt wrappers over bkotlin's attempt: the block's failure is caught and kept in the
 * result (read through value/error) and logged, as an error by bAttempt and as a mere warning by
 * bAttemptDowngraded, for failures that are expected and harmless.
 */
inline fun <T> bAttempt(block: () -> T): AttemptResult<T> = attempt(block).also { result -> result.error?.let { if (Timber.treeCount() > 0) Timber.e(it) } }

/**
 * The failure is logged only when a Timber tree is planted; it is kept in the result either way.
 */
inline fun <T> bAttemptDowngraded(block: () -> T): AttemptResult<T> = attempt(block).also { result -> result.error?.let { if (Timber.treeCount() > 0) Timber.w(it) } }
