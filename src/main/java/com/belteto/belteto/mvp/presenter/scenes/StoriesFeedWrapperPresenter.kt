/*
 * Loads one feed story by id and hands it to the view. The load reason picks which story
 * interactor runs. Non-group loads fall back to a direct API fetch when the interactor fails, and
 * any error left after that is reported as not found. Subscriptions go into the presenter's
 * composition and are disposed when the view detaches.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.story.GetSingleStoryInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.StoriesFeedWrapperContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getStory
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.concurrent.TimeUnit

class StoriesFeedWrapperPresenter : BaseMvpRxPresenter<StoriesFeedWrapperContract.View>(),
    StoriesFeedWrapperContract.Presenter {

    private val getSingleStoryInteractor: GetSingleStoryInteractor by instance()
    private val getCompleteStoryInteractor: GetCompleteStoryInteractor by instance()

    override fun getStoryFromId(storyId: String, reason: ReasonToLoadStory) {
        val params = InteractorParams.create()
        params.putString("story.id", storyId)

        // Group stories use the single-story interactor, and every other reason uses the
        // complete-story interactor.
        val interactor = if (reason == ReasonToLoadStory.REASON_GROUP_STORY) {
            getSingleStoryInteractor.build(params)
        } else {
            getCompleteStoryInteractor.build(params)
        }

        // A group-story error is passed on unchanged, while other reasons retry through
        // ApiClient.getStory, converted to a Maybe so both branches share one type.
        val disposable = interactor.fromIoToMainThread()
            .onErrorResumeNext(Function<Throwable, MaybeSource<out FeedStoryModel>> { ex ->
                if (reason == ReasonToLoadStory.REASON_GROUP_STORY) {
                    // Group stories get no fallback, so their failure goes straight to doOnError.
                    Maybe.error(ex)
                } else {
                    // Non-group stories fall back to loading the story straight from the API
                    ApiClient.getStory(storyId)
                        .timeout(5000, TimeUnit.MILLISECONDS)
                        .fromIoToMainThread()
                        .toMaybe()
                }
            })
            .doOnError { e ->
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "Error in StoriesFeedWrapperPresenter::getStoryFromId")
                }
                // Any error left after the fallback, including the 5-second timeout, is reported
                // as not found; an empty Maybe calls neither view method.
                view.onStoryLoadedFromIdNotFound()
            }
            .subscribe { feedStoryModel -> view.onStoryLoadedFromId(feedStoryModel, reason) }
        addDisposableToComposition(disposable)
    }

    /**
     * Returns false when there is no current user, and otherwise the user's isAnonymous flag.
     */
    override fun isUserAnonymous(): Boolean = globalCurrentUser != null && globalCurrentUser?.isAnonymous ?: true

    override fun detachView(retainInstance: Boolean) {
        // Subscriptions are disposed before super.detachView, so in-flight loads are dropped
        // first.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
