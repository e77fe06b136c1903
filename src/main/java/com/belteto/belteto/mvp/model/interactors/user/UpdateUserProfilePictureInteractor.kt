/*
 * Reads a profile picture URL string from the params under "user.profile.picture.url" and passes
 * it to UserRepository.updateUserProfilePicture, so the repository's Maybe<String> becomes this
 * interactor's use case without any further mapping.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe

class UpdateUserProfilePictureInteractor(private val repository: UserRepository) : BaseMaybeInteractor<String, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<String> {
        val profilePictureUrl = params.getString("user.profile.picture.url")
        return repository.updateUserProfilePicture(profilePictureUrl)
    }
}
