/*
 * Cancels a profile picture upload through the repository, naming the upload by the id stored
 * under "aws.upload.id".
 */
package com.belteto.belteto.mvp.model.interactors.profile

import com.belteto.belteto.domain.repositories.profile.ProfileFeedRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class CancelUploadProfilePictureInteractor(private val repository: ProfileFeedRepository)
    : BaseCompletableInteractor<InteractorParams>() {

    /**
     * When the params carry no upload id, the fallback -1 is passed to the repository.
     */
    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        return repository.cancelProfilePictureUpload(params.getInt("aws.upload.id", -1))
    }
}
