/*
 * Uploads an image file to the web-stories S3 bucket under a random key and reports progress as a
 * Flowable of transfer id, state and url triples. A Cognito caching credentials provider feeds the
 * S3 client behind a TransferUtility. The upload listener forwards state changes into the emitter.
 * The url is set only on the COMPLETED item, after which the stream ends. Transfer errors end it
 * through onError.
 */
package com.belteto.belteto.domain.repositories.write

import android.net.Uri
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.model.ObjectMetadata
import com.belteto.belteto.common.utils.S3Helper
import com.belteto.belteto.remote.createS3Client
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.io.File
import java.util.UUID
import java.util.concurrent.Callable

internal class UploadStoryThumbnailCallable(
        private val repository: WriteStoryRepositoryImpl,
        private val filePath: Uri
) : Callable<Flowable<Triple<Int, TransferState, String?>>> {

    /**
     * Each subscription builds a new client and starts a new upload, and LATEST backpressure keeps
     * only the newest unread state. The key groups files by the first three UUID characters in
     * upper case, so a UUID starting 3fa8 gives 3FA/ followed by the full UUID and .jpg.
     */
    override fun call() = Flowable.create<Triple<Int, TransferState, String?>>({ emitter ->
        CognitoCachingCredentialsProvider(
                repository.appContext,
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.US_EAST_1
        ).let { provider -> createS3Client(provider) }.let {
            TransferUtility.builder()
                    .s3Client(it)
                    .context(repository.appContext)
                    .build()
        }.let { transferUtility ->
            ObjectMetadata().apply {
                contentType = "image/jpg"
                // Clients may cache the thumbnail for up to 60 seconds.
                cacheControl = "max-age=60"
            }.let { objectMetaData ->
                UUID.randomUUID().let { uuid ->
                    Pair(
                            "${uuid.toString().substring(0..2).toUpperCase()}/${uuid}.jpg",
                            S3Helper.getStoryThumbnailUrl(uuid.toString())
                    )
                }.let { (key: String, url: String) ->
                    transferUtility.upload("web-stories", key, File(filePath.path), objectMetaData)
                            .setTransferListener(object : TransferListener {

                                override fun onStateChanged(id: Int, state: TransferState) {
                                    when (state) {
                                        // These states emit a null url, so subscribers can show
                                        // status before the upload finishes.
                                        TransferState.WAITING, TransferState.WAITING_FOR_NETWORK,
                                        TransferState.IN_PROGRESS -> emitter.onNext(Triple(id, state, null))
                                        TransferState.COMPLETED -> {
                                            // onComplete follows this emission, so the COMPLETED
                                            // triple is the last item a subscriber receives.
                                            emitter.onNext(Triple(id, state, url))
                                            emitter.onComplete()
                                        }
                                        else -> {
                                            // other states are ignored
                                        }
                                    }
                                }

                                // Byte counts are not forwarded; only state changes reach
                                // subscribers.
                                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {}

                                override fun onError(id: Int, ex: Exception) {
                                    ex.printStackTrace()
                                    emitter.onError(ex)
                                }

                            })
                }
            }
        }
    }, BackpressureStrategy.LATEST)
}
