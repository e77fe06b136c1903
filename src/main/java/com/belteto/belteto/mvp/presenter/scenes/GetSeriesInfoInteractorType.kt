/*
 * Kodein TypeReference subclass that keeps the GetSeriesInfoInteractor type for injection.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.series.GetSeriesInfoInteractor

import org.kodein.di.TypeReference

class GetSeriesInfoInteractorType
    : TypeReference<GetSeriesInfoInteractor>()
