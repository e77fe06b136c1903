/*
 * Type token that lets Kodein identify GetUserLoginProvidersByEmail by its full type.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.GetUserLoginProvidersByEmail

import org.kodein.di.TypeReference

internal class GetUserLoginProvidersByEmailTypeReference : TypeReference<GetUserLoginProvidersByEmail>()
