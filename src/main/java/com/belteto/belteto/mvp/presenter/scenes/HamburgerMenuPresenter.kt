/*
 * Backs the hamburger menu: it loads a full story by id and resets the notification count, both on
 * IO with results delivered on the main thread. Story loading tries an interactor first. On any
 * error it falls back to a direct API fetch. Only if that also fails is the view told the story
 * was not found. Each subscription goes into a composition that is disposed when the view
 * detaches.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.enums.ReasonToLoadStory
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.user.ResetNotificationsCountInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.HamburgerMenuContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.getStory
import io.reactivex.MaybeSource
import io.reactivex.functions.Function
import org.kodein.di.generic.instance
import timber.log.Timber

class HamburgerMenuPresenter:BaseMvpRxPresenter<HamburgerMenuContract.View>(), HamburgerMenuContract.Presenter{

    private val resetNotificationsCountInteractor:ResetNotificationsCountInteractor by instance()
    private val getCompleteStoryInteractor:GetCompleteStoryInteractor by instance()

    override fun getStoryFromId(storyId: String, reason: ReasonToLoadStory, source: String?, sourceCategory: String?) {
        val params = InteractorParams.create()
        params.putString("story.id", storyId)

        val d = getCompleteStoryInteractor.build(params)
                .fromIoToMainThread()
                // Fall back to loading the story straight from the API
                .onErrorResumeNext(Function<Throwable, MaybeSource<out FeedStoryModel>> {
                    // The fallback's Single becomes a Maybe to match the interactor's stream. If
                    // the interactor completes empty, this fallback is not used and the view gets
                    // no callback.
                    ApiClient.getStory(storyId).fromIoToMainThread().toMaybe()
                })
                .doOnError { t->
                    if(Timber.treeCount()>0)Timber.e(t,"Error in StoriesFeedPresenter::getStoryFromId")
                    // Reached only when the API fallback fails too.
                    view.onStoryLoadedFromIdNotFound()
                }
                .subscribe {story ->
                    view.onStoryLoadedFromId(story,reason,source,sourceCategory)
                }
        addDisposableToComposition(d)
    }

    override fun resetNotificationsCount() {
        // Built with null params; the result is ignored and errors are only logged.
        val d = resetNotificationsCountInteractor.build(null)
                .fromIoToMainThread()
                .doOnError { t->
                    if(Timber.treeCount()>0)Timber.e(t,"Error in NotificationsPresenter::resetNotificationsCount")
                }
                .subscribe()
        addDisposableToComposition(d)
    }

    override fun detachView(retainInstance: Boolean) {
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
