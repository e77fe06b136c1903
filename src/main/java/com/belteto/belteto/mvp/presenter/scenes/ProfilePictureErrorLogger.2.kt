package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object ProfilePictureErrorLogger : Consumer<Throwable> {

    /**
     * Only logs, with no rethrow, so the failure does not reach the view.
     */
    override fun accept(exception: Throwable) {
        if (Timber.treeCount() > 0) {
            Timber.e(exception, "Error in LoginSignupHomePresenter::processUserProfilePicture")
        }
    }
}
