/*
 * Logs the registered user as newUserId when it is not null, otherwise as globalCurrentUser's uid,
 * which may itself print null.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.global.globalCurrentUser
import io.reactivex.functions.Consumer
import timber.log.Timber

class OneSignalRegistrationLogger(private val newUserId: String?) : Consumer<Boolean> {
  override fun accept(b: Boolean) {
    if (Timber.treeCount() > 0) {
      Timber.d("Registered ${newUserId ?: globalCurrentUser?.uid} OneSignal User Id")
    }
  }
}
