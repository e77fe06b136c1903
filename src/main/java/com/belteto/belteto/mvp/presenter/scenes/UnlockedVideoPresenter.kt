package com.belteto.belteto.mvp.presenter.scenes

import android.text.format.DateUtils
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.series.GetSeriesInfoInteractor
import com.belteto.belteto.mvp.model.interactors.series.GetSeriesOrderInteractor
import com.belteto.belteto.mvp.model.interactors.series.HasUserSeenVideoInteractor
import com.belteto.belteto.mvp.model.interactors.series.HasUserVotedInteractor
import com.belteto.belteto.mvp.model.interactors.series.SaveUserSeenVideoInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.presenter.models.NextEpisodeModel
import com.belteto.belteto.mvp.view.scenes.UnlockedVideoContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.ApiErrorResponseParser
import com.belteto.belteto.remote.buyStory
import com.belteto.belteto.remote.getStoriesSuggestions
import com.belteto.belteto.remote.getStory
import com.belteto.belteto.remote.models.SuggestionsRequestApiModel
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel

import io.reactivex.Maybe
import io.reactivex.Single

import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean

import org.kodein.di.generic.instance

import retrofit2.HttpException

import timber.log.Timber

/**
 * implementation of the presenter for the UnlockedVideo view
 */
