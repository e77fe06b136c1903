/*
 * Drives the special event invitations screen: each public method builds a reactive request
 * through an injected interactor or the API client, runs it off the main thread, and reports the
 * outcome to the attached view. The invitation methods first check the shared active contest
 * against the given contest id. If it no longer matches, they stop with a "finished" message. One
 * list of displayed invitations is shared across calls: fetches add to it and successful declines
 * remove from it. Every subscription is registered with the base class composition, so detachView
 * can dispose all of them before the view goes away.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.bixlabs.bkotlin.isFalse
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.common.extensions.isNull
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.rx.Optional
import com.belteto.belteto.common.utils.StoryHelper
import com.belteto.belteto.domain.models.contest.isValidContest
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.GameTimer
import com.belteto.belteto.domain.models.user.UserSpecialEventInvitation
import com.belteto.belteto.global.globalActiveContest
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.event.DeclineContestInvitationInteractor
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestInvitesInteractor
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestPartnerInteractor
import com.belteto.belteto.mvp.model.interactors.write.AddWritingStoryToWritersInteractor
import com.belteto.belteto.mvp.model.interactors.write.CreateStoryInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.SpecialEventInvitationsListContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.acceptSpecialEventInvitation
import com.belteto.belteto.remote.models.SpecialEventAcceptInvitationRequestApiModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

class SpecialEventInvitationsListPresenter:
    BaseMvpRxPresenter<SpecialEventInvitationsListContract.View>(),
    SpecialEventInvitationsListContract.Presenter {

    /**
     * Each interactor is resolved from the Kodein container through the instance() delegate on
     * first access, so a missing binding only fails when a method that needs it runs.
     */
    private val getUserContestPartnerIneractor: GetUserContestPartnerInteractor by instance()
    private val getUserContestInvitesInteractor: GetUserContestInvitesInteractor by instance()
    private val createStoryInteractor: CreateStoryInteractor by instance()
    private val addWritingStoryToWritersInteractor: AddWritingStoryToWritersInteractor by instance()
    private val declineContestInvitationInteractor: DeclineContestInvitationInteractor by instance()

    // The list of displayed invitations
    private val currentDisplayedInvitations = CopyOnWriteArrayList<UserSpecialEventInvitation>()

    /**
     * Reports only whether a partner exists. A Some result maps to true, a None result maps to
     * false, and any error reaches the view as onError with a null message.
     */
    override fun checkForUserPartner(contestId: String) {
        val params = InteractorParams.create().apply {
            putString("contest.id", contestId)
        }

        // The doOnError callback runs on the thread that raised the error, before the switch to
        // the main thread, so it only logs. The view is told in the subscribe error consumer, on the
        // main thread.
        val maybe = getUserContestPartnerIneractor.build(params)
            .doOnError { error ->
                if (Timber.treeCount() > 0) {
                    Timber.e(error, "Error in SpecialEventInvitationsListPresenter::checkForUserPartner")
                }
            }

        addDisposableToComposition(
            maybe.fromIoToMainThread()
                .subscribe({ optional ->
                    if (optional is Optional.Some) {
                        view.onUserPartnerRetrieved(true)
                    } else if (optional is Optional.None) {
                        view.onUserPartnerRetrieved(false)
                    }
                }, { view.onError(null) })
        )
    }

    override fun getInvitations(contestId: String) {
        // The guard passes only when an active contest exists and isValidContest accepts this id.
        // Otherwise the view still receives the list held so far, followed by the finished
        // message.
        if (globalActiveContest.isNull() || globalActiveContest?.isValidContest(contestId).isFalse()) {

            // Notify invitations are no longer available
            view.onInvitationsReady(currentDisplayedInvitations)
            view.onError("This contest has finished.")

            return
        }

        val params = InteractorParams.create().apply {
            putString("contest.id", contestId)
        }

        // The interactor yields a map; only its values are passed on and the keys are dropped.
        val maybe = getUserContestInvitesInteractor.build(params)
            .map{ userInvitations -> userInvitations.values }
            .doOnError { error ->
                if (Timber.treeCount() > 0) {
                    Timber.e(error, "Error in SpecialEventInvitationsListPresenter::getInvitations")
                }
            }

        // addAllAbsent skips entries already present, so repeated fetches never duplicate. With A
        // and B shown and a fetch returning B and C, the list becomes A, B, C. Nothing here
        // removes entries that a later fetch no longer returns.
        addDisposableToComposition(
            maybe.fromIoToMainThread()
                .subscribe({ userInvitations ->
                    currentDisplayedInvitations.addAllAbsent(userInvitations)
                    view.onInvitationsReady(currentDisplayedInvitations)
                }, { view.onError(null) })
        )
    }

    override fun acceptInvitation(contestId: String, invitation: UserSpecialEventInvitation) {
        // Same contest guard as getInvitations, but the list is not re-sent to the view.
        if (globalActiveContest.isNull() || globalActiveContest?.isValidContest(contestId).isFalse()) {
            view.onError("This contest has finished.")

            return
        }

        // Builds a group story whose writers map holds both the inviting user and the current
        // user. globalCurrentUser must be set at this point, because the non-null assertion throws
        // otherwise.
        val storyObject = FeedStoryModel().apply {
            this.creationType = StoryType.GROUP.firebasePropertyName
            this.title = invitation.title;
            this.description = invitation.description;
            this.hostId = invitation.userId
            this.thumbnail = invitation.image
            this.username = invitation.username
            this.userImage = invitation.userImage
            this.writers = hashMapOf(
                invitation.userId to true,
                globalCurrentUser!!.uid to true
            )
            this.category = invitation.category
            this.statusWeb = "draft"
            // The timer gets the current time in epoch milliseconds as its second argument.
            this.timer = GameTimer(0L, Date().time)
            this.specialEvent = true
            this.specialEventId = contestId
            this.order = StoryHelper.generateStoryOrderValue()
            this.status = "archived"
        }

        val params = InteractorParams.create().apply {
            putObject("story.object", storyObject)
        }

        // Three steps run in order: create the story, register it with each writer id from the
        // created story, then accept the invitation through the API using the new story id. Each
        // later step needs the story returned by creation, which is why they are chained with
        // flatMap.
        val single = createStoryInteractor.build(params)
            .observeOn(Schedulers.io())
            .flatMap { story ->

                val innerParams = InteractorParams.create().apply {
                    putString("story.id", story.id)
                    putObject("story.writers", story.writers.keys.toList())
                }

                // toSingle turns the completion back into the same story, so the next step can
                // read its id.
                addWritingStoryToWritersInteractor.build(innerParams)
                    .fromIoToMainThread()
                    .toSingle { story }
            }
            .flatMap { story ->

                val contest = globalActiveContest

                // The active contest is read again here. If it has become null, the API call is
                // skipped and the chain still succeeds with Unit, so the view is told the
                // invitation was accepted.
                contest?.let {
                    val requestModel = SpecialEventAcceptInvitationRequestApiModel(
                        invitation,
                        story.id,
                        contestId
                    )

                    ApiClient.acceptSpecialEventInvitation(requestModel)
                        .fromIoToMainThread()
                } ?: Single.just(Unit)
            }

        addDisposableToComposition(
            single.fromIoToMainThread()
                .doOnError { error ->
                    if (Timber.treeCount() > 0) {
                        Timber.e(error, "Error in SpecialEventInvitationsListPresenter::acceptInvitation")
                    }
                }
                .subscribe({
                    // The view receives the locally built storyObject, not the story returned by
                    // the creation step.
                    view.onInvitationAccepted(storyObject)
                }, { view.onError(null) })
        )
    }

    override fun declineInvitation(contestId: String, invitation: UserSpecialEventInvitation) {
        // Same contest guard as acceptInvitation; nothing is sent when the contest no longer
        // matches.
        if (globalActiveContest.isNull() || globalActiveContest?.isValidContest(contestId).isFalse()) {
            view.onError("This contest has finished.")

            return
        }

        // The interactor receives both the sender id and the whole invitation object alongside the
        // contest id.
        val params = InteractorParams.create().apply {
            putString("contest.id", contestId)
            putString("contest.invite.sender.id", invitation.userId)
            putObject("special.event.invitation", invitation)
        }

        addDisposableToComposition(
            declineContestInvitationInteractor.build(params)
                .fromIoToMainThread()
                .doOnError { error ->
                    if (Timber.treeCount() > 0) {
                        Timber.e(error, "Error in SpecialEventInvitationsListPresenter::declineInvitation")
                    }
                }
                .subscribe({
                    // The invitation is removed only after the decline succeeds. The refreshed
                    // list is sent only while entries remain, but onInvitationDeclined always
                    // receives the new count; for example, it gets 0 after the last invitation is
                    // declined.
                    currentDisplayedInvitations.remove(invitation)
                    if (currentDisplayedInvitations.isNotEmpty()) {
                        view.onInvitationsReady(currentDisplayedInvitations)
                    }

                    view.onInvitationDeclined(currentDisplayedInvitations.size)
                }, { view.onError(null) })
        )
    }

    override fun detachView(retainInstance: Boolean) {
        // Disposes the stored subscriptions before the base class detaches, so pending requests no
        // longer deliver results to this view.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
