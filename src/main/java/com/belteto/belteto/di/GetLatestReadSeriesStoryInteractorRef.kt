/*
 * Captures GetLatestReadSeriesStoryInteractor as a runtime type token so Kodein can resolve it by
 * type.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.series.GetLatestReadSeriesStoryInteractor

import org.kodein.di.TypeReference

class GetLatestReadSeriesStoryInteractorRef : TypeReference<GetLatestReadSeriesStoryInteractor>()
