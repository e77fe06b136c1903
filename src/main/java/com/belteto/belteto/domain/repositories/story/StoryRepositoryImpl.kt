package com.belteto.belteto.domain.repositories.story

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.models.UpdateStoryDataModel
import com.belteto.belteto.remote.models.UpdateStoryRequestApiModel
import com.belteto.belteto.remote.updateStoryDetails
import timber.log.Timber

/**
 * Fire-and-forget update: the caller gets no result, and errors are only logged.
 */
fun StoryRepositoryImpl.updateStory(
    storyId: String,
    storyData: UpdateStoryDataModel
) {
    val data = UpdateStoryRequestApiModel(
        storyId = storyId,
        updateStoryData = storyData
    )

    ApiClient.updateStoryDetails(data)
        .fromIoToMainThread()
        .doOnError {
            // Logs only when a Timber tree is planted, so builds without logging skip building the
            // entry.
            if (Timber.treeCount() > 0) {
                Timber.e(
                    it,
                    "Error in StoryPresenter::updatePublishedStoryDetail"
                )
            }
        }
        .subscribe()
}
