/*
 * Runs the screen for writing one story: it takes a FeedStoryModel from the arguments, shows it in
 * an Epoxy list built by WriteStoryAdapterController, and hands saving and live observation to
 * WriteStoryPresenter. The presenter answers through the WriteStoryContract.View callbacks, which
 * update the local story, sections and character colors and push them back with setData. A story
 * with a blank id first shows a creation dialog, and once creation is reported it follows the same
 * observation path as an already created story. Observation starts in onPostAttach and stops in
 * onPreDetach. When the view is destroyed, the story order is saved and a ReactNativeEvent is
 * posted on KBus saying whether a draft was added, a draft was edited or a published story was
 * edited. Group stories also get a timer, a comments count, a who-is-writing bubble and permission
 * checks based on remaining time and on whether the current user is the host.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.epoxy.EpoxyRecyclerView
import com.amplitude.api.Amplitude
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.EMPTY
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.fadeOut
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.bixlabs.bkotlin.isTrue
import com.bixlabs.bkotlin.onItemSelected
import com.bixlabs.bkotlin.show
import com.bixlabs.bkotlin.textAsTrimmedString
import com.bixlabs.bkotlin.with
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.crashlytics.android.Crashlytics
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.belteto.belteto.R
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.DeletedDraftStoryEvent
import com.belteto.belteto.common.bus.events.ReactNativeEvent
import com.belteto.belteto.common.bus.events.StoryPublishedEvent
import com.belteto.belteto.common.bus.events.UpdatedStoryEvent
import com.belteto.belteto.common.enums.StoryCategory
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.extensions.getColor
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.extensions.hideKeyboard
import com.belteto.belteto.common.extensions.isControllerCurrentlyVisible
import com.belteto.belteto.common.extensions.removeAllControllersThatMatch
import com.belteto.belteto.common.extensions.removePreviousControllerWhen
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.common.utils.CharacterColorHelper
import com.belteto.belteto.common.utils.ItemSwipeHelper
import com.belteto.belteto.common.utils.StoryHelper
import com.belteto.belteto.domain.models.contest.isValidContest
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.GameTimer
import com.belteto.belteto.domain.models.feed.storyCreationType
import com.belteto.belteto.domain.models.feed.isCurrentUserHost
import com.belteto.belteto.domain.models.feed.isGroupStory
import com.belteto.belteto.domain.models.feed.isPublished
import com.belteto.belteto.domain.models.feed.isSoloStory
import com.belteto.belteto.domain.models.feed.isUnlimited
import com.belteto.belteto.domain.models.feed.remainingTime
import com.belteto.belteto.domain.models.feed.setAsPublished
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.global.globalActiveContest
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.mvp.presenter.scenes.WriteStoryPresenter
import com.belteto.belteto.mvp.view.scenes.WriteStoryContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.state.StoriesFeedReloadState
import com.belteto.belteto.ui.adapters.controllers.WriteStoryAdapterController
import com.belteto.belteto.ui.adapters.listeners.WriteStoryClickListener
import com.belteto.belteto.ui.adapters.models.StorySectionModel_
import com.belteto.belteto.ui.controllers.base.BaseMvpRxController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.targets.WriteStoryTarget
import java.io.File
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import timber.log.Timber

class WriteStoryController(args: Bundle? = null) :
    BaseMvpRxController<WriteStoryContract.View, WriteStoryPresenter, WriteStoryController.WriteStoryControllerBinder>(
        args
    ),
    WriteStoryContract.View,
    WriteStoryTarget {

    /**
     * Set when the story observer reports null, meaning the story no longer exists;
     * onPreDestroyView then skips writing the story order back.
     */
    private var isGroupStoryDeleted: Boolean = false
    /**
     * Set by onStoryPublished before it pops, so that onDestroyView, which runs during that pop,
     * does not also post draftStoryAdded.
     */
    private var userJustPublishedStory: Boolean = false
    /**
     * Built in setupSwipeToDelete and attached to the recycler view; its allow block decides row
     * by row whether a swipe may start.
     */
    internal lateinit var swipeHelper: ItemTouchHelper
    /**
     * Created anew in setupAdapterController each time the view is inflated, before anything reads
     * its adapter.
     */
    internal var adapterController by clearAfterDestroy<WriteStoryAdapterController>()
    /**
     * Read from the arguments in onCreate and replaced whenever the presenter reports a created or
     * updated story; the list, the menus and every permission check read this field.
     */
    internal lateinit var story: FeedStoryModel
    /**
     * Local copy of the loaded sections; section i sits at adapter position i + 1 because the
     * header takes position 0, which is why the swipe code subtracts one.
     */
    internal var sections: MutableList<StorySectionModel> = mutableListOf()
    /**
     * Maps each character name to a color picked by its index in story.characters; it is rebuilt
     * on every story update and passed to each setData call.
     */
    private val storyCharacters: MutableMap<String, Int> = mutableMapOf()

    /**
     * True when the story was already published on open, or when checkPublished finds that another
     * host published it; it turns off the timer and the writing bubble and limits deletes to
     * stories with more than 10 sections.
     */
    private var isEditingPublishedStory = false
    private var isEventStory = false

    /**
     * Stays null until sections first load, and only that first value is kept; onDestroyView uses
     * it to choose between the "edited" events and draftStoryAdded.
     */
    private var isContinueWritingStory: Boolean? = null
    internal lateinit var dialog: AlertDialog

    /**
     * Title as it was on open or right after creation; onDestroyView writes it back when a created
     * draft is left with an empty title.
     */
    private lateinit var storyTitleBackup: String

    /**
     * Holds the old thumbnail while an upload runs, so onUploadThumbnailError can put it back.
     */
    private var thumbnailBeforeUpload: String = String.EMPTY

    // dialog views
    internal lateinit var dialogTitleInput: EditText
    /**
     * The dialog views are assigned only in setupCreateStoryDialog, so validateDialogFields and
     * createStory must not run before it.
     */
    private lateinit var dialogNextButton: Button
    private lateinit var dialogCancelButton: Button
    private lateinit var dialogSpinnerTimer: Spinner

    init {
        // RETAIN_DETACH keeps the view and its list while another controller, such as
        // AddStorySectionController, is pushed on top; that is why later code checks whether the
        // adapter already has items before loading again.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(
            R.layout.controller_scene_write_story,
            container,
            false
        )
    }

    override fun createPresenter() = WriteStoryPresenter()

    override fun createFieldsBinder() = WriteStoryControllerBinder()

    override fun onCreate() {
        // The bundle must hold a story under ARG_STORY_OBJECT; without one, the !! throws here.
        story = args.getParcelable<FeedStoryModel>(ARG_STORY_OBJECT)!!

        if (!::story.isInitialized) {
            Timber.e("Attempted to write a new story but no story object was received")
            globalErrorHandler.postError(getString(R.string.error_writing_new_story))
            router.popCurrentController()
        }

        // A video-only story gets an error and a pop, but the rest of onCreate still runs and
        // fills the fields below.
        if (story.videoOnly) {
            Timber.e("Attempted to edit a video only story")
            globalErrorHandler.postError("You can't edit video-only stories. Please use BelteTo website for this.")
            router.popCurrentController()
        }

        isEventStory = story.specialEvent
        isEditingPublishedStory = story.isPublished()
        storyTitleBackup = story.title
    }

    /**
     * The adapter controller must exist before the recycler view takes its adapter and before the
     * swipe helper reads its item count, and the character colors must be set before the first
     * setData.
     */
    override fun onViewInflated(view: View) {
        setupAdapterController()
        setupStoryCharacters()
        setupSwipeToDelete()

        withBindings {
            // setup toolbar
            toolbarSettingsButton.setOnClickListener {
                displayEditOptionsBottomsheet()
            }

            // setup recyclerview
            recyclerView.run {
                adapter = adapterController.adapter
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
        }

        // This first render has no sections, so the list holds only the header and footer; the
        // rest of the class treats itemCount <= 2 as "nothing loaded yet".
        adapterController.setData(story, storyCharacters, sections, itemClickListener, false)

        addLifecycleListener(object : Controller.LifecycleListener() {
            override fun onChangeStart(
                controller: Controller,
                changeHandler: ControllerChangeHandler,
                changeType: ControllerChangeType
            ) {
                // POP_ENTER means this screen is coming back after a controller pushed on top of
                // it, such as the add-line screen, was popped, so the user is no longer writing a
                // line.
                if (changeType == ControllerChangeType.POP_ENTER) {
                    presenter.setUserAsNotWriting(story.id)
                }
            }

            override fun onChangeEnd(
                controller: Controller,
                changeHandler: ControllerChangeHandler,
                changeType: ControllerChangeType
            ) {
                if (changeType == ControllerChangeType.PUSH_ENTER) {
                    // remove the invitations list and any edit story characters
                    // controllers from the backstack
                    router.removePreviousControllerWhen(SpecialEventInvitationsListController::class.java)

                    router.removeAllControllersThatMatch(EditStoryCharactersController::class.java)
                }
            }
        })
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)

        // A blank id means the story has not been created yet, so there is nothing to observe and
        // the creation dialog is shown instead.
        if (story.id.isNotBlankOrEmpty()) {
            initializeObservationForAlreadyCreatedStory()
        } else {
            setupCreateStoryDialog()
            // Runs once right away so the Next button starts disabled while the title is empty.
            validateDialogFields()
        }
    }

    override fun onPreDetach(controller: Controller, view: View) {
        // Only a created story had observations started, so only then are they stopped and the
        // loading view hidden.
        if (story.id.isNotBlankOrEmpty()) {
            presenter.stopRealTimeStorySectionsObservation()
            presenter.stopRealTimeStoryObservation()
            presenter.stopObservingCommentsCount()

            bindings?.progressBar?.gone()
        }

        super.onPreDetach(controller, view)
    }

    override fun onPreDestroyView(controller: Controller, view: View) {
        if (story.isGroupStory()) {
            presenter.stopObservingWhoIsWriting()
        }

        // A deleted story is skipped because there is nothing left to reorder.
        if (!isGroupStoryDeleted) {
            presenter.updateStoryOrder(story)
        }

        super.onPreDestroyView(controller, view)
    }

    override fun onDestroyView(view: View) {
        // The dialog only exists if the creation flow ran on this controller.
        if (::dialog.isInitialized) {
            if (dialog.isShowing) dialog.dismiss()
        }

        // restore the previous title if the story was left without one
        if (!isEditingPublishedStory) {
            // Only drafts that already have an id are restored; a published story keeps whatever
            // title was set through the title dialog.
            if (story.id.isNotBlankOrEmpty() &&
                story.title.isEmpty()
            ) {
                story.title = storyTitleBackup
                presenter.updateStoryTitle(
                    story,
                    storyTitleBackup
                )
            }
        }

        // True means sections were loaded for a story that already existed. Null (sections never
        // loaded) and false both fall through to the draftStoryAdded branch.
        if (isContinueWritingStory == true) {
            if (isEditingPublishedStory) {
                KBus.post(
                    ReactNativeEvent(
                        "publishedStoryEdited", // the user is writing an already published story
                        Bundlify {
                            put("storyId", story.id)
                        }.bundle
                    )
                )

                presenter.requestStoryCacheUpdate(story)
            } else {
                KBus.post(
                    ReactNativeEvent(
                        "draftStoryEdited", // the user is writing a draft
                        Bundlify {
                            put(
                                "storyId",
                                story.id
                            )
                        }.bundle
                    )
                )
            }
        } else {
            // make sure that if the user just published the story, we don't send this event (
            // otherwise there will be a draftAdded and a published)
            if (!userJustPublishedStory) {
                KBus.post(
                    ReactNativeEvent(
                        "draftStoryAdded", // the user created a new draft
                        Bundlify {
                            put(
                                "storyId",
                                story.id
                            )
                        }.bundle
                    )
                )
            }
        }

        super.onDestroyView(view)
    }

    override fun handleBack(): Boolean {
        // While a thumbnail upload runs, back is consumed and a confirmation is shown; returning
        // true keeps the router from popping this screen.
        return if (presenter.isUploadingStoryThumbnail()) {
            MaterialDialog.Builder(activity!!)
                .title("Uploading story image")
                .content("You are currently uploading a story image. Do you want to cancel the upload?")
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .positiveColorRes(R.color.aztec)
                .negativeColorRes(R.color.aztec)
                .onAny { dialog, which ->
                    when (which) {
                        DialogAction.POSITIVE -> {
                            // The upload may have ended while the dialog was open, so this checks
                            // again before cancelling. When the presenter reports a cancel,
                            // onUploadThumbnailCanceled pops the screen.
                            if (presenter.isUploadingStoryThumbnail()) {
                                presenter.cancelPhotoUpload()
                            } else {
                                handleBack()
                            }
                        }
                        DialogAction.NEGATIVE -> dialog.dismiss()
                        else -> {
                        }
                    }
                }
                .show()
            true
        } else super.handleBack()
    }

    /**
     * The writing flag follows the app's foreground state only while the add-line screen is on
     * top, so other writers see it drop when the app is paused and come back on resume.
     */
    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)

        // the user is still writing a line while the add section controller is visible
        if (router.isControllerCurrentlyVisible(AddStorySectionController::class.java)) {
            presenter.setUserAsWriting(story.id)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)

        // the user stops writing a line while the app is paused
        if (router.isControllerCurrentlyVisible(AddStorySectionController::class.java)) {
            presenter.setUserAsNotWriting(story.id)
        }
    }

    /**
     * The old thumbnail is saved and the field cleared before the list is redrawn with the flag
     * true; the completion and error callbacks later redraw with false.
     */
    override fun loadPhotoFromFileIntoView(file: File) {
        // make sure that the thumbnail is empty for a new image from the user
        thumbnailBeforeUpload = story.thumbnail
        story.thumbnail = ""

        adapterController.setData(story, storyCharacters, sections, itemClickListener, true)

        // The upload gets the story, the ids of all its writers and the picked local file.
        presenter.uploadThumbnail(
            story,
            story.writers.keys.toList(),
            Uri.parse(file.absolutePath)
        )
    }

    override fun showPermissionDeniedMessage(nonRecoverable: Boolean) {
        globalErrorHandler.postError(getString(R.string.controller_scene_write_story_photo_permission_rationale))
    }

    /**
     * Photo picking is tied to the host activity, so the controller must be attached when this is
     * called.
     */
    override fun getRxPaparazzo(): RxPaparazzo.SingleSelectionBuilder<Activity> = RxPaparazzo.single(activity!!)

    override fun onUploadThumbnailCompleted(url: String) {
        story.thumbnail = url
        adapterController.setData(story, storyCharacters, sections, itemClickListener, false)
    }

    override fun onUploadThumbnailError() {
        // restore the previous thumbnail if there was one
        story.thumbnail = thumbnailBeforeUpload
        adapterController.setData(story, storyCharacters, sections, itemClickListener, false)
        globalErrorHandler.postError(getString(R.string.controller_scene_write_story_story_thumbnail_upload_error))
    }

    override fun onUploadThumbnailCanceled() {
        router.popCurrentController()
    }

    /**
     * sections is cleared and refilled rather than replaced, so the list other methods pass to
     * setData stays the same object.
     */
    override fun onStorySectionsLoaded(
        storySections: List<StorySectionModel>,
        isContinueWritingStory: Boolean
    ) {
        sections.clear()
        sections.addAll(storySections)

        if (this.isContinueWritingStory == null) this.isContinueWritingStory = isContinueWritingStory

        // The analytics event is logged on every load that reports continuing, including loads
        // after the first one.
        if (isContinueWritingStory) {
            logAnalyticsEvent(
                "Continued Writing Story",
                storySections.size
            )
        }

        // With only the header and footer showing, this is the first load: it hides the loader and
        // starts live section observation with true. Later loads only refresh the data.
        if (adapterController.adapter.itemCount <= 2) {
            // hide the loading view
            bindings?.progressBar?.gone()

            adapterController.setData(story, storyCharacters, storySections, itemClickListener, false)

            // start observing story sections
            presenter.startRealTimeStorySectionsObservation(
                story,
                true
            )
        } else {
            // only set the data
            adapterController.setData(story, storyCharacters, storySections, itemClickListener, false)
        }

        // only scroll to last section if creating a new story or continuing from drafts
        if (!isEditingPublishedStory) {
            // scroll to the last element
            bindings?.recyclerView?.smoothScrollToPosition(sections.size + 1)
        }
    }

    /**
     * A null story means it was deleted while it was open.
     */
    override fun onStoryUpdated(story: FeedStoryModel?) {
        if (story != null) {
            this.story = story

            // When checkPublished reports that another host published the story, its dialog pops
            // to root, so the list is not refreshed.
            if (!checkPublished()) {
                adapterController.setData(story, storyCharacters, sections, itemClickListener, false)
            }

            // Colors are rebuilt because the update may have added characters.
            setupStoryCharacters()
            KBus.post(UpdatedStoryEvent(story))
        } else {
            isGroupStoryDeleted = true

            // The dialog cannot be dismissed by tapping outside it, so the user has to confirm and
            // leave.
            KBus.post(DeletedDraftStoryEvent(this.story.id))

            // the story got deleted
            MaterialDialog.Builder(activity!!)
                .content(getString(R.string.controller_scene_write_story_error_message_story_deleted))
                .cancelable(false)
                .positiveText(android.R.string.ok)
                .positiveColorRes(R.color.aztec)
                .onPositive { dialog, _ ->
                    router.popCurrentController()
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun onError(message: String) {
        bindings?.progressBar?.gone()

        globalErrorHandler.postError(message)
    }

    override fun onStoryPublished() {
        // The local copy is marked published before it is posted on the bus, so anyone listening
        // sees the new state.
        story.setAsPublished()

        StoriesFeedReloadState.addStateForEvaluation(
            story.id,
            3
        )

        KBus.post(StoryPublishedEvent(story))
        KBus.post(
            ReactNativeEvent(
                "newPublishedStory", // on publish a story
                Bundlify { put(
                    "storyId",
                    story.id
                ) }.bundle
            )
        )

        // This must be set before the pop below, because onDestroyView reads it during that pop.
        userJustPublishedStory = true

        bindings?.progressBar?.gone()
        router.popCurrentController()
    }

    @SuppressLint("SetTextI18n")
    override fun onStoryReceivedComment(count: Long) {
        // The count view stays hidden until the first count arrives and is shown even when the
        // count is zero.
        withBindings {
            commentsCount.show()
            commentsCount.text = "$count"
        }
    }

    /**
     * Creation gives the story its id, so the title backup is refreshed and observation starts
     * with newlyCreatedStory true. The character editor used during setup is dropped from the back
     * stack.
     */
    override fun onSoloStoryCreated(story: FeedStoryModel) {
        logAnalyticsEvent("Started Writing Story")

        bindings?.progressBar?.gone()

        hideKeyboard(activity)

        this.story = story
        this.storyTitleBackup = story.title
        initializeObservationForAlreadyCreatedStory(true)
        router.removeAllControllersThatMatch(EditStoryCharactersController::class.java, false)
    }

    override fun onGroupStoryCreated(story: FeedStoryModel) {
        logAnalyticsEvent("Started Writing Story")

        bindings?.progressBar?.gone()

        hideKeyboard(activity)

        this.story = story
        this.storyTitleBackup = story.title

        // Must come after the story is replaced: setupGroupItems does nothing while the id is
        // blank.
        setupGroupItems()

        initializeObservationForAlreadyCreatedStory(true)
        // The invite and character screens used while setting up the group are removed so that
        // back leaves the story directly.
        router.removeAllControllersThatMatch(InviteWritersController::class.java, false)
        router.removeAllControllersThatMatch(EditStoryCharactersController::class.java, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onSomeoneWritingReceived(users: CopyOnWriteArrayList<String>) {
        // setup writing bubble
        withBindings {
            // The bubble text is chosen by how many users are writing: none fades it out, one or
            // two are named, and three or more, for example three names, give "Multiple users are
            // writing...".
            when {
                users.isEmpty() -> writingBubble.fadeOut(150L)
                users.size == 1 -> updateWhoIsWriting("${users[0]} is writing...")
                users.size == 2 -> updateWhoIsWriting("${users[0]} and ${users[1]} are writing...")
                else -> updateWhoIsWriting("Multiple users are writing...")
            }
        }
    }

    /**
     * The price is stored on the local story first, so later updates that send the story carry the
     * new price.
     */
    override fun setStoryPrice(price: Int) {
        story.price = price.toLong()
        presenter.updateStoryPrice(
            story,
            price.toLong()
        )
    }

    /**
     * Returns true only with a logged-in user, a published story and a host other than that user;
     * in that case it hides the bubble, marks the screen as editing a published story and shows a
     * dialog that pops to root. With no current user it returns false.
     */
    private fun checkPublished(): Boolean {
        val currentUser = globalCurrentUser
        return currentUser?.let {
            var isPublished = false
            if(story.isPublished()){
                if(story.hostId != it.uid){
                    isPublished = true
                    bindings?.writingBubble?.fadeOut(150L)
                    isEditingPublishedStory = true
                    MaterialDialog.Builder(activity!!)
                        .content(getString(R.string.controller_scene_write_story_error_message_story_already_published))
                        .cancelable(false)
                        .positiveText(android.R.string.ok)
                        .positiveColorRes(R.color.aztec)
                        .onPositive { dialog, _ ->
                            router.popToRoot()
                            dialog.dismiss()
                        }
                        .show()
                }
            }
            isPublished
        } ?: false
    }

    /**
     * When the list is still empty, this shows the loader and asks for the sections, which come
     * back through onStorySectionsLoaded and start live observation there. A retained, filled list
     * goes straight to live observation with false. Story observation always starts; comments and
     * writing status are observed only for group stories.
     */
    private fun initializeObservationForAlreadyCreatedStory(newlyCreatedStory: Boolean = false) {
        // only load the sections when the adapter holds no sections yet (header and footer only),
        // otherwise the real-time observer keeps it populated
        if (adapterController.adapter.itemCount <= 2) {
            // show loading view
            bindings?.progressBar?.show()

            presenter.getStorySections(story, newlyCreatedStory)
        } else {
            presenter.startRealTimeStorySectionsObservation(
                story,
                false
            )
        }

        presenter.startRealTimeStoryObservation(story.id)

        if (story.isGroupStory()) {
            presenter.startObservingCommentsCount(story.id)
            presenter.startObservingWhoIsWriting(story.id)
        }
    }

    /**
     * Called after a group story is created; it needs a non-blank id, so it must run after story
     * has been replaced.
     */
    internal fun setupGroupItems() {
        if (story.id.isNotBlankOrEmpty()) {
            setupTimer()

            withBindings {
                commentsButton.show()
            }
        }
    }

    /**
     * Passed to the adapter with every setData, so the list's clicks always reach this
     * controller's current story field.
     */
    internal val itemClickListener = object : WriteStoryClickListener {
        override fun onThumbnailClicked() {
            // Event stories never allow changing the thumbnail; a solo story allows it at any
            // time.
            if (!isEventStory) {
                if (story.isSoloStory()) {
                    // user is allowed to edit as soon as the story is created
                    displayPhotoSelectionBottomsheet()
                } else if (story.isGroupStory() && !isEventStory) {
                    /*
                    allow to change the image if any of these is true:
                    1) remaining time is not negative
                    2) unlimited is chosen
                    3) the current user is the host
                     */
                    if (story.remainingTime() >= 0 ||
                        story.isUnlimited() ||
                        story.isCurrentUserHost()
                    ) displayPhotoSelectionBottomsheet()
                }
            }
        }

        // isLineActionAllowed is checked first. optionalPosition, when it is given, is the index
        // in sections of the line to add above, and it is passed under "story.section.position".
        override fun onAddLineClicked(optionalPosition: Int?) {
            val isHost = story.isCurrentUserHost()
            if (isLineActionAllowed(isHost)) {
                if (story.isSoloStory() ||
                    story.isGroupStory() && (checkThreeLinesPerUser() || story.remainingTime() <= 0 && isHost)
                ) {
                    val bundle = Bundlify {
                        put(
                            ARG_STORY_OBJECT,
                            story
                        )
                        if (optionalPosition != null) {
                            put(
                                "story.section.position",
                                optionalPosition
                            )
                        }
                    }.bundle

                    hideKeyboard(activity)

                    // The writing flag is raised before the push; the POP_ENTER listener lowers it
                    // when the add-line screen closes.
                    presenter.setUserAsWriting(story.id)
                    val transaction =
                        TransactionHelper.generateTransaction(AddStorySectionController(bundle))

                    router.pushController(transaction)
                } else {
                    globalErrorHandler.postError(getString(R.string.controller_scene_write_story_error_three_lines_per_user))
                }
                return
            }

            // Reached only when isLineActionAllowed fails, which happens only for a group story
            // whose time has run out and whose current user is not the host.
            globalErrorHandler.postError(getString(R.string.controller_scene_write_story_error_time_over))
        }

        // Returns true only when the id belongs to a loaded section and line actions are allowed,
        // in which case the edit sheet is shown; otherwise it returns false and shows nothing.
        override fun onEditLineClicked(storySectionId: String): Boolean {
            val item = sections.find { it.id == storySectionId }
            val isHost = story.isCurrentUserHost()

            if (item != null &&
                isLineActionAllowed(isHost)
            ) {
                displayEditLineBottomsheet(storySectionId)
                return true
            }

            return false
        }

        // The passed story is not read; the checks use the controller's own story. A published
        // story can be changed only by its host, and event stories never.
        override fun onAddDescriptionClicked(theStory: FeedStoryModel?) {
            if (!isEventStory) {
                if (story.isPublished()) {
                    if (story.isCurrentUserHost()) showUpdateStoryDescriptionDialog()
                } else {
                    showUpdateStoryDescriptionDialog()
                }
            }
        }

        override fun onAddTitleClicked(theStory: FeedStoryModel?) {
            if (!isEventStory) {
                if (story.isPublished()) {
                    if (story.isCurrentUserHost()) showUpdateStoryTitleDialog()
                } else {
                    showUpdateStoryTitleDialog()
                }
            }
        }

        // Only the host can open the price screen. A price of -1 is shown as 0, so -1 opens at 0
        // and 250 opens at 250; the value is nested under "react.native.initial.props".
        override fun onBlazeCostClicked(theStory: FeedStoryModel?) {
            if (story.isCurrentUserHost()) {
                val bundle = Bundlify { put("initialPrice", if (story.price == -1L) 0 else story.price.toInt()) }.bundle
                val props = Bundlify {
                    put(
                        "react.native.initial.props",
                        bundle
                    )
                }.bundle
                val transaction = TransactionHelper.generateTransaction(SetStoryPriceController(props))
                router.pushController(transaction)
            }
        }
    }

    /**
     * Runs the dialog validation after every edit of the title field, keeping the Next button in
     * step with the text.
     */
    private val dialogTitleChangedListener: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            validateDialogFields()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    @SuppressLint("InflateParams")
    private fun setupCreateStoryDialog() {
        // onPostAttach runs on every attach, so this keeps a second creation dialog from opening
        // while one is showing.
        if (::dialog.isInitialized) {
            if (dialog.isShowing) return
        }

        dialog = activity!!.run {
            AlertDialog.Builder(this)
                .create()
        }

        val view: View = activity!!.run {
            layoutInflater.inflate(
                R.layout.dialog_create_story_first_step,
                null
            )
        }

        dialog.setView(view)
        // The dialog cannot be cancelled, so only Next or Cancel close it, and Cancel also leaves
        // the screen.
        dialog.setCancelable(false)

        dialogTitleInput =
            view.findViewById(R.id.dialog_create_story_first_step_title_input)
        dialogNextButton =
            view.findViewById(R.id.dialog_create_story_first_step_button_next)
        dialogCancelButton =
            view.findViewById(R.id.dialog_create_story_first_step_button_cancel)
        dialogSpinnerTimer =
            view.findViewById(R.id.dialog_create_story_first_step_timer_spinner)

        dialogTitleInput.addTextChangedListener(dialogTitleChangedListener)

        // The timer spinner is filled and shown only for group stories; for other stories
        // validation ignores it.
        if (story.isGroupStory()) {
            setupSpinnerAdapter()
            dialogSpinnerTimer.show()
        }

        // Next is enabled only after validateDialogFields passes, so a group story reaching
        // createStory normally has a timer picked.
        dialogNextButton.setOnClickListener {
            createStory()
            dialog.dismiss()
        }

        dialogCancelButton.setOnClickListener {
            router.popCurrentController()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Positions are 0 unlimited, 1 one hour, 2 six hours, 3 twenty-four hours and 4 the hint. The
     * adapter's count hides the hint and reports 4, so setSelection(adapter.count) selects the
     * hint, and createStory maps positions 0 to 3 to durations.
     */
    private fun setupSpinnerAdapter() {
        val adapter = SpinnerTimerArrayAdapter(context)
        adapter.addAll(*arrayOf(
            getString(R.string.controller_scene_write_story_create_dialog_unlimited_time)
            ))
        adapter.addAll(
            *arrayOf("1 " + context.resources.getQuantityString(
                R.plurals.timer_hour,
                1
            )))
        adapter.addAll(
            *arrayOf("6 " + context.resources.getQuantityString(
                R.plurals.timer_hour,
                6
            )))
        adapter.addAll(
            *arrayOf("24 " + context.resources.getQuantityString(
                R.plurals.timer_hour,
                24
            )))
        adapter.add(getString(R.string.dialog_create_story_first_step_writing_timer_spinner_hint))

        dialogSpinnerTimer.adapter = adapter
        dialogSpinnerTimer.setSelection(adapter.count)

        dialogSpinnerTimer.onItemSelected { _, _, _, _ ->
            validateDialogFields()
        }
    }

    /**
     * The trimmed title and a fresh order value are set on the story before it is sent. Progress
     * shows at once and is hidden by the created or error callbacks. A story type other than SOLO
     * or GROUP does nothing.
     */
    private fun createStory() {
        bindings?.progressBar?.show()
        story.title = dialogTitleInput.textAsTrimmedString()
        story.order = StoryHelper.generateStoryOrderValue()

        when (story.storyCreationType) {
            StoryType.SOLO -> {
                presenter.createSoloStory(story)
            }
            StoryType.GROUP -> {
                // Position 4 is the hint, so anything below it is a real choice.
                if (dialogSpinnerTimer.selectedItemPosition < 4) {
                    val time = when (dialogSpinnerTimer.selectedItemPosition) {
                        // Durations are seconds with 0 meaning unlimited; for example, position 2
                        // gives 21_600. The timer's start is the current time in milliseconds.
                        0 -> UNLIMITED_DURATION
                        1 -> ONE_HOUR_DURATION
                        2 -> SIX_HOURS_DURATION
                        else -> ONE_DAY_DURATION
                    }
                    story.timer = GameTimer(
                        time,
                        Date().time
                    )
                    presenter.createGroupStory(story)
                } else {
                    globalErrorHandler.postError(getString(R.string.dialog_create_story_first_step_writing_timer_error_not_selected_message))
                }
            }
            else -> {
            }
        }
    }

    /**
     * For a group story both a non-blank title and a timer choice are needed: a title "Hi" with
     * the hint still selected (position 4 equals count 4) is invalid, and the button is dimmed to
     * alpha 0.2 and disabled.
     */
    internal fun validateDialogFields() {
        val isValid = when (story.storyCreationType) {
            StoryType.GROUP -> dialogTitleInput.textAsTrimmedString().isNotBlankOrEmpty() &&
                    dialogSpinnerTimer.selectedItemPosition != dialogSpinnerTimer.adapter.count
            else -> dialogTitleInput.textAsTrimmedString().isNotBlankOrEmpty()
        }

        dialogNextButton.run {
            isEnabled = isValid
            alpha = if (isValid) 1f else .2f
        }
    }

    private fun setupAdapterController() {
        adapterController = WriteStoryAdapterController(isEventStory)
        // With this set, Epoxy drops models with duplicate ids instead of failing; this matters
        // because live updates can deliver the same section twice.
        adapterController.setFilterDuplicates(true)
    }

    /**
     * Colors follow list order, so characters ["Ann", "Bob"] get colors for index 0 and 1. A
     * character that moves in the list gets a new color.
     */
    private fun setupStoryCharacters() {
        story.characters.forEachIndexed { index, character ->
            storyCharacters[character] = CharacterColorHelper.getCharacterColor(index)
        }
    }

    private fun setupTimer() {
        // Unlimited stories and published stories being edited show no timer.
        if (story.isUnlimited() || isEditingPublishedStory) return

        withBindings {
            ContextCompat.getDrawable(context, R.drawable.ic_write_story_toolbar_timer)?.apply {
                toolbarTimer.background = this
            }
            toolbarTimer.show()

            val initialRemainingTime = story.remainingTime()
            // With time left, the timer callback writes the new formatted text each tick and
            // returns false to keep going. Otherwise a fixed zero text is shown.
            if (initialRemainingTime > 0) {
                Timer(context.resources, initialRemainingTime) { _, newFormattedRemainingTime ->
                    // stop the timer once the controller is no longer visible
                    if (!isAttached) return@Timer true

                    withBindings {
                        toolbarTimer.text = newFormattedRemainingTime
                    }

                    false
                }
            } else {
                toolbarTimer.text = getString(R.string.timer_0m)
            }
        }
    }

    private fun setupSwipeToDelete() {
        // Icon and red tint are drawn behind a row while it is swiped.
        val background = BitmapFactory.decodeResource(resources, R.drawable.ic_delete_sweep)

        val backgroundTint = getColor(R.color.guardsman_red)

        swipeHelper = ItemSwipeHelper.getItemSwipeHelper(
            backgroundTint,
            background,
            allowBlock = { model ->
                // only story sections can be swiped, and only by users allowed to delete them
                if (model.model !is StorySectionModel_) false
                else {
                    // a published story must keep more than 10 sections
                    // (header and footer are not counted)
                    if(isEditingPublishedStory){
                        // The item count includes the header and footer: 12 items are 10 sections
                        // and cannot be swiped, while 13 items are 11 sections and can be. The
                        // presenter gets the section index, which is the adapter position minus
                        // one.
                        adapterController.adapter.itemCount-2 > 10 && presenter.isUserAllowedToDeleteSection(story, model.layoutPosition - 1)
                    }else{
                        presenter.isUserAllowedToDeleteSection(story, model.layoutPosition - 1)
                    }
                }
            },
            onSwipedBlock = { model ->
                // reduce the index by one to take into account the header
                sections.getOrNull(model.layoutPosition - 1)?.let {
                    deleteStorySection(it.id)
                }
            }
        )

        // bindings is read here, so this must run after the view is bound, as onViewInflated
        // ensures.
        swipeHelper.attachToRecyclerView(bindings?.recyclerView)
    }

    /**
     * Item id 0 starts the camera and 1 the gallery, both through the presenter.
     */
    private fun displayPhotoSelectionBottomsheet() {
        BottomSheetBuilder(activity!!)
            .setMode(BottomSheetBuilder.MODE_LIST)
            .setBackgroundColorResource(R.color.white)
            .addItem(0, "Take a picture", R.drawable.ic_camera_black)
            .addItem(1, "Choose from your gallery", R.drawable.ic_folder_black)
            .setItemClickListener {
                when (it.itemId) {
                    0 -> {
                        presenter.getPhotoFromCamera()
                    }
                    1 -> {
                        presenter.getPhotoFromGallery()
                    }
                }
            }
            .createDialog()
            .show()
    }

    /**
     * Nothing is shown without a current user. The branches are checked in order, so a published
     * story being edited always gets the "save changes" sheet, even when it is solo or a group the
     * user hosts.
     */
    internal fun displayEditOptionsBottomsheet() {
        globalCurrentUser?.let { user ->
            val builder = BottomSheetBuilder(activity!!)
                .setMode(BottomSheetBuilder.MODE_LIST)
                .addTitleItem(R.string.controller_scene_write_story_edit_line_title)
                .setBackgroundColorResource(R.color.white)
                .setShowIcon(false)

            when {
                isEditingPublishedStory -> {
                    if (story.isGroupStory()) builder.addItem(
                        R.id.action_show_writers,
                        R.string.controller_scene_write_story_show_writers_option_title
                    )

                    builder.addItem(
                        R.id.action_publish,
                        R.string.save_changes
                    )
                        .setItemClickListener {
                            when (it.itemId) {
                                R.id.action_publish -> {
                                    // For a published story, "save changes" only validates and
                                    // then leaves the screen; it makes no publish call.
                                    if (validateStoryBeforePublishing()) saveAsDraft()
                                }
                                R.id.action_show_writers -> showWriters()
                            }
                        }
                }
                story.isSoloStory() -> builder.setMenu(R.menu.write_story_bottom_sheet_menu_solo)
                    .setItemClickListener {
                        when (it.itemId) {
                            R.id.action_publish -> {
                                // Normal stories pick a category before publishing, while event
                                // stories publish directly.
                                if (validateStoryBeforePublishing()) {
                                    if (!isEventStory) {
                                        displayPickCategoryBottomsheet()
                                    } else {
                                        publishStory()
                                    }
                                }
                            }
                            R.id.action_edit_characters -> navigateToEditCharacters()
                            R.id.action_save_as_draft -> saveAsDraft()
                        }
                    }
                story.isGroupStory() && story.hostId == user.uid -> {
                    builder.setMenu(R.menu.write_story_bottom_sheet_menu_group_host)
                        .setItemClickListener {
                            when (it.itemId) {
                                R.id.action_publish -> {
                                    if (validateStoryBeforePublishing()) {
                                        if (!isEventStory) {
                                            displayPickCategoryBottomsheet()
                                        } else {
                                            publishStory()
                                        }
                                    }
                                }
                                R.id.action_edit_characters -> {
                                    navigateToEditCharacters()
                                }
                                R.id.action_save_as_draft -> saveAsDraft()
                                R.id.action_show_writers -> showWriters()
                            }
                        }
                }
                story.isGroupStory() -> {
                    builder.setMenu(R.menu.write_story_bottom_sheet_menu_group_writer)
                        .setItemClickListener {
                            when (it.itemId) {
                                R.id.action_edit_characters -> {
                                    // Group writers who are not the host cannot edit characters
                                    // once the time is negative, unless the story is unlimited; a
                                    // remaining time of exactly 0 still passes this check.
                                    if (story.remainingTime() < 0 && !story.isUnlimited()) {
                                        globalErrorHandler.postError(getString(R.string.controller_scene_write_story_error_time_over))
                                        return@setItemClickListener
                                    }

                                    navigateToEditCharacters()
                                }
                                R.id.action_show_writers -> showWriters()
                            }
                        }
                }
            }

            builder.createDialog().show()
        }
    }

    private fun displayPickCategoryBottomsheet() {
        val builder = BottomSheetBuilder(activity!!)
            .setMode(BottomSheetBuilder.MODE_LIST)
            .setBackgroundColorResource(R.color.white)
            .setShowIcon(false)
            .addTitleItem(getString(R.string.controller_scene_write_story_pick_category_title))
            .addDividerItem()

        // Enum names are shown with underscores turned into hyphens and mapped back by valueOf on
        // click, so a name like X_Y appears as "X-Y" and becomes X_Y again; the story stores its
        // firebasePropertyName.
        StoryCategory.values().forEachIndexed { index, category ->
            builder.addItem(index, category.name.replace("_", "-"))
        }

        builder.setItemClickListener {
            story.category =
                StoryCategory.valueOf(it.title.toString().replace("-", "_")).firebasePropertyName
            publishStory()
        }.createDialog().show()
    }

    /**
     * The delete option follows the same rule as swiping: a published story must have more than 10
     * sections, counted as item count minus header and footer.
     */
    private fun displayEditLineBottomsheet(storySectionId: String) {
        val builder = BottomSheetBuilder(activity!!)
            .setMode(BottomSheetBuilder.MODE_LIST)
            .setBackgroundColorResource(R.color.white)
            .setShowIcon(false)
            .addTitleItem(getString(R.string.controller_scene_write_story_edit_line_title))
            .addItem(0, getString(R.string.controller_scene_write_story_edit_line))
            .addItem(1, getString(R.string.controller_scene_write_story_add_line_above))

        if(isEditingPublishedStory){
            if(adapterController.adapter.itemCount-2 > 10){
                builder.addItem(2, getString(R.string.controller_scene_write_story_delete_line))
            }
        }else{
            builder.addItem(2, getString(R.string.controller_scene_write_story_delete_line))
        }

        builder.setItemClickListener {
            when (it.itemId) {
                0 -> editStorySection(sections.find { section -> section.id == storySectionId })
                // The tapped section's index becomes the insert position; an id that is not found
                // gives -1.
                1 -> itemClickListener.onAddLineClicked(sections.indexOfFirst { section -> section.id == storySectionId })
                2 -> deleteStorySection(storySectionId)
            }
        }.createDialog().show()
    }

    internal fun editStorySection(storySection: StorySectionModel?) {
        val bundle = Bundlify {
            put(ARG_STORY_OBJECT, story)
            if (storySection != null) put("story.section.object", storySection)
        }.bundle

        hideKeyboard(activity)

        presenter.setUserAsWriting(story.id)
        val transaction = TransactionHelper.generateTransaction(AddStorySectionController(bundle))
        router.pushController(transaction)
    }

    internal fun deleteStorySection(storySectionId: String) {
        presenter.deleteStorySection(
            story.id,
            storySectionId
        )
    }

    private fun navigateToEditCharacters() {
        val bundle = Bundlify {
            put(ARG_STORY_OBJECT, story)
            put("story.characters.editing", true)
        }.bundle

        hideKeyboard(activity)
        val transaction = TransactionHelper.generateTransaction(EditStoryCharactersController(bundle))
        router.pushController(transaction)
    }

    /**
     * Offline, this returns without any message. For event stories, anything but a valid contest
     * with status "ongoing" blocks publishing with a message, and a status other than "notStarted"
     * or "finished" posts an empty message.
     */
    private fun publishStory() {
        if (!globalNetworkStatus) return

        if (isEventStory) {
            val itemEvent =
                globalActiveContest?.isValidContest(story.specialEventId)
            val contest = globalActiveContest
            val status = when {
                // A matching contest with a null status counts as "finished", as does a missing or
                // invalid contest.
                itemEvent.isTrue() && contest != null -> contest.status ?: "finished"
                else -> "finished"
            }

            if (status != "ongoing") {
                val message = when (status) {
                    "notStarted" -> "The contest hasn’t started yet. Save your story as a draft then publish it once the constest is on!"
                    "finished" -> "The contest is over."
                    else -> ""
                }
                globalErrorHandler.postError(message)
                return
            }
        }

        logAnalyticsEvent("Published Story")

        // The loader is hidden by onStoryPublished or onError.
        bindings?.progressBar?.show()
        presenter.publishStory(story)
    }

    internal fun showWriters() {
        val bundle = Bundlify { put(ARG_STORY_OBJECT, story) }.bundle

        hideKeyboard(activity)
        val transaction = TransactionHelper.generateTransaction(StoryWritersController(bundle))
        router.pushController(transaction)
    }

    /**
     * Saving a draft only closes the screen; onDestroyView then posts the draft event that matches
     * how the story was opened.
     */
    private fun saveAsDraft() {
        hideKeyboard(activity)
        router.popCurrentController()
    }

    /**
     * Solo stories always allow it. A group story allows it when unlimited or with time left, and
     * allows only the host once time is at or below zero.
     */
    private fun isLineActionAllowed(isHost: Boolean) = when {
        story.isSoloStory() -> true
        story.isGroupStory() && story.isUnlimited() -> true
        story.isGroupStory() && story.remainingTime() > 0 -> true
        story.isGroupStory() && story.remainingTime() <= 0 && isHost -> true
        else -> false
    }

    private fun updateWhoIsWriting(text: String) {
        // While editing a published story the bubble is never shown.
        if (!isEditingPublishedStory) {
            withBindings {
                writingBubble.text = text
                writingBubble.show()
            }
        }
    }

    /**
     * Checks run in order and the first failure is posted: a missing thumbnail, then fewer than 10
     * sections, then a blank title. For example, a story with a thumbnail and 9 sections gets the
     * minimum-lines error.
     */
    private fun validateStoryBeforePublishing(): Boolean {
        val message = when {
            story.thumbnail == String.EMPTY -> getString(R.string.controller_scene_write_story_error_empty_image)
            sections.size < 10 -> getString(R.string.controller_scene_write_story_error_minimum_lines).format(
                10.toString()
            )
            story.title.trim().isEmpty() -> getString(R.string.controller_scene_write_story_error_default_title)
            else -> String.EMPTY
        }

        if (message.isNotBlank()) {
            globalErrorHandler.postError(message)
        }

        return message.isBlank()
    }

    // the per-user line limit is not enforced
    private fun checkThreeLinesPerUser(): Boolean {
        return true
    }

    /**
     * The title must be 1 to 50 characters; blank input closes the dialog without a change.
     */
    private fun showUpdateStoryTitleDialog() {
        MaterialDialog.Builder(activity!!)
            .title("Change the title of your story")
            .input("The title of your story", story.title, false) { dialog, text ->
                dialog.dismiss()
                if (!text.isBlank()) {
                    story.title = text.toString()
                    presenter.updateStoryTitle(story, story.title)
                }
            }
            .inputRange(1, 50, getColor(R.color.torch_red))
            .inputType(InputType.TYPE_CLASS_TEXT)
            .negativeText(R.string.cancel)
            .onNegative { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * The description may be empty, up to 150 characters, multi-line, and is saved as typed.
     */
    private fun showUpdateStoryDescriptionDialog() {
        MaterialDialog.Builder(activity!!)
            .title("Change the description of your story")
            .input("The description of your story", story.description, true) { dialog, text ->
                dialog.dismiss()
                story.description = text.toString()
                presenter.updateStoryDescription(
                    story,
                    story.description
                )
            }
            .inputRange(0, 150, getColor(R.color.torch_red))
            .inputType(InputType.TYPE_CLASS_TEXT.with(InputType.TYPE_TEXT_FLAG_MULTI_LINE))
            .negativeText(R.string.cancel)
            .onNegative { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Every event carries the type and story id. "Continued Writing Story" adds character and line
     * counts, and "Published Story" adds title, category, counts and time, with line_count taken
     * as item count minus header and footer, for example 14 items giving 12.
     */
    private fun logAnalyticsEvent(event: String, linesCount: Int? = null) {
        val storyType = if (story.isGroupStory()) "group" else "solo"
        val properties = mutableMapOf<String, Any?>(
            Pair("type", storyType),
            Pair("story_id", story.id)
        )

        when (event) {
            "Started Writing Story" -> {
                properties["created_at"] = Date().time
            }
            "Continued Writing Story" -> {
                properties["character_count"] = story.characters.size
                properties["line_count"] = linesCount ?: 0
            }
            "Published Story" -> {
                properties["title"] = story.title
                properties["category"] = story.category
                properties["character_count"] = story.characters.size
                properties["line_count"] = (adapterController.adapter.itemCount - 2)
                properties["published_at"] = Date().time

                attempt {
                    AnalyticsHelper.updateUserTraits {
                        mapOf("lastStoryPublished" to Date())
                    }
                }
            }
        }

        // The event and the "last action" key are sent together inside attempt, after the
        // event-specific properties are filled.
        attempt {
            Amplitude.getInstance().logEvent(
                event,
                JSONObject(properties)
            )

            Crashlytics.setString("last action", event)
        }
    }

    override fun analyticsScreenName() = "Write Story"

    /**
     * Spinner adapter whose last added element acts as a hint: it is hidden from the count but
     * shown as hint text when selected.
     */
    inner class SpinnerTimerArrayAdapter(
        context: Context
    ) : ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemView = super.getView(position, convertView, parent)
            val tv = itemView.findViewById<TextView>(android.R.id.text1)
            tv.setTextColor(getColor(R.color.white))
            // the last item is the hint
            if (position == count) {
                tv.text = String.EMPTY
                tv.hint = getItem(count)
                tv.setHintTextColor(getColor(R.color.white))
            }

            return itemView
        }

        /**
         * Leaving out the last item keeps the hint out of the dropdown list while setSelection can
         * still point at it.
         */
        override fun getCount(): Int {
            return super.getCount() - 1
        }
    }

    /**
     * ButterKnife fills these views from the inflated layout; the controller reads them through
     * withBindings or bindings?.
     */
    inner class WriteStoryControllerBinder : FieldsBinder {
        @BindView(R.id.write_story_toolbar_settings_button)
        lateinit var toolbarSettingsButton: ImageButton

        @BindView(R.id.write_story_timer)
        lateinit var toolbarTimer: TextView

        @BindView(R.id.write_story_comments_button)
        lateinit var commentsButton: ImageButton

        @BindView(R.id.write_story_comments_count)
        lateinit var commentsCount: TextView

        @BindView(R.id.write_story_writing_bubble)
        lateinit var writingBubble: TextView

        @BindView(R.id.write_story_recyclerview)
        lateinit var recyclerView: EpoxyRecyclerView

        @BindView(R.id.loading_progressbar)
        lateinit var progressBar: ProgressBar

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }

    companion object {
        /**
         * Key under which the story is passed both to this controller and to the controllers it
         * pushes.
         */
        const val ARG_STORY_OBJECT = "story.object"

        /**
         * Timer durations in seconds, passed as the first GameTimer argument; 0 stands for an
         * unlimited story.
         */
        private const val ONE_HOUR_DURATION = 3_600L
        private const val SIX_HOURS_DURATION = 21_600L
        private const val ONE_DAY_DURATION = 86_400L
        private const val UNLIMITED_DURATION = 0L
    }
}
