/*
 * Logs errors from sending the share analytics event to Timber, but only when a tree is planted.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object LogShareAnalyticsEventErrorConsumer : Consumer<Throwable> {
    override fun accept(err: Throwable) {
        if (Timber.treeCount() > 0) Timber.e(err, "Error in RNShareCommonModule::logAnalytics")
    }

}
