/*
 * Takes a picture URL from the params and returns the user repository's Maybe of the File
 * downloaded from an external provider's profile picture.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import java.io.File

class DownloadProviderProfilePictureInteractor(private val repository: UserRepository) :
    BaseMaybeInteractor<File, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<File> {
        // Callers have to store the URL under exactly this key before executing.
        val url = params.getString("user.profile.picture.url")
        return repository.downloadExternalProviderProfilePicture(url)
    }
}
