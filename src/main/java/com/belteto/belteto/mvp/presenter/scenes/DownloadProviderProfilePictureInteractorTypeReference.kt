/*
 * Captures DownloadProviderProfilePictureInteractor's type for Kodein, so the type is still known
 * at runtime despite generic erasure.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.DownloadProviderProfilePictureInteractor

import org.kodein.di.TypeReference

internal class DownloadProviderProfilePictureInteractorTypeReference : TypeReference<DownloadProviderProfilePictureInteractor>()
