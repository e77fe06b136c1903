/*
 * A Kodein TypeReference for UploadProfilePictureNoProgressInteractor that captures its type for
 * resolution from the injector.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.profile.UploadProfilePictureNoProgressInteractor
import org.kodein.di.TypeReference

class UploadProfilePictureNoProgressInteractorType : TypeReference<UploadProfilePictureNoProgressInteractor>()
