/*
 * Cancels a story thumbnail upload by reading the integer upload id under "aws.upload.id", with -1
 * as the fallback given to getInt, and passing it to
 * WriteStoryRepository.cancelStoryThumbnailUpload.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Completable

class CancelUploadStoryThumbnailInteractor(private val repository: WriteStoryRepository) : BaseCompletableInteractor<InteractorParams>() {
    override fun buildUseCaseCompletable(params: InteractorParams): Completable {
        val uploadId = params.getInt("aws.upload.id", -1)
        return repository.cancelStoryThumbnailUpload(uploadId)
    }

}
