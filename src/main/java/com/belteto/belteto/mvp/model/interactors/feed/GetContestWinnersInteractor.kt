/*
 * Loads a page of contest-winner stories after the cursor in "last.observed.order", then drops the
 * repeated cursor story, duplicate ids, untitled stories and drafts. For a current user who is not
 * anonymous, it sets each remaining story's liked flag from that user's liked list.
 */
package com.belteto.belteto.mvp.model.interactors.feed

import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isDraft
import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class GetContestWinnersInteractor(private val repository : FeedRepository) : BaseMaybeInteractor<List<FeedStoryModel>, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams) : Maybe<List<FeedStoryModel>> {
        val last = params.getString("last.observed.order")
        // Filtering and liked-flag marking run on the computation scheduler, not on the thread
        // that delivered the repository result.
        return repository.getContestWinners(last).observeOn(Schedulers.computation()).map { models ->
            // When paging, the first result is the last already observed story
            if (last.isNotBlankOrEmpty() && models.isNotEmpty()) (models as MutableList<FeedStoryModel>).removeAt(0)
            // distinctBy keeps the first story for each id, so ids [a, b, a] become [a, b] before
            // the title and draft checks.
            val filteredContestWinners = models.distinctBy { it.id }.filter { it.title.isNotBlank() && !it.isDraft() }
            // With no current user or an anonymous one, likedByUser keeps whatever value the model
            // already had.
            globalCurrentUser?.let {
                if (!it.isAnonymous) {
                    Timber.d("Marking contest winners liked stories...")
                    filteredContestWinners.forEach { story ->
                        story.likedByUser = globalCurrentUser?.likedStories?.contains(story.id) ?: false
                    }
                }
            }
            // The liked flags were written into the story objects themselves, so this list carries
            // them.
            filteredContestWinners
        }
    }
}
