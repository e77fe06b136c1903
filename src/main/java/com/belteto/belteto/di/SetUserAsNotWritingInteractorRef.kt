/*
 * Captures SetUserAsNotWritingInteractor as a runtime type token for a Kodein lookup by type.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.write.SetUserAsNotWritingInteractor

import org.kodein.di.TypeReference

class SetUserAsNotWritingInteractorRef : TypeReference<SetUserAsNotWritingInteractor>()