class UnlockedVideoPresenter : BaseMvpRxPresenter<UnlockedVideoContract.View>(),
    UnlockedVideoContract.Presenter {
    /**
     * injected Interactor to get story information (to know if it is part of a series or not)
     */
    private val getCompleteStoryInteractor: GetCompleteStoryInteractor by instance()

    /**
     * injected Interactor to know if the current user has already voted for the current story
     */
    private val hasUserVotedInteractor: HasUserVotedInteractor by instance()

    /**
     * injected Interactor to know if the current user has already seen the current story
     */
    private val hasUserSeenVideoInteractor: HasUserSeenVideoInteractor by instance()

    /**
     * injected Interactor to save that the user has seen the current story
     */
    private val saveUserSeenVideoInteractor: SaveUserSeenVideoInteractor by instance()

    /**
     * injected Interactor to get the series order for the current story
     */
    private val getSeriesOrderInteractor: GetSeriesOrderInteractor by instance()

    /**
     * injected Interactor to get series info
     */
    private val getSeriesInfoInteractor: GetSeriesInfoInteractor by instance()

    /**
     * check if information has been already loaded
     */
    private var hasInformationBeenLoaded = false

    /**
     * nextEpisode information
     */
    private var nextEpisode: NextEpisodeModel? = null

    /**
     * keeps reference of the related stories loaded for the story
     */
    private var storiesSuggestions: SuggestionsResponseApiModel? = null

    /**
     * check if current user has voted for current story's poll
     */
    private var hasUserVoted = true

    /**
     * returns current story related suggestions list
     */
    override fun getStoriesSuggestions() = storiesSuggestions

    /**
     * check if the poll is still valid (story created less than a day ago)
     */
    override fun isPollStillValid(storyCreationDate: Long): Boolean {
        // Comparing against the absolute difference means a creation time in the future also
        // counts as valid if it is within one day. A Calendar's timeInMillis is epoch-based, so
        // the UTC zone does not change the result.
        val todayCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val millisDiff = Math.abs(todayCal.timeInMillis - storyCreationDate)
        // The boundary is strict: a story exactly 24 hours old is no longer valid.
        return millisDiff < DateUtils.DAY_IN_MILLIS
    }

    /**
     * mark story as seen for the user that is logged in
     */
    override fun saveUserSeenVideo(story: FeedStoryModel) {
        val currentUserInteractorParams = InteractorParams.create()
        currentUserInteractorParams.putObject("story.object", story)
        // If no user is signed in, the user id is put as null and the interactor receives no id.
        currentUserInteractorParams.putString("user.id", globalCurrentUser?.uid)

        // The result is ignored, and errors are only logged, so a failed save is never reported to
        // the view.
        addDisposableToComposition(
            saveUserSeenVideoInteractor.build(currentUserInteractorParams)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0)
                        Timber.e(it, "Error in UnlockedVideoPresenter::saveUserSeenVideo")
                }
                .subscribe()
        )
    }

    private var hasUpdatedViewsCount = AtomicBoolean(false)

    override fun updateStoryViewsCount(story: FeedStoryModel) {
    }

    /**
     * checks if current user has voted for current story's poll (if has poll) and if user has seen current story video.
     * also requests the next episode in case story is part of a series
     */
    override fun getUserVideoInformation(story: FeedStoryModel) {
        val currentUserInteractorParams = InteractorParams.create()
        currentUserInteractorParams.putObject("story.object", story)
        currentUserInteractorParams.putString("user.id", globalCurrentUser?.uid)

        val currentStoryInteractorParams = InteractorParams.create()
        currentStoryInteractorParams.putObject("story.object", story)

        val call = hasUserSeenVideoInteractor.build(currentUserInteractorParams)
            .flatMap { userHasSeenVideo ->
                if (story.hasPoll && isPollStillValid(story.createdAt)) {
                    // The vote check only runs while the poll is open. Otherwise the user is
                    // treated as having voted, so the view does not prompt for an expired or
                    // absent poll.
                    hasUserVotedInteractor.build(currentUserInteractorParams)
                        .fromIoToMainThread()
                        .map { userHasVoted ->
                            hasUserVoted = userHasVoted
                            Pair(userHasSeenVideo, userHasVoted)
                        }
                } else {
                    // The Maybe must emit a value here. If hasUserSeenVideoInteractor completes
                    // empty, the whole chain completes without ever calling
                    // onInformationAvailable.
                    Maybe.just(Pair(userHasSeenVideo, true))
                }
            }
            .flatMap { result ->
                val (userHasSeenVideo, userHasVoted) = result
                getSeriesOrderInteractor.build(currentStoryInteractorParams)
                    .fromIoToMainThread()
                    .map { seriesOrderMap ->

                        val currentStoryMapIndex = seriesOrderMap.values.indexOf(story.id)

                        // Episode numbers are derived from the position of story.id among the
                        // map's values, and the next id is then looked up by key (index + 1). This
                        // only works if the keys are 0-based and contiguous and iterate in the
                        // same order as the values; the last entry (index == size - 1) never has a
                        // next episode.
                        if (currentStoryMapIndex > -1 && currentStoryMapIndex < seriesOrderMap.size - 1) {
                            val nextEpisodeId = seriesOrderMap[(currentStoryMapIndex + 1).toLong()]
                            if (nextEpisodeId != null) {
                                // The label is the 1-based number of the next episode. For
                                // example, if the current story sits at index 2 (episode 3), the
                                // next one is shown as "4" and fetched with key 3.
                                Triple(
                                    userHasSeenVideo,
                                    userHasVoted,
                                    Pair((currentStoryMapIndex + 2).toString(), nextEpisodeId)
                                )
                            } else {
                                // The key may be missing from the map even when the index is in
                                // range, so a null id yields no next episode instead of a failed
                                // lookup.
                                Triple(
                                    userHasSeenVideo,
                                    userHasVoted,
                                    null
                                )
                            }
                        } else
                            Triple(userHasSeenVideo, userHasVoted, null)
                    }
            }
            .flatMapSingle { result ->
                val (userHasSeenVideo, userHasVoted, nextEpisodeData) = result
                if (nextEpisodeData != null) {
                    // Only the next episode's story is fetched. Its result is kept in nextEpisode
                    // so that getNextEpisodeInformation can return it later without another
                    // request.
                    ApiClient.getStory(nextEpisodeData.second)
                        .fromIoToMainThread()
                        .map {
                            nextEpisode = NextEpisodeModel(nextEpisodeData.first, it)
                            Triple(userHasSeenVideo, userHasVoted, nextEpisode)
                        }
                } else
                    Single.just(Triple(userHasSeenVideo, userHasVoted, null))
            }


        addDisposableToComposition(
            call
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0)
                        Timber.e(it, "Error in UnlockedVideoPresenter::getUserVideoInformation")
                }
                .subscribe { (userHasSeenVideo, userHasVoted, nextEpisodeInformation) ->

                    hasInformationBeenLoaded = true

                    getView().onInformationAvailable(
                        userHasSeenVideo,
                        userHasVoted,
                        nextEpisodeInformation
                    )
                }
        )
    }

    override fun getStory(storyId: String) {

        val params = InteractorParams.create()
        params.putString("story.id", storyId)

        val storyMaybe = getCompleteStoryInteractor.build(params)
            .flatMap { story ->

                if (story.isSeries()) {
                    if (Timber.treeCount() > 0)
                        Timber.d("Story is part of ${story.series} series. Getting series info...")

                    val params = InteractorParams.create()
                    params.putString("series.id", story.series)

                    // If the series lookup completes empty, the Maybe completes without a value
                    // and onStoryLoaded is never called for this story.
                    getSeriesInfoInteractor.build(params)
                        .fromIoToMainThread()
                        .map { seriesModel ->
                            story.seriesInfo = seriesModel
                            story
                        }
                } else {
                    Maybe.just(story)
                }
            }

        addDisposableToComposition(
            storyMaybe
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0)
                        Timber.e(it, "Error in UnlockedVideoPresenter::getStory")
                }
                .subscribe { storyResult ->
                    getView().onStoryLoaded(storyResult)
                })
    }

    override fun getSeriesInfo(story: FeedStoryModel) {
        if (Timber.treeCount() > 0)
            Timber.d("Story is part of ${story.series} series. Getting series info...")

        val params = InteractorParams.create()
        params.putString("series.id", story.series)

        addDisposableToComposition(
            getSeriesInfoInteractor.build(params)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0)
                        Timber.e(it, "Error in StoryReaderPresenter::getSeriesInfo")
                }
                .subscribe { seriesModel ->
                    story.seriesInfo = seriesModel
                    getView().onStoryLoaded(story)
                }
        )
    }

    /**
     * request related stories to suggest to user
     */
    override fun requestStoriesSuggestions(story: FeedStoryModel) {

        // seriesInformation is taken from story.seriesInfo as it is now, so the request carries
        // series data only if it was loaded earlier through getStory or getSeriesInfo.
        val apiModel = SuggestionsRequestApiModel(
            story = story,
            userStoriesProgress = globalCurrentUser?.storiesProgress,
            series = story.seriesInfo
        )

        addDisposableToComposition(
            ApiClient.getStoriesSuggestions(apiModel)
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0)
                        Timber.e(it, "Error in StoryReaderPresenter::requestStoriesSuggestions")
                }
                .subscribe { response ->
                    storiesSuggestions = response
                    if (Timber.treeCount() > 0)
                        Timber.d("Got suggestions for story ${story.id}")
                }
        )
    }


    override fun buyStory(storyId: String) {

        val subscription =
            ApiClient.buyStory(storyId)
                .fromIoToMainThread()
                .doOnError { error ->

                    if (error is HttpException && error.code() == 401) {
                        ApiErrorResponseParser.parseNotEnoughBlazeException(error)?.let { notEnoughBlazeError ->
                            if (notEnoughBlazeError.code == "NOT ENOUGH POINTS")
                                getView().onBlazeNeededToBuyStory(storyId, notEnoughBlazeError.actualPoints, notEnoughBlazeError.neededPoints)
                            else
                                getView().onStoryNotFound()
                        } ?: kotlin.run {
                            getView().onStoryNotFound()
                        }
                    } else {

                        // Only non-401 errors are logged; the 401 cases are handled above without
                        // logging.
                        if (Timber.treeCount() > 0)
                            Timber.e(error, "Error in StoryReaderPresenter::buyStory")

                        getView().onStoryNotFound()
                    }
                }
                .subscribe { buyStoryResponseModel ->
                    getView().onStoryBought()
                }


        addDisposableToComposition(subscription)
    }

    /**
     * unlocks the episode that follows [story] in its series (the one getUserVideoInformation
     * found) and loads it on this screen; with no next episode known, nothing happens
     */
    fun buyNextSeriesFrame(story: FeedStoryModel) {
        val nextEpisodeId = nextEpisode?.episode?.id ?: return

        if (Timber.treeCount() > 0)
            Timber.d("Buying episode $nextEpisodeId, next to ${story.id}...")

        val subscription =
            ApiClient.buyStory(nextEpisodeId)
                .fromIoToMainThread()
                .doOnError { error ->
                    val notEnoughBlazeError = (error as? HttpException)
                        ?.takeIf { it.code() == 401 }
                        ?.let { ApiErrorResponseParser.parseNotEnoughBlazeException(it) }
                        ?.takeIf { it.code == "NOT ENOUGH POINTS" }

                    // Not enough Blaze sends the user to top up for the next episode; any other
                    // failure is only logged and the current episode stays on screen.
                    if (notEnoughBlazeError != null)
                        getView().onBlazeNeededToBuyStory(nextEpisodeId, notEnoughBlazeError.actualPoints, notEnoughBlazeError.neededPoints)
                    else if (Timber.treeCount() > 0)
                        Timber.e(error, "Error in UnlockedVideoPresenter::buyNextSeriesFrame")
                }
                .subscribe { _ ->
                    // The bought episode is loaded like a story opened by id, series info included;
                    // its own next episode is looked up again once it is on screen.
                    nextEpisode = null
                    getStory(nextEpisodeId)
                }

        addDisposableToComposition(subscription)
    }

    /**
     * check if current user has voted current story's poll
     */
    override fun getUserHasVoted() = hasUserVoted

    /**
     * sets whether current user has voted current story's poll
     */
    override fun setUserHasVoted(status: Boolean) {
        hasUserVoted = status
    }

    /**
     * returns stored next episode information
     */
    override fun getNextEpisodeInformation() = nextEpisode

    /**
     * returns true if the information has been already loaded, false if not
     */
    override fun hasInformationBeenLoaded() = hasInformationBeenLoaded


    override fun detachView(onDestroy: Boolean) {
        // Pending requests are disposed before detaching, so no callback reaches getView() once
        // the view has gone.
        disposeSubscriptions()
        super.detachView(onDestroy)
    }
}
