/*
 * Logs any error at error level with a fixed message and the throwable, only when a Timber tree is
 * planted.
 */
package com.belteto.belteto.modules

import io.reactivex.functions.Consumer
import timber.log.Timber

object ProfilePictureErrorLogger: Consumer<Throwable> {
    override fun accept(error: Throwable) {
        if (Timber.treeCount() > 0) {
            Timber.e(error, "Error in LoginSignupHomePresenter::processUserProfilePicture")
        }
    }
}
