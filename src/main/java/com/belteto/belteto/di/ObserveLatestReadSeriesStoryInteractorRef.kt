/*
 * Captures ObserveLatestReadSeriesStoryInteractor as a runtime type token so Kodein can resolve it
 * by type.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.series.ObserveLatestReadSeriesStoryInteractor

import org.kodein.di.TypeReference

class ObserveLatestReadSeriesStoryInteractorRef : TypeReference<ObserveLatestReadSeriesStoryInteractor>()
