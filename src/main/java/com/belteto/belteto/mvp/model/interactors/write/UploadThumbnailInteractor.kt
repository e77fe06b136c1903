/*
 * Starts an upload of the thumbnail at the Uri held in the params. It returns the repository's
 * progress stream unchanged; each item is a Triple of an Int, an S3 TransferState and a String.
 */
package com.belteto.belteto.mvp.model.interactors.write

import android.net.Uri
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Flowable

class UploadThumbnailInteractor(private val repository: WriteStoryRepository) :
    BaseFlowableInteractor<Triple<Int, TransferState, String>, InteractorParams>() {

    override fun buildUseCaseFlowable(params: InteractorParams): Flowable<Triple<Int, TransferState, String>> {
        // Despite the key name, the value must be a Uri; a plain String path fails this cast.
        val file = params.getObject<Any>("file.path") as Uri
        return repository.uploadStoryThumbnail(file)
    }
}
