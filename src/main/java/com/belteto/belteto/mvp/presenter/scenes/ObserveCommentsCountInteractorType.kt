package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.comments.ObserveCommentsCountInteractor

import org.kodein.di.TypeReference

/**
 * Kodein type token that keeps the full generic type of this interactor for binding and lookup.
 */
class ObserveCommentsCountInteractorType
    : TypeReference<ObserveCommentsCountInteractor>()
