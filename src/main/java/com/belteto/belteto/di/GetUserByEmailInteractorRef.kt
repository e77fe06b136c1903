/*
 * Captures GetUserByEmailInteractor as a runtime type token for a Kodein lookup.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.GetUserByEmailInteractor

import org.kodein.di.TypeReference

class GetUserByEmailInteractorRef : TypeReference<GetUserByEmailInteractor>()
