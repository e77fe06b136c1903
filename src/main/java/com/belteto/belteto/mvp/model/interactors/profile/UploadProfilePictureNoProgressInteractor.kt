/*
 * Uploads a user's profile picture without progress updates, as a Maybe that emits at most one
 * String from the repository.
 */
package com.belteto.belteto.mvp.model.interactors.profile

import android.net.Uri
import com.belteto.belteto.domain.repositories.profile.ProfileFeedRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class UploadProfilePictureNoProgressInteractor(private val repository: ProfileFeedRepository)
    : BaseMaybeInteractor<String, InteractorParams>() {

    /**
     * As in the progress variant, "file.path" must hold a Uri for the cast to succeed.
     */
    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<String> {
        return repository.uploadProfilePictureNoProgress(params.getString("user.id"),
                                                         params.getObject<Any>("file.path") as Uri)
    }
}
