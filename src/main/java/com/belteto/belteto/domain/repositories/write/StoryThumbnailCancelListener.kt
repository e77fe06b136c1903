package com.belteto.belteto.domain.repositories.write

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import timber.log.Timber

/**
 * A transfer listener that removes the transfer record of a story thumbnail upload
 * once the upload has been canceled.
 *
 * @property transferUtil a [TransferUtility] instance
 * @property uploadId ID corresponding to the upload.
 */
class StoryThumbnailCancelListener (
    private val transferUtil: TransferUtility,
    private val uploadId: Int) : TransferListener {
    /**
     * Only the canceled state is handled: its transfer record is deleted and the
     * cancellation is logged.
     */
    override fun onStateChanged(id: Int, state: TransferState?) {
        when (state) {
            // Other states, progress and errors are ignored.
            TransferState.CANCELED -> {
                transferUtil.deleteTransferRecord(id)
                // Logging is skipped when no Timber tree is planted.
                if (Timber.treeCount() > 0) {
                    Timber.d(null as Throwable?, "Story thumbnail upload id $uploadId has been canceled")

                }
            }
            else -> {}
        }
    }

    override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {}
    override fun onError(id: Int, e: Exception?) {}
}
