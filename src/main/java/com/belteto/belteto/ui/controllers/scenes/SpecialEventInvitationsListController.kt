/*
 * A screen that lists pending special-event invitations for one contest and lets the user accept
 * or decline each one. On attach with an empty list, it asks the presenter whether the user
 * already has a partner. If so, it shows a notice and closes. Otherwise it requests the
 * invitations, which arrive in onInvitationsReady and feed the Epoxy adapter controller together
 * with the listener. Each presenter request shows the HUD and each callback hides it. Accepting
 * opens a story-writing screen, while declining the last pending invite or any error pops this
 * screen.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.airbnb.epoxy.EpoxyRecyclerView
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.showIf
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.user.UserSpecialEventInvitation
import com.belteto.belteto.mvp.presenter.scenes.SpecialEventInvitationsListPresenter
import com.belteto.belteto.mvp.view.scenes.SpecialEventInvitationsListContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.adapters.controllers.SpecialEventInvitesAdapterController
import com.belteto.belteto.ui.adapters.listeners.SpecialEventInvitesListener
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.tapadoo.alerter.Alerter

import timber.log.Timber

class SpecialEventInvitationsListController(args: Bundle) :
        BaseMvpController<SpecialEventInvitationsListContract.View, SpecialEventInvitationsListPresenter, SpecialEventInvitationsListController.SpecialEventInvitationsListControllerBinder>(args),
        SpecialEventInvitationsListContract.View {

    companion object {
        const val ARG_CONTEST_ID = "contest.id"
    }

    /**
     * Stays empty until onCreate reads it from args, and a blank value makes the screen close at
     * once.
     */
    private var contestId = ""

    /**
     * Given to the adapter controller with the data. Both actions show the HUD, and the matching
     * presenter callback hides it.
     */
    private val listener = object : SpecialEventInvitesListener {
        override fun onInviteAccepted(invite: UserSpecialEventInvitation) {
            hudProvider?.showHUD()
            presenter.acceptInvitation(contestId, invite)
        }

        override fun onInviteDeclined(invite: UserSpecialEventInvitation) {
            hudProvider?.showHUD()
            presenter.declineInvitation(contestId, invite)
        }
    }

    /**
     * Created in onCreate, before onViewInflated and onPostAttach read it.
     */
    var adapterController: SpecialEventInvitesAdapterController by clearAfterDestroy()
        private set

    // Activity of the root controller (or of this one when it has no parent), if it can show the HUD
    private val hudProvider: HudProviderActivity?
        get() {
            // Follows parentController links up to the top-most controller. For example, with
            // parent P whose parent Q has no parent, root ends as Q. With no parent at all, root
            // stays null and this controller's own activity is used.
            var root = parentController
            while (true) {
                val next = root?.parentController ?: break
                root = next
            }
            return (if (root != null) root.activity else activity) as? HudProviderActivity
        }

    override fun createPresenter() = SpecialEventInvitationsListPresenter()
    override fun createFieldsBinder() = SpecialEventInvitationsListControllerBinder()

    override fun onCreate() {
        // The !! throws if the key is missing, and an empty or whitespace id takes the error path
        // below. Popping does not return from this method, so the adapter controller is still
        // created.
        contestId = args.getString(ARG_CONTEST_ID)!!
        if (contestId.isBlank()) {
            Timber.e("Attempted to load the invites for a contest but no contest id has been received")
            globalErrorHandler.postError("There has been an error loading your invites. Please try again soon.")
            router.popCurrentController()
        }
        adapterController = SpecialEventInvitesAdapterController().also {
            // With this set, Epoxy skips models whose id repeats one already added.
            it.setFilterDuplicates(true)
        }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View =
            inflater.inflate(R.layout.controller_scene_special_event_invitations_list, container, false)

    override fun onViewInflated(view: View) {
        withBindings {
            closeButton.setOnClickListener { router.popCurrentController() }
            // Keeps the adapter attached when the view leaves the window, so the shown models
            // survive a detach.
            recyclerView.setRemoveAdapterWhenDetachedFromWindow(false)
            recyclerView.setController(adapterController)
        }
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)
        // An empty adapter means nothing has loaded yet. A reattach with rows already shown skips
        // both the partner check and the reload.
        if (adapterController.adapter.isEmpty()) {
            hudProvider?.showHUD()
            presenter.checkForUserPartner(contestId)
        }
    }

    override fun onUserPartnerRetrieved(hasPartner: Boolean) {
        if (hasPartner) {
            hudProvider?.hideHUD()
            // The activity is null only while detached, and the throw turns that case into a crash
            // instead of silently skipping the notice.
            Alerter.clearCurrent(activity ?: throw NullPointerException())
            Alerter.create(activity ?: throw NullPointerException())
                    .setDuration(4000)
                    .setBackgroundColorRes(R.color.green)
                    .setTextAppearance(R.style.Alerter_error_text_style)
                    .enableSwipeToDismiss()
                    .setText(getString(R.string.special_event_existing_partner_error))
                    .setIcon(R.drawable.ic_check_white)
                    .show()

            // A user with a partner never gets invitations requested, and this screen closes.
            router.popCurrentController()
        } else {
            presenter.getInvitations(contestId)
        }
    }

    override fun onInvitationsReady(invitations: List<UserSpecialEventInvitation>) {
        hudProvider?.hideHUD()
        withBindings {
            // The empty-state text shows only for an empty list and is gone otherwise.
            emptyState.showIf(invitations.isEmpty()).elseGone()
            adapterController.setData(invitations, listener)
        }
    }

    override fun onInvitationAccepted(story: FeedStoryModel) {
        hudProvider?.hideHUD()

        val context = context
        // The push to the story screen runs 250 ms later on the main looper, after the HUD has
        // been hidden.
        Handler(context.mainLooper).postDelayed({
            attempt {
                val args = Bundlify().apply {
                    // WriteStoryController receives the accepted story under the "story.object"
                    // key.
                    put("story.object", story)
                }.bundle
                router.pushController(TransactionHelper.generateTransaction(WriteStoryController(args)))
            }
        }, 250)
    }

    override fun onInvitationDeclined(pendingInvitationsCount: Int) {
        hudProvider?.hideHUD()
        // This is the count still pending after the decline. At zero or below, nothing is left to
        // answer, so the screen closes.
        if (pendingInvitationsCount <= 0) {
            router.popCurrentController()
        }
    }

    override fun onError(message: String?) {
        hudProvider?.hideHUD()
        // A generic text is used when the presenter gives no message, and the screen closes after
        // every error.
        globalErrorHandler.postError(message ?: "There has been an error loading your invites. Please try again soon.")
        router.popCurrentController()
    }

    override fun analyticsScreenName() = "Special event invitations list"

    /**
     * Holds the three views. bind passes this holder to ButterKnife, which fills the lateinit
     * fields by id from the inflated layout.
     */
    inner class SpecialEventInvitationsListControllerBinder : FieldsBinder {
        @BindView(R.id.special_event_invitations_list_close) lateinit var closeButton: ImageButton
        @BindView(R.id.special_event_invitations_list_recyclerview) lateinit var recyclerView: EpoxyRecyclerView
        @BindView(R.id.special_event_invitations_list_empty_state) lateinit var emptyState: TextView

        override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)
    }
}
