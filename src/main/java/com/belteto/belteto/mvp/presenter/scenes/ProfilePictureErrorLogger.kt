/*
 * Logs any throwable at error level with a fixed message, only when at least one Timber tree is
 * planted.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Consumer
import timber.log.Timber

object ProfilePictureErrorLogger : Consumer<Throwable> {
  override fun accept(throwable: Throwable) {
    if (Timber.treeCount() > 0) {
      Timber.e(throwable, "Error in LoginSignupHomePresenter::processUserProfilePicture")
    }
  }
}
