/*
 * Subclasses Kodein's TypeReference so the GetCompleteStoryInteractor type is kept for injection.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor

import org.kodein.di.TypeReference

class GetCompleteStoryInteractorType
    : TypeReference<GetCompleteStoryInteractor>()
