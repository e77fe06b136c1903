/*
 * Kodein type token that keeps DownloadProviderProfilePictureInteractor's full type available for
 * container binding and lookup.
 */
package com.belteto.belteto.modules

import com.belteto.belteto.mvp.model.interactors.user.DownloadProviderProfilePictureInteractor

import org.kodein.di.TypeReference

class DownloadProviderProfilePictureInteractorTypeReference : TypeReference<DownloadProviderProfilePictureInteractor>()
