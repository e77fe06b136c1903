/*
 * Kodein type token that lets the container bind or retrieve UpdateUserProfilePictureInteractor.
 */
package com.belteto.belteto.modules

import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProfilePictureInteractor

import org.kodein.di.TypeReference

class UpdateUserProfilePictureInteractorTypeReference : TypeReference<UpdateUserProfilePictureInteractor>()
