/*
 * Captures ObserveAppConfigurationInteractor as a runtime type token so Kodein can resolve it by
 * type.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.configuration.ObserveAppConfigurationInteractor

import org.kodein.di.TypeReference

class ObserveAppConfigurationInteractorRef : TypeReference<ObserveAppConfigurationInteractor>()
