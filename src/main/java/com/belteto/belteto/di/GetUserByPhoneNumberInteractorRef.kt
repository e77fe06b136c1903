/*
 * Captures GetUserByPhoneNumberInteractor as a runtime type token for a Kodein lookup by type.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.GetUserByPhoneNumberInteractor

import org.kodein.di.TypeReference

class GetUserByPhoneNumberInteractorRef : TypeReference<GetUserByPhoneNumberInteractor>()
