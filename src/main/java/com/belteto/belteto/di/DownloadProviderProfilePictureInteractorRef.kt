/*
 * Captures DownloadProviderProfilePictureInteractor as a runtime type token so Kodein can resolve
 * it by type.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.user.DownloadProviderProfilePictureInteractor

import org.kodein.di.TypeReference

class DownloadProviderProfilePictureInteractorRef : TypeReference<DownloadProviderProfilePictureInteractor>()
