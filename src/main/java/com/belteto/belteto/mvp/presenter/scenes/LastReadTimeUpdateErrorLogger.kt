/*
 * Logs the message of an error it receives as a Timber warning, and does so only when at least one
 * tree is planted.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object LastReadTimeUpdateErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if (Timber.treeCount() > 0) {
            Timber.w(t.message ?: t.localizedMessage)
        }
    }

}
