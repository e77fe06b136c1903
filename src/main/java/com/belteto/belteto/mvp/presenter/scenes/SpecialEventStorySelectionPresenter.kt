/*
 * Creates a solo story, then records the created story as one the current user is writing, and
 * finally hands the created story to the view. Creation's result feeds the second interactor
 * through flatMap, and the whole chain switches to the main thread only after both steps. A
 * failure in either step ends in view.onError and skips the success callback.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.profile.AddWritingStoryInteractor
import com.belteto.belteto.mvp.model.interactors.write.CreateStoryInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.SpecialEventStorySelectionContract
import io.reactivex.schedulers.Schedulers
import org.kodein.di.generic.instance
import timber.log.Timber

class SpecialEventStorySelectionPresenter :
    BaseMvpRxPresenter<SpecialEventStorySelectionContract.View>(),
    SpecialEventStorySelectionContract.Presenter {

    private val createStoryInteractor: CreateStoryInteractor by instance()
    private val addWritingStoryInteractor: AddWritingStoryInteractor by instance()

    override fun createSoloStory(story: FeedStoryModel) {
        val params = InteractorParams.create()
        params.putObject("story.object", story)

        val subscription = createStoryInteractor.build(params)
            .observeOn(Schedulers.io())
            .flatMap {
                val writingParams = InteractorParams.create()
                // When globalCurrentUser is null, a null user id is put here.
                writingParams.putString("user.id", globalCurrentUser?.uid)
                writingParams.putObject("story.object", it)
                // Once the writing record completes, toSingle re-emits the story returned by
                // creation. The view therefore receives the created story, not the input model.
                addWritingStoryInteractor.build(writingParams).toSingle { it }
            }
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in WriteStoryPresenter::createSoloStory")
                }
                view.onError()
            }
            .subscribe {
                view.onSoloStoryCreated(it)
            }
        addDisposableToComposition(subscription)
    }

    override fun detachView(retainInstance: Boolean) {
        // Subscriptions are disposed before the base detach, so no result from this chain arrives
        // after the view is gone.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
