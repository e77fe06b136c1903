/*
 * Presents a poll scene by streaming a story's vote count to the view and submitting the user's
 * vote, both through injected interactors. Each call packs its inputs into an InteractorParams
 * bundle, runs the interactor's stream via fromIoToMainThread, logs errors, and passes results to
 * the view. Every subscription joins the shared composition, which detachView disposes.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.series.ObserveVotesCountInteractor
import com.belteto.belteto.mvp.model.interactors.series.SubmitVoteInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.PollContract
import org.kodein.di.generic.instance
import timber.log.Timber

class PollPresenter: BaseMvpRxPresenter<PollContract.View>(),PollContract.Presenter {

    /**
     * Resolved lazily from the Kodein container on first use, like the other injected interactor.
     */
    private val observeVotesCountInteractor by instance<ObserveVotesCountInteractor>()
    private val submitVoteInteractor by instance<SubmitVoteInteractor>()

    override fun observeVotesCount(story: FeedStoryModel) {
        val params = InteractorParams.create().apply {
            putObject("story.object", story)
        }

        // Each emitted count reaches the view, so calling this twice leaves two subscriptions that
        // both update it until detach.
        val disposable = observeVotesCountInteractor.build(params)
            .fromIoToMainThread()
            .doOnError {
                // Logs only when a Timber tree is planted.
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in PollPresenter::observeVotesCount")
                }
            }.subscribe { count ->
                view.onVotesCountUpdated(count)
            }

        addDisposableToComposition(disposable)
    }

    override fun submitVote(story: FeedStoryModel, votingOption: Int) {
        val params = InteractorParams.create().apply {
            putObject("story.object", story)
            // Null when no user is signed in, so the interactor then receives a null user id.
            putString("user.id", globalCurrentUser?.uid)
            putInt("voting.option", votingOption)
        }

        val disposable = submitVoteInteractor.build(params)
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in PollPresenter::submitVote")
                }
            }.subscribe {
                // Called once the vote has been submitted.
                view.onVoteSubmited()
            }

        addDisposableToComposition(disposable)
    }

    override fun detachView(retainInstance: Boolean) {
        // Disposes first, so pending callbacks stop before the base class detaches the view.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
