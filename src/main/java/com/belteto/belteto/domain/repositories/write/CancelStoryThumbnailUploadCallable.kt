/*
 * Wraps the cancellation of one S3 transfer, picked by uploadId in the given TransferUtility, as a
 * Completable that is built when call() runs.
 */
package com.belteto.belteto.domain.repositories.write

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

internal class CancelStoryThumbnailUploadCallable(
    private val transferUtil: TransferUtility,
    private val uploadId: Int
) : Callable<CompletableSource> {

    override fun call(): Completable {
        return Completable.create { emitter->
            val uploadCanceled = transferUtil.cancel(uploadId)
            // The boolean from cancel decides the outcome: true completes, and false errors with
            // an exception naming the upload id.
            if (uploadCanceled)
                emitter.onComplete()
            else
                emitter.onError(Exception("Attempt to cancel upload of story thumbnail id $uploadId failed"))

        }
    }
}
