package com.belteto.belteto.mvp.model.interactors.feed

import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isDraft
import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Category feeds interactor.
 *
 * This interactor is used to fetch stories considered as part of a category's feed.
 *
 * - Duplicated, untitled and draft stories are dropped.
 * - If the current user has previously read the story we need to filter those.
 * - Only if the current user is not anonymous we will set the liked flag on each story.
 */
class GetCategoryStoriesInteractor(
    private val repository: FeedRepository
) : BaseMaybeInteractor<List<FeedStoryModel>, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<List<FeedStoryModel>> {
        val categoryId = params.getInt("category.id")
        // Results are filtered on the computation scheduler; the de-duplication keeps the first
        // story for each id.
        return repository.filterByCategory(categoryId).observeOn(Schedulers.computation()).map { models ->
            val filteredModels =
                models.distinctBy { it.id }.filter { it.title.isNotBlank() && !it.isDraft() }
            Timber.d("Filtering category $categoryId read stories...")
            // Only stories with progress exactly 1.0 count as read; partially read stories stay in
            // the feed. With no current user this is null and nothing is removed.
            val readStories = globalCurrentUser?.storiesProgress?.filter {
                it.value == 1.0
            }
            val finalList = filteredModels.filter {
                // Compared with true so that a null map or a missing id both keep the story.
                readStories?.containsKey(it.id) != true
            }
            globalCurrentUser?.let {
                // Anonymous users get no liked flag; their stories keep whatever likedByUser they
                // arrived with.
                if (!it.isAnonymous) {
                    Timber.d("Marking category $categoryId liked stories...")
                    finalList.forEach { story ->
                        story.likedByUser = globalCurrentUser?.likedStories?.contains(story.id) ?: false
                    }
                }
            }
            finalList
        }
    }
}
