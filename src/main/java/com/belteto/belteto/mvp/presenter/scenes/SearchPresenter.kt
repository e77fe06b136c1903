/*
 * Loads a story or a series by id for the search scene and hands the view a FeedStoryModel, or
 * reports that nothing was found. Stories come from an interactor with a direct API fallback.
 * Series come straight from the API and are copied into a FeedStoryModel, so the view gets the
 * same callback for both. Subscriptions join the shared composition disposed in detachView.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.SearchContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getSeries
import com.belteto.belteto.remote.getStory
import org.kodein.di.generic.instance
import timber.log.Timber

class SearchPresenter: BaseMvpRxPresenter<SearchContract.View>(),SearchContract.Presenter {

    private val getCompleteStoryInteractor by instance<GetCompleteStoryInteractor>()

    override fun getStoryFromId(
        storyId: String,
        reason: ReasonToLoadStory,
        source: String?,
        sourceCategory: String?,
        type: String
    ) {
        val params = InteractorParams.create().apply {
            putString("story.id", storyId)
        }

        // The fallback gets its own thread switch because it is a fresh source, and toMaybe
        // matches it to the chain's Maybe type.
        val disposable = getCompleteStoryInteractor.build(params)
            .fromIoToMainThread()
            // On failure, load the story directly from the API instead
            .onErrorResumeNext { _: Throwable -> ApiClient.getStory(storyId).fromIoToMainThread().toMaybe() }
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in StoriesFeedPresenter::getStoryFromId")
                }

                // Reached only after both the interactor and the API fallback have failed.
                view.onStoryLoadedFromIdNotFound()
            }
            .subscribe {
                // reason, source, sourceCategory and type pass through unchanged for the view to
                // use.
                view.onStoryLoadedFromId(it, reason, source, sourceCategory, type)
            }

        addDisposableToComposition(disposable)
    }

    override fun getSeriesFromId(seriesId: String,
                                 reason: ReasonToLoadStory,
                                 type: String) {
        // There is no fallback here, so any API error goes straight to the not-found callback.
        val disposable = ApiClient.getSeries(seriesId)
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in StoriesFeedPresenter::getSeriesFromId")
                }

                view.onStoryLoadedFromIdNotFound()
            }
            .map {
                // Only id, username, title, hostId and thumbnail are copied; other FeedStoryModel
                // fields keep their defaults.
                val story = FeedStoryModel()
                story.id = it.id
                story.username = it.username
                story.title = it.title
                story.hostId = it.hostId
                story.thumbnail = it.thumbnail

                story
            }.subscribe {
                // A series has no source or sourceCategory, so null is passed for both.
                view.onStoryLoadedFromId(it, reason, null, null, type)
            }

        addDisposableToComposition(disposable)
    }

    override fun detachView(retainInstance: Boolean) {
        // Disposes first, so neither load can call back after the view is detached.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
