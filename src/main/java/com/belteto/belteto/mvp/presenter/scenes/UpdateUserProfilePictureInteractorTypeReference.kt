/*
 * Preserves UpdateUserProfilePictureInteractor's type at runtime as a Kodein TypeReference token.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProfilePictureInteractor

import org.kodein.di.TypeReference

internal class UpdateUserProfilePictureInteractorTypeReference : TypeReference<UpdateUserProfilePictureInteractor>()
