/*
 * A type token for GetUserLoginProvidersByEmail that lets Kodein resolve that dependency by its
 * exact type.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.GetUserLoginProvidersByEmail
import org.kodein.di.TypeReference

class GetUserLoginProvidersByEmailType : TypeReference<GetUserLoginProvidersByEmail>()
