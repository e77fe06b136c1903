/*
 * Builds the list of co-writers for a story, either for a normal group story or for a special
 * event invitation that allows only one partner. The arguments supply the story and an optional
 * event id and title; an event id that is not blank switches the screen into event mode. Presenter
 * callbacks and user actions all edit the single `writers` list and then push it to the Epoxy
 * adapter controller with `setData`. Search focus and typing ask the presenter for followers, and
 * the results come back as suggestions. The next button either saves the writers and opens
 * character editing, or sends the event invitation while a HUD from the root controller's activity
 * is shown.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ItemTouchHelper

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.epoxy.EpoxyRecyclerView
import com.arlib.floatingsearchview.FloatingSearchView
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.EMPTY
import com.bixlabs.bkotlin.addIfNotExist
import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.fadeOut
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.bixlabs.bkotlin.longToast
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.extensions.getColor
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.extensions.hideKeyboard
import com.belteto.belteto.common.utils.ItemSwipeHelper
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.mvp.presenter.scenes.InviteWritersPresenter
import com.belteto.belteto.mvp.view.scenes.InviteWritersContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.adapters.controllers.InviteWritersAdapterController
import com.belteto.belteto.ui.adapters.models.InviteWriterItemModel_
import com.belteto.belteto.ui.adapters.search.WriterSearchSuggestion
import com.belteto.belteto.ui.controllers.base.BaseMvpRxController
import com.belteto.belteto.ui.controllers.base.ProgressbarConsumerController
import com.belteto.belteto.ui.controllers.base.ProgressbarProviderController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.tapadoo.alerter.Alerter

import timber.log.Timber

/**
 * Acts as the view for InviteWritersPresenter. It reports loads to the parent's progress bar
 * through ProgressbarConsumerController.
 */
class InviteWritersController(args: Bundle) : BaseMvpRxController<InviteWritersContract.View, InviteWritersPresenter, InviteWritersController.InviteWritersControllerBinder>(args), InviteWritersContract.View, ProgressbarConsumerController {


    init {
        // The view is kept when the controller detaches, so the bindings and the rendered
        // selection survive a detach and reattach.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
        setHasOptionsMenu(true)
    }

    override fun createPresenter() = InviteWritersPresenter()

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View =
        inflater.inflate(R.layout.controller_scene_invite_writers, container,false)

    override fun createFieldsBinder(): InviteWritersControllerBinder =
        InviteWritersControllerBinder()

    /**
     * The adapter controller is created in onCreate. Every change to the selection reaches it
     * through setData(writers), so it never holds state of its own.
     */
    private var adapterController by clearAfterDestroy<InviteWritersAdapterController>()

    private lateinit var swipeHelper: ItemTouchHelper

    internal lateinit var story: FeedStoryModel

    /**
     * The writers chosen so far. Their `key` values are what get sent to the presenter.
     */
    internal var writers: MutableList<DiscoverUserModel> = mutableListOf()
    /**
     * The latest suggestion results. Suggestions carry only a username, so clicks and row binding
     * use this list to find the full UserModel.
     */
    internal var currentSuggestedWriters = mutableListOf<UserModel>()
    /**
     * The text last typed in the search bar. When the bar regains focus, an empty value lists
     * followers and any other value reruns the search.
     */
    internal var lastQuery = String.EMPTY()

    var specialEventId = ""
    var specialEventTitle = ""

    var isSpecialEventInvitation = false

