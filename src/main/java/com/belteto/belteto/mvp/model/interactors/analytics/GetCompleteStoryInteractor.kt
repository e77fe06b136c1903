/*
 * Builds a story model with analytics counts for a story id read from InteractorParams. The story
 * is fetched through ApiClient under a 6-second timeout and stamped with the requested id. Unless
 * the partial flag is set, the story is then zipped with votes, comments, strikes and lines counts
 * from the two repositories, each under its own 4-second timeout that turns into -999 instead of
 * failing. Because a Maybe zip completes empty when any source is empty, an empty story or count
 * yields no model.
 */
package com.belteto.belteto.mvp.model.interactors.analytics

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.domain.repositories.votes.VotesRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getStory
import io.reactivex.Maybe
import io.reactivex.rxkotlin.zipWith
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class GetCompleteStoryInteractor(
    private val storyRepository: StoryRepository,

    private val votesRepository: VotesRepository
) : BaseMaybeInteractor<FeedStoryModel, InteractorParams>() {

    override fun buildUseCaseMaybe(params: InteractorParams): Maybe<FeedStoryModel> {
        val id = params.getString("story.id")
        val shouldGetPartialStoryData =
            params.getBoolean(
                "obtain.partial.story..data",
                false
            )

        // A blank id, including an empty one, becomes an error Maybe, so subscribers get the
        // failure instead of the build method throwing.
        if ( id.isBlank() )
            return Maybe.error(
                IllegalStateException("Attempted to get the story analytics data but no story id was received")
            )

        if (Timber.treeCount() > 0)
            Timber.i("getting story $id")

        val storyPartialData = ApiClient
            .getStory( id )
            .toMaybe()
            .timeout( 6000, TimeUnit.MILLISECONDS)
            .map {
                // Overwrites whatever id the response carried with the requested one, so the
                // emitted model matches the query.
                it.id = id

                return@map it
            }

        if (Timber.treeCount() > 0)
            Timber.i("got story partial $storyPartialData")

        // With the flag true, only the fetched story is returned and none of the four count
        // queries are built; the flag defaults to false.
        return if ( shouldGetPartialStoryData )
            storyPartialData
        else storyPartialData
            .zipWith( getElementVotesCount(id).zipWith( getStoryCommentsCount( id ) ) ) { model, pair ->
                model.votesCount = pair.first
                // pair.first is the votes count and pair.second the comments count, following the
                // inner zip order; either may be -999 after a timeout.
                model.commentsCount = pair.second

                return@zipWith model
            }
            .zipWith( getStoryStrikesCount(id).zipWith( getStoryLinesCount( id ) ) ) { model, pair ->
                model.strikesCount = pair.first
                model.linesCount = pair.second

                return@zipWith model
            }
    }

    /**
     * All four counters share this pattern: a TimeoutException after 4000 ms becomes -999, so the
     * model is still emitted, while any other error is rethrown and fails the whole zipped result.
     */
    private fun getElementVotesCount(
        storyId: String
    ): Maybe<Long> {
        return votesRepository
            .getElementVotes(
                storyId
            )
            .timeout(4000, TimeUnit.MILLISECONDS)
            .onErrorReturn { ex ->
                if ( ex is TimeoutException ) -999L
                else throw ex
            }
            .fromIoToMainThread()
    }

    private fun getStoryCommentsCount(
        storyId: String
    ): Maybe<Long> {
        return storyRepository.getStoryCommentsCount(
            storyId )
            .timeout(4000, TimeUnit.MILLISECONDS)
            .onErrorReturn { ex ->
                if ( ex is TimeoutException ) -999L
                else throw ex
            }
            .fromIoToMainThread()
    }

    private fun getStoryStrikesCount(
        storyId: String
    ): Maybe<Long> {
        return storyRepository.getStoryStrikes( storyId )
            .timeout(4000, TimeUnit.MILLISECONDS)
            .onErrorReturn { ex ->
                if ( ex is TimeoutException ) -999L
                else throw ex
            }
            .fromIoToMainThread()
    }

    private fun getStoryLinesCount(
        storyId: String
    ): Maybe<Long> {
        return storyRepository.getStoryLinesCount( storyId )
            .timeout(4000, TimeUnit.MILLISECONDS)
            .onErrorReturn { ex ->
                if ( ex is TimeoutException ) -999L
                else throw ex
            }
            .fromIoToMainThread()
    }
}
