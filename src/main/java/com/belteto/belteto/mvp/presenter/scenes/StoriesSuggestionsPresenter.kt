/*
 * Sends a user's vote on a story to the remote API and then records it locally through an
 * interactor. Both steps run as one Rx chain whose errors are only logged, so the view is never
 * called back. The subscription is added to the presenter's composition and disposed on detach.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isGameStory
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.votes.SaveUserVoteOnElementInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.StoriesSuggestionsContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.models.ElementVoteRequestApiModel
import com.belteto.belteto.remote.voteForElement
import org.kodein.di.generic.instance
import timber.log.Timber

class StoriesSuggestionsPresenter : BaseMvpRxPresenter<StoriesSuggestionsContract.View>(),
    StoriesSuggestionsContract.Presenter {

    private val saveUserVoteOnElementInteractor: SaveUserVoteOnElementInteractor by instance()

    override fun voteForStory(story: FeedStoryModel, vote: Int) {
        // Game stories use the stories/ path and all others web_stories/; for example, id abc
        // gives stories/abc for a game story and web_stories/abc otherwise.
        val path = if (story.isGameStory()) "stories/${story.id}" else "web_stories/${story.id}"
        // Without a current user the username is sent empty; itemCreators holds the keys of the
        // story's writers.
        val model = ElementVoteRequestApiModel(
            username = globalCurrentUser?.username ?: "",
            itemKey = story.id,
            itemPath = path,
            itemType = "story",
            voteCount = vote,
            itemCreators = ArrayList(story.writers.map { it.key })
        )
        // The local save inside flatMap runs only after the remote vote succeeds, so a failed API
        // call leaves the vote unrecorded locally.
        val disposable = ApiClient.voteForElement(model)
            .flatMap {
                val params = InteractorParams.create()
                params.putString("element.id", story.id)
                params.putInt("voting.option", vote)
                // toSingle turns an empty interactor result into an error, which then reaches
                // doOnError.
                val interactor = saveUserVoteOnElementInteractor.build(params).toSingle()
                return@flatMap interactor.fromIoToMainThread()
            }
            .fromIoToMainThread()
            .doOnError { e ->
                if (Timber.treeCount() > 0) {
                    Timber.e(e, "Error in StoriesSuggestionsPresenter::voteForStory")
                }
            }.subscribe()

        addDisposableToComposition(disposable)
    }

    override fun detachView(retainInstance: Boolean) {
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