    override fun onCreate() {
        // The story argument is required. `!!` throws if it is absent, and the cast throws if
        // another Parcelable type was stored.
        story = args.getParcelable<Parcelable>(ARG_STORY_OBJECT)!! as FeedStoryModel


        specialEventId = args.getString(ARG_SPECIAL_EVENT_ID, "")
        specialEventTitle = args.getString(ARG_SPECIAL_EVENT_TITLE, "")

        // Event mode depends only on the id. For example, an id of "" gives a normal invite, while
        // any non-blank id makes the next button send an invitation.
        isSpecialEventInvitation = specialEventId.isNotBlankOrEmpty()

        adapterController = InviteWritersAdapterController()

        // Epoxy drops models with duplicate ids instead of failing when the list contains the same
        // writer twice.
        adapterController.setFilterDuplicates(true)

        // Makes the window resize for the soft keyboard so the search results and the button stay
        // visible while typing.
        this.activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        this.activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onViewInflated(view: View) {

        setupSwipeToDelete()

        setupSearchBar()

        // This guard only runs if onCreate left the story unset. In that case the user is warned
        // and the screen is closed.
        if (!this::story.isInitialized) {
            if (Timber.treeCount() > 0) {
                Timber.e(
                    null as Throwable?,
                    "Attempted to invite writers to a story but no story object was received"
                )
            }


            activity?.longToast("There has been an error attempting to invite writers to a new story. Please try again later")
            router.popCurrentController()
        }


        withBindings {

            recyclerView.setController(adapterController)

            // In event mode the button sends an invitation directly. Otherwise it saves the writer
            // list through inviteWritersDone.
            if (isSpecialEventInvitation) {
                nextButton.text = "Invite" as CharSequence?

                nextButton.setOnClickListener {

                    // An event invitation needs exactly one selected partner; the suggestion click
                    // handler blocks a second one.
                    if (writers.isNotEmpty()) {

                        // Climbs to the top-most parent controller, because the HUD is provided by
                        // that controller's activity. If there is no parent, this controller's own
                        // activity is used.
                        var parentController = parentController
                        while (parentController?.parentController != null) {
                            parentController = parentController.parentController
                        }

                        val provider: HudProviderActivity? =
                            if (parentController != null) {
                                parentController.activity as? HudProviderActivity
                            } else {
                                activity as? HudProviderActivity
                            }

                        provider?.showHUD()

                        presenter.inviteUserToSpecialEvent(specialEventId, specialEventTitle,
                            story, writers.map { it.key } as MutableList<String>)
                    }
                    else {
                        globalErrorHandler.postError("You must select a partner to participate in the contest with you")
                    }
                }
            }
            else {
                nextButton.setOnClickListener { inviteWritersDone() }
            }
        }

        // Renders whatever is already selected, so a reinflated view shows earlier choices instead
        // of an empty list.
        adapterController.setData(writers)
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)

        // Existing writers are fetched only while the adapter is empty, so a reattach does not
        // overwrite edits. For example, a story whose writers map has keys a and b triggers
        // getStoryWritersData([a, b]).
        if (adapterController.adapter.isEmpty()) {
            val writersIds = story.writers.keys.toList()
            if (writersIds.isNotEmpty()) {
                progressbarProvider?.showProgressBar()
                presenter.getStoryWritersData(writersIds)
            }
        }
    }

    /**
     * Replaces the selection wholesale with the loaded writers rather than merging them, then
     * hides the progress bar shown in onPostAttach.
     */
    override fun onWritersDataLoaded(writersLoaded: List<DiscoverUserModel>) {
        writers.clear()
        writers.addAll(writersLoaded)

        progressbarProvider?.hideProgressBar()

        adapterController.setData(writers)
    }

    /**
     * Called after updateWriters succeeds. The returned story, not the local copy, is passed on to
     * character editing.
     */
    override fun onWritersUpdated(story: FeedStoryModel) {

        progressbarProvider?.hideProgressBar()

        hideKeyboard(this.activity)

        val args = Bundlify().apply { put(ARG_STORY_OBJECT, story) }.bundle

        val transaction = TransactionHelper.generateTransaction(
                EditStoryCharactersController(args)
        )

        router.pushController(transaction)
    }

    /**
     * The full user models are stored before the username suggestions are swapped in, because the
     * bind and click callbacks look users up in currentSuggestedWriters.
     */
    override fun onWritersSuggestedLoaded(writersSuggestedLoaded: List<UserModel>) {

        progressbarProvider?.hideProgressBar()

        currentSuggestedWriters.clear()
        currentSuggestedWriters.addAll(writersSuggestedLoaded)

        val suggestions = mutableListOf<WriterSearchSuggestion>()
        writersSuggestedLoaded.forEach { writer: UserModel ->
            suggestions.add(WriterSearchSuggestion(writer.username))
        }

        withBindings {
            this.searchView.swapSuggestions(suggestions)
        }
    }

    override fun onSpecialEventInvitationSent() {

        var parentController = parentController
        while (parentController?.parentController != null) {
            parentController = parentController.parentController
        }

        val provider: HudProviderActivity? =
            if (parentController != null) {
                parentController.activity as? HudProviderActivity
            } else {
                activity as? HudProviderActivity
            }

        provider?.hideHUD()

        // Removes any alert already on screen so the confirmation is not queued behind it. It is
        // shown for 3000 ms, after which the screen closes.
        Alerter.clearCurrent(activity!!)

        Alerter.create(activity!!)
            .setDuration(3000)
            .setBackgroundColorRes(R.color.green)
            .setTextAppearance(R.style.Alerter_error_text_style)
            .enableSwipeToDismiss()
            .setText("Your invitation has been sent!")
            .setIcon(R.drawable.ic_check_white)
            .show()

        router.popCurrentController()

    }

