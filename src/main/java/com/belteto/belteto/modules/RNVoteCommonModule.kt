/*
 * Exposes to React Native JavaScript one call that saves a user's vote on an element.
 * updateVoteFor packs the element id and voting option into interactor params, builds the save
 * stream, logs its errors and subscription, subscribes, and passes the disposable to the base
 * class so that the host's destroy disposes it.
 */
package com.belteto.belteto.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.modules.base.BaseReactRxModule
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.votes.SaveUserVoteOnElementInteractor
import org.kodein.di.generic.instance
import timber.log.Timber

class RNVoteCommonModule(reactContext: ReactApplicationContext) : BaseReactRxModule(reactContext) {

    private val saveUserVoteOnElementInteractor: SaveUserVoteOnElementInteractor by instance()

    @ReactMethod
    fun updateVoteFor(elementId: String, vote: Int) {

        val params = InteractorParams.create().apply {
            putString("element.id", elementId)
            putInt("voting.option", vote)
        }

        val maybe = saveUserVoteOnElementInteractor.build(params)
            .doOnError { Timber.e(it, "Error in RNVoteCommonModule::updateVoteFor") }
            .doOnSubscribe { Timber.d("Saving vote for element $elementId due to RN vote action.") }

        val disposable = maybe.fromIoToMainThread().subscribe()

        addDisposableToComposition(disposable)
    }

    /**
     * JavaScript reaches this module's methods under the name returned here.
     */
    override fun getName(): String = "RNVoteMethods"

}
