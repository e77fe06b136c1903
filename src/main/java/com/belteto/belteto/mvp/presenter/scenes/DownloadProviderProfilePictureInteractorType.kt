/*
 * Captures DownloadProviderProfilePictureInteractor as a Kodein type token, so the dependency can
 * be looked up by its exact type.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.DownloadProviderProfilePictureInteractor
import org.kodein.di.TypeReference

class DownloadProviderProfilePictureInteractorType : TypeReference<DownloadProviderProfilePictureInteractor>()
