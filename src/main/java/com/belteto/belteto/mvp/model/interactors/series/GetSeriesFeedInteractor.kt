/*
 * Builds what one series screen shows: the series model paired with its cleaned, ordered episode
 * list, with host usernames filled in and the reader's last-read episode marked on the series. The
 * series request is zipped with the episode request. Episodes are then filtered, sorted by the
 * series order and renumbered on a computation thread. Usernames come from RxCache or the user
 * repository, and the result is finally zipped with the repository's latest-read story id. The
 * episode and series models are changed in place along the way.
 */
package com.belteto.belteto.mvp.model.interactors.series

import com.belteto.belteto.common.cache.RxCache
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isDraft
import com.belteto.belteto.domain.models.series.SeriesModel
import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseObservableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getSeries
import com.belteto.belteto.remote.getSeriesStories

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers

class GetSeriesFeedInteractor(private val repository: FeedRepository, private val userRepository: UserRepository) : BaseObservableInteractor<Pair<SeriesModel, List<FeedStoryModel>>, InteractorParams>() {
    override fun buildUseCaseObservable(params: InteractorParams): Observable<Pair<SeriesModel, List<FeedStoryModel>>> {
        val seriesId = params.getString("series.id")

        // An episodes failure becomes an empty list (see getSeriesEpisodes), so it does not fail
        // this zip.
        return  ApiClient
                .getSeries(seriesId).zipWith(getSeriesEpisodes(seriesId))
                .observeOn(Schedulers.computation())
                .map { (seriesModel, episodes) ->
                    if (episodes.isNotEmpty()) {
                        //mapping order to data structure
                        val order = seriesModel.order
                                .withIndex().associate { pair -> pair.value to pair.index }
                        // Keeps the first of any duplicate ids and drops drafts and stories with a
                        // blank title or episode number. It then sorts by position in the order
                        // map; ids missing from the order go last, in their original relative
                        // order because the sort is stable. Finally it overwrites episodeNumber
                        // with the zero-based sorted position, so three kept episodes become "0",
                        // "1" and "2".
                        val sortedEpisodes = episodes.distinctBy { it.id }
                                .filter { it.title.isNotBlank() && !it.isDraft() && it.episodeNumber.isNotBlank() }
                                .sortedWith(compareBy(nullsLast(naturalOrder())) { order[it.id] })
                                .apply {
                                    //Override video no for episodes
                                    forEachIndexed { index: Int, feedStoryModel: FeedStoryModel -> feedStoryModel.episodeNumber = index.toString() }
                                }
                        seriesModel to sortedEpisodes
                    } else {
                        seriesModel to episodes
                    }
                }
                .flatMapObservable { (seriesModel, episodes) ->
                    if (episodes.isNotEmpty()) {
                        // Host ids can repeat; each one still gets its own lookup and its own
                        // pair.
                        episodes
                            .map { feedStoryModel -> feedStoryModel.hostId }
                            .getUsernames()
                            .map {
                                it.apply {
                                    // Sets each resolved username on every episode with that host
                                    // id; the value of apply is discarded and the outer episodes
                                    // list is what gets emitted.
                                    forEach { (userId, username) ->
                                        episodes.filter { it.hostId == userId }
                                                .forEach {
                                                    it.username = username
                                                }
                                    }
                                }
                                seriesModel to episodes
                            }
                    } else Observable.just(seriesModel to episodes)
                }
                .observeOn(Schedulers.io())
                .zipWith(repository.getLatestReadSeriesStory(seriesId).toObservable())
                .map { (series, latestReadStoryId) ->
                    series.first.apply {
                        // A null or blank id leaves hasReadAnEpisode and latestReadStoryId as the
                        // series model already had them.
                        if (!latestReadStoryId.isNullOrBlank()) {
                            hasReadAnEpisode = true
                            this.latestReadStoryId = latestReadStoryId
                        }
                    }
                    // Returns the original pair; the series inside it was updated in place.
                    series
                }
    }

    /**
     * Fetches the series' stories, applies fromIoToMainThread and replaces any error with an empty
     * list, so the caller's zip still gets a value.
     */
    private fun getSeriesEpisodes(seriesId: String): Single<List<FeedStoryModel>> {
        return ApiClient.getSeriesStories(seriesId)
                .fromIoToMainThread()
                .onErrorReturnItem(listOf())
    }


    /**
     * For each id, uses the username cached in RxCache if present; otherwise it fetches it from
     * the user repository and caches it. flatMap emits pairs in completion order, not id order,
     * which is why callers match by user id. buffer(size) groups them into lists of at most that
     * many pairs.
     */
    private fun List<String>.getUsernames(): Observable<List<Pair<String, String>>> {
        return RxCache.getMultipleEntries<String>(this as List<String>)
                .flatMap { (userId, optional) ->
                    if (optional.isPresent)
                        Observable.just(userId to optional.get())
                    else {
                        userRepository.getUserUsername(userId)
                                .toObservable()
                                .map { username ->
                                    RxCache.addEntry(userId, username)
                                    userId to username
                                }
                    }
                }
                .buffer(this.size)
    }
}
