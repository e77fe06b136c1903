/*
 * Streams the app_configurations node from Firebase Realtime Database and maps each value event to
 * AppConfigurationModel.
 */
package com.belteto.belteto.domain.repositories.configuration

import com.google.firebase.database.DatabaseReference
import com.belteto.belteto.domain.models.configurations.AppConfigurationModel
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import org.kodein.di.generic.instance
import org.kodein.di.conf.KodeinGlobalAware

class ConfigurationRepositoryImpl : ConfigurationRepository, KodeinGlobalAware {

    /**
     * Resolved lazily from the global Kodein container on first access.
     */
    private val databaseReference: DatabaseReference by instance()


    override fun observeAppConfiguration(): Flowable<AppConfigurationModel> {
        // LATEST backpressure keeps only the newest configuration when a subscriber falls behind.
        return RxFirebaseDatabase.observeValueEvent(databaseReference.child("app_configurations"), AppConfigurationModel::class.java, BackpressureStrategy.LATEST)
    }

}