    /**
     * Undoes the HUD shown by the event invite button and reports a generic failure.
     */
    override fun onError() {
        var parentController = parentController
        while (parentController?.parentController != null) {
            parentController = parentController.parentController
        }

        val provider: HudProviderActivity? =
            if (parentController != null) {
                parentController.activity as? HudProviderActivity
            } else {
                activity as? HudProviderActivity
            }

        provider?.hideHUD()

        globalErrorHandler.postError("There has been an error inviting your partner. Please try again soon.")
    }

    private fun setupSearchBar() {

        withBindings {

            // Flattens the search card so it sits level with the screen instead of floating.
            this.searchView.findViewById<CardView>(R.id.search_query_section).cardElevation = 0f

            this.searchView.setOnFocusChangeListener(object : FloatingSearchView.OnFocusChangeListener {
                // While searching, the next button fades out. The query remembered in lastQuery
                // decides between listing followers and rerunning the search with its progress
                // bar.
                override fun onFocus() {
                    nextButton.fadeOut(150)

                    if (lastQuery.isEmpty()) {

                        presenter.getFollowerUsers(specialEventId)
                    } else {
                        progressbarProvider?.showProgressBar()
                        presenter.findFollowersOnFirebase(lastQuery, specialEventId)
                    }
                }

                // Puts the last typed query back into the bar after focus leaves, so the text the
                // user entered stays visible.
                override fun onFocusCleared() {
                    nextButton.fadeIn(150)
                    this@withBindings.searchView.setSearchBarTitle(lastQuery)
                    this@withBindings.searchView.setSearchText(lastQuery)
                }
            })

            // Each row is matched to its user by username, ignoring case. For event stories, a
            // user with a non-blank specialEventPartner is shown as "name (Already Going)" in
            // grey; every other row is white.
            searchView.setOnBindSuggestionCallback { suggestionView, leftIcon, textView, item, itemPosition ->

                val suggestion = this@InviteWritersController.currentSuggestedWriters.find { writer -> writer.username.equals(item.body, true) }
                if (suggestion != null) {
                    textView.text =
                        if (story?.specialEvent == true) {
                            if(suggestion.specialEventPartner.isBlank()) {
                                suggestion.username
                            }
                            else {
                                suggestion.username + " (Already Going)"
                            }
                        }
                        else {
                            suggestion.username
                        }

                    if(story?.specialEvent == true && suggestion.specialEventPartner.isNotBlankOrEmpty()) {
                        textView.setTextColor(getColor(R.color.oslo_gray))
                    }
                    else {
                        textView.setTextColor(Color.WHITE)
                    }

                }
            }

            searchView.setOnQueryChangeListener(object : FloatingSearchView.OnQueryChangeListener {
                override fun onSearchTextChanged(oldQuery: String, newQuery: String) {
                    lastQuery = newQuery

                    // Each keystroke posts its own task after 800 ms and none are cancelled, so
                    // each task acts on the query it was posted with. A blank query lists
                    // followers, "ab" does nothing, and "abc" searches; the length is counted
                    // before trimming.
                    Handler(Looper.getMainLooper()).postDelayed({

                        if (newQuery.isBlank()) {
                            presenter.getFollowerUsers(specialEventId)
                        }
                        else if (newQuery.length > 2) {
                            progressbarProvider?.showProgressBar()
                            presenter.findFollowersOnFirebase(newQuery.trim(), specialEventId)
                        }

                    }, 800)
                }
            })

            searchView.setOnSearchListener(object : FloatingSearchView.OnSearchListener {
                override fun onSearchAction(currentQuery: String?) {

                }

                override fun onSuggestionClicked(searchSuggestion: SearchSuggestion?) {
                    // This lookup compares usernames exactly, unlike the case-insensitive match
                    // used when binding rows.
                    val requiredUser = this@InviteWritersController.currentSuggestedWriters.find { user -> user.username == searchSuggestion?.body }

                    requiredUser?.let {

                        // Users already partnered in an event cannot be picked for an event story.
                        // The bar is unfocused and the reason is posted.
                        if(story?.specialEvent == true && !it.specialEventPartner.isBlank()) {
                            this@withBindings.searchView.setSearchFocused(false)
                            globalErrorHandler.postError("${it.username} is already participating with someone else")

                            return
                        }

                        // Converts the suggestion into the list model the adapter renders.
                        val selectedWriter = DiscoverUserModel(it.uid, it.username, it.userImage)
                        if(isSpecialEventInvitation) {
                            // Event mode allows a single partner. A second pick is rejected
                            // instead of replacing the first.
                            if(writers.size >= 1) {
                                this@withBindings.searchView.setSearchFocused(false)
                                globalErrorHandler.postError("You can only invite one partner to participate in the contest with you")
                                return
                            }
                            else {
                                writers.add(selectedWriter)
                            }
                        }
                        else {
                            // Normal invites skip a writer that addIfNotExist finds already in the
                            // list.
                            writers.addIfNotExist(selectedWriter)
                        }

                        adapterController.setData(writers)
                        this@withBindings.searchView.setSearchFocused(false)
                    }
                }
            })
        }
    }

