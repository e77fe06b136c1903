/*
 * Takes a triple of user, created flag and already-initialized flag, and yields a Single of a user
 * and Boolean pair. It calls ApiClient.initializeUser only when the third value is false. Both
 * branches build their result from the same user and created values.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.initializeUser
import com.belteto.belteto.remote.models.InitializeUserRequestApiModel
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlin.Pair
import kotlin.Triple
import timber.log.Timber

object GenericSignupInitializer :
  Function<Triple<UserModel, Boolean, Boolean>, Single<Pair<UserModel, Boolean>>> {
  override fun apply(param: Triple<UserModel, Boolean, Boolean>): Single<Pair<UserModel, Boolean>> =
    param.run {
      val user = first
      val created = second
      val isAlreadyInitialized = third
      // When the third value is true, no request is made, and the Single is built locally from
      // user and created.
      if (isAlreadyInitialized) {
        // The log message is formatted only when a Timber tree is planted.
        if (Timber.treeCount() > 0) {
          Timber.d("Feed for user ${user.uid} was already initialized. Skipping initialization")
        }
        Single.create(GenericSignupEmitter(user, created))
      } else {
        if (Timber.treeCount() > 0) {
          Timber.d("Initializing feed for user ${user.uid}")
        }

        // The feed is initialized for user.uid, and the response is mapped to a pair that reuses
        // the user and created passed in.
        ApiClient.initializeUser(InitializeUserRequestApiModel(user.uid))
          .observeOn(Schedulers.io())
          .fromIoToMainThread()
          .map(GenericSignupPairMapper(user, created))
      }
    }
}
