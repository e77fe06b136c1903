/*
 * Kodein TypeReference subclass keeping the SaveLatestReadSeriesStoryInteractor type for
 * injection.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.series.SaveLatestReadSeriesStoryInteractor

import org.kodein.di.TypeReference

class SaveLatestReadSeriesStoryInteractorType
    : TypeReference<SaveLatestReadSeriesStoryInteractor>()
