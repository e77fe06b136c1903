/*
 * Starts a profile picture upload for a user and relays its progress from the profile feed
 * repository as a Flowable of triples: an Int, the transfer state and a nullable string.
 */
package com.belteto.belteto.mvp.model.interactors.profile

import android.net.Uri
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.belteto.belteto.domain.repositories.profile.ProfileFeedRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable
import kotlin.Triple

class UploadProfilePictureInteractor(private val repository: ProfileFeedRepository)
    : BaseFlowableInteractor<Triple<Int, TransferState, String?>, InteractorParams>() {

    /**
     * The "file.path" entry must be a Uri, not a path string, or the cast throws before any upload
     * starts.
     */
    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<Triple<Int, TransferState, String?>> {
        return repository.uploadProfilePicture(params.getString("user.id"),
                                               params.getObject<Any>("file.path") as Uri)
    }
}
