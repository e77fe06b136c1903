/*
 * Kodein type token through which the container binds or retrieves
 * UploadProfilePictureNoProgressInteractor by type.
 */
package com.belteto.belteto.modules

import com.belteto.belteto.mvp.model.interactors.profile.UploadProfilePictureNoProgressInteractor

import org.kodein.di.TypeReference

class UploadProfilePictureNoProgressInteractorTypeReference : TypeReference<UploadProfilePictureNoProgressInteractor>()
