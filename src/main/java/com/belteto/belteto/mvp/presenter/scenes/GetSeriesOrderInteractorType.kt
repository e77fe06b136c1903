/*
 * Kodein TypeReference subclass that keeps the GetSeriesOrderInteractor type for injection.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.series.GetSeriesOrderInteractor

import org.kodein.di.TypeReference

class GetSeriesOrderInteractorType
    : TypeReference<GetSeriesOrderInteractor>()