    /**
     * Adds the story host's id to the selected keys so the host stays a writer. For example, keys
     * [a, b] with host h send [a, b, h]. An empty selection only shows an error.
     */
    internal fun inviteWritersDone() {
        if (writers.isEmpty()) {
            this.globalErrorHandler.postError(getString(R.string.controller_scene_invite_writers_no_writers_selected_error_message))
        } else {
            progressbarProvider?.showProgressBar()
            presenter.updateWriters(story, writers.map { it.key }.plus(story.hostId))
        }
    }

    /**
     * Swiping a row asks for confirmation before removing it. The writer's username is read from
     * the swiped Epoxy model.
     */
    private fun setupSwipeToDelete() {
        val icon = BitmapFactory.decodeResource(resources, R.drawable.ic_delete_sweep)
        val backgroundColor = getColor(R.color.guardsman_red)
        swipeHelper = ItemSwipeHelper.getItemSwipeHelper(
                backgroundColor,
                icon,
                { true },
                { viewHolder ->

                    val userName = (viewHolder.model as? InviteWriterItemModel_)?.writerUserName()

                    MaterialDialog.Builder(activity!!)
                            .title(getString(R.string.controller_scene_invite_writers_dialog_delete_writer_title))
                            .content(getString(R.string.controller_scene_invite_writers_dialog_delete_writer_text))
                            .cancelable(false)
                            .positiveText(R.string.yes)
                            .negativeText(R.string.no)
                            .positiveColorRes(R.color.aztec)
                            .negativeColorRes(R.color.aztec)
                            .onPositive { _, _ ->
                                val updatedList =
                                        writers.filter { user -> user.username != userName }.toMutableList()

                                writers.clear()
                                writers.addAll(updatedList)
                                adapterController.setData(writers)
                            }
                            .onNegative { dialog, which ->
                                // Restore the swiped row and re-attach the helper so it can be swiped again
                                ItemSwipeHelper.unswipeView(viewHolder.itemView) {
                                    // Detaching the helper and attaching it again resets its
                                    // state, so the restored row can be swiped again.
                                    swipeHelper.attachToRecyclerView(null)
                                    bindings?.let {
                                        swipeHelper.attachToRecyclerView(it.recyclerView)
                                    }
                                }
                            }
                            .show()
                })
        // If the view is not bound yet, bindings is null and the helper stays unattached.
        swipeHelper.attachToRecyclerView(bindings?.recyclerView)
    }

    /**
     * This is non-null only when the direct parent provides a progress bar. Otherwise every show
     * and hide call is skipped.
     */
    override val progressbarProvider: ProgressbarProviderController?
        get() = (parentController as? ProgressbarProviderController)

    override fun analyticsScreenName(): String = "Group Story Invite Writers"




    /**
     * ButterKnife binds these three views onto the binder when the view is inflated.
     */
    inner class InviteWritersControllerBinder : FieldsBinder {

        @BindView(R.id.invite_writers_searchBar)
        lateinit var searchView: FloatingSearchView

        @BindView(R.id.invite_writers_toolbar_button_next)
        lateinit var nextButton: Button

        @BindView(R.id.invite_writers_recyclerview)
        lateinit var recyclerView: EpoxyRecyclerView

        override fun bind(with: View): Unbinder {
            return ButterKnife.bind(this, with)
        }
    }

    /**
     * Bundle keys for the arguments read in onCreate. Both event keys default to "" when they are
     * missing.
     */
    companion object {
        const val ARG_SPECIAL_EVENT_ID = "special.event.id"
        const val ARG_SPECIAL_EVENT_TITLE = "special.event.title"
        const val ARG_STORY_OBJECT = "story.object"
    }


}
