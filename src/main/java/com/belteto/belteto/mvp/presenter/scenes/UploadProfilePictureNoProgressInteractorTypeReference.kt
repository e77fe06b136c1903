/*
 * Captures UploadProfilePictureNoProgressInteractor as a Kodein type token, so its full type is
 * known at runtime.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.profile.UploadProfilePictureNoProgressInteractor

import org.kodein.di.TypeReference

internal class UploadProfilePictureNoProgressInteractorTypeReference : TypeReference<UploadProfilePictureNoProgressInteractor>()
