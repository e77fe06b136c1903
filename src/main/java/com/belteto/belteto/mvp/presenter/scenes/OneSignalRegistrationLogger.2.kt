package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.global.globalCurrentUser

import io.reactivex.functions.Consumer

import timber.log.Timber

internal class OneSignalRegistrationLogger(

        private val newUserId: String?
) : Consumer<Boolean> {

    /**
     * Falls back to the global current user's uid when no new user id was given.
     */
    override fun accept(registered: Boolean) {
        if (Timber.treeCount() > 0) {
            Timber.d("Registered ${this.`newUserId` ?: globalCurrentUser?.uid} OneSignal User Id")
        }
    }
}
