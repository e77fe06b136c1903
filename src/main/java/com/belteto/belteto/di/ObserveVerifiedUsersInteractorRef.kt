/*
 * Captures ObserveVerifiedUsersInteractor as a runtime type token for a Kodein lookup by type.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.ObserveVerifiedUsersInteractor

import org.kodein.di.TypeReference

class ObserveVerifiedUsersInteractorRef : TypeReference<ObserveVerifiedUsersInteractor>()
