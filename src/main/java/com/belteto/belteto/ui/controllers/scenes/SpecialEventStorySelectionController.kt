/*
 * Shows up to three story choices from a contest passed in the arguments and turns the chosen one
 * into a new special-event story model. `onCreate` reads the contest and mode, and closes the
 * screen if the contest id is blank. `onViewInflated` then hides unused slots, fills the visible
 * ones and wires their clicks. In solo mode a click shows the HUD and hands the model to the
 * presenter, which answers through `onSoloStoryCreated` or `onError`. Otherwise a click opens the
 * writer-invite screen carrying the model, the contest id and the contest title. Both modes build
 * the model through `createStory`.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.hide
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R
import com.belteto.belteto.common.utils.StoryHelper
import com.belteto.belteto.domain.models.contest.ContestModel
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.scenes.SpecialEventStorySelectionPresenter
import com.belteto.belteto.mvp.view.scenes.SpecialEventStorySelectionContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder

import timber.log.Timber

class SpecialEventStorySelectionController : BaseMvpController<SpecialEventStorySelectionContract.View, SpecialEventStorySelectionPresenter, SpecialEventStorySelectionController.SpecialEventStorySelectionControllerBinder>,
        SpecialEventStorySelectionContract.View {
    /**
     * `args` should carry a `ContestModel` parcelable under `ARG_CONTEST_OBJECT` and, for solo
     * mode, the string "solo" under `ARG_ROLLING_TYPE`.
     */
    constructor(args: Bundle) : super(args)

    companion object {
        const val ARG_CONTEST_OBJECT = "contest.object"
        const val ARG_ROLLING_TYPE = "rolling.type"
    }

    /**
     * Set in `onCreate` and read by every later method, so nothing may run before `onCreate`.
     */
    private lateinit var contest: ContestModel
    /**
     * Starts as true and stays true when `onCreate` returns early on a blank contest id.
     */
    private var isRollingSolo = true

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_special_event_stories_selection, container, false)
    }

    override fun createPresenter() = SpecialEventStorySelectionPresenter()
    override fun createFieldsBinder() = SpecialEventStorySelectionControllerBinder()

    override fun onCreate() {
        // A missing parcelable falls back to a default `ContestModel`, which leaves the blank-id
        // check to decide whether the screen can continue.
        contest = args.getParcelable<ContestModel>(ARG_CONTEST_OBJECT) ?: ContestModel()
        if (contest.id.isBlank()) {
            Timber.e(null as Throwable?, "Attempted to load a contest but there's no active contest at this time")
            globalErrorHandler.postError("There has been an error loading the contest. Please try again soon")
            router.popCurrentController()
            return
        }

        // `getString` gives null when the key is absent, and null is not equal to "solo", so a
        // missing or other value selects invite mode.
        isRollingSolo = args.getString(ARG_ROLLING_TYPE) == "solo"
    }

    override fun onViewInflated(view: View) {
        withBindings {
            backButton.setOnClickListener { router.popCurrentController() }
            // One story hides slots two and three, and two stories hide slot three. With three or
            // more stories all slots stay visible and only the first three are used.
            if (contest.stories.size == 1) {
                storyTwo.hide()
                storyThree.hide()
            }
            if (contest.stories.size == 2) {
                storyThree.hide()
            }
            // Each slot passes its own position as the story index. Hidden slots receive no
            // clicks, so the index stays within the list. The HUD shown here is hidden again in
            // `onSoloStoryCreated` or `onError`.
            if (isRollingSolo) {
                storyOne.setOnClickListener {
                    getCastedHostActivity<HudProviderActivity>()?.showHUD()
                    presenter.createSoloStory(createStory(0))
                }
                storyTwo.setOnClickListener {
                    getCastedHostActivity<HudProviderActivity>()?.showHUD()
                    presenter.createSoloStory(createStory(1))
                }
                storyThree.setOnClickListener {
                    getCastedHostActivity<HudProviderActivity>()?.showHUD()
                    presenter.createSoloStory(createStory(2))
                }
            } else {
                storyOne.setOnClickListener { inviteUserToSpecialEvent(0) }
                storyTwo.setOnClickListener { inviteUserToSpecialEvent(1) }
                storyThree.setOnClickListener { inviteUserToSpecialEvent(2) }
            }
            // Index 0 is read unconditionally, so the contest needs at least one story. Slots two
            // and three are filled only when the list is long enough, which matches the hiding
            // above.
            storyOneTitle.text = contest.stories[0].title
            storyOneDescription.text = contest.stories[0].description
            storyOneThumbnail.setImageURI(contest.stories[0].image)
            if (contest.stories.size > 1) {
                storyTwoTitle.text = contest.stories[1].title
                storyTwoDescription.text = contest.stories[1].description
                storyTwoThumbnail.setImageURI(contest.stories[1].image)
                if (contest.stories.size > 2) {
                    storyThreeTitle.text = contest.stories[2].title
                    storyThreeDescription.text = contest.stories[2].description
                    storyThreeThumbnail.setImageURI(contest.stories[2].image)
                }
            }
        }
    }

    /**
     * Hides the HUD, then posts to the main looper so the writing screen opens 500 ms later. The
     * navigation runs inside `attempt`.
     */
    override fun onSoloStoryCreated(story: FeedStoryModel) {
        getCastedHostActivity<HudProviderActivity>()?.hideHUD()
        Handler(context.mainLooper).postDelayed({
            attempt {
                goToCreatedStory(story)
            }
        }, 500)
    }

    /**
     * Called when the presenter fails. It undoes the HUD shown on click and reports a generic
     * error.
     */
    override fun onError() {
        getCastedHostActivity<HudProviderActivity>()?.hideHUD()
        globalErrorHandler.postError("There has been an error creating your contest story. Please try again soon.")
    }

    /**
     * Copies title, image (as thumbnail), category and description from the chosen story, and
     * takes its order value from `StoryHelper`. Host id, username and user image come from the
     * current user, or become empty strings when there is none. The model is marked as a special
     * event with the contest id, web status "draft" and status "archived". `storyOption` must be a
     * valid index into `contest.stories`.
     */
    fun createStory(storyOption: Int): FeedStoryModel {
        val title = contest.stories[storyOption].title
        val image = contest.stories[storyOption].image
        val category = contest.stories[storyOption].category
        val description = contest.stories[storyOption].description
        val model = FeedStoryModel().apply {
            this.title = title
            this.thumbnail = image
            this.category = category
            this.description = description
            this.order = StoryHelper.generateStoryOrderValue()
            this.hostId = globalCurrentUser?.uid ?: ""
            this.username = globalCurrentUser?.username ?: ""
            this.userImage = globalCurrentUser?.userImage ?: ""
            this.statusWeb = "draft"
            this.specialEvent = true
            this.specialEventId = contest.id
            this.status = "archived"
        }
        return model
    }

    /**
     * The invite screen gets the unsaved model plus the contest id and title under plain string
     * keys. No presenter call happens on this path.
     */
    fun inviteUserToSpecialEvent(storyOption: Int) {
        val model = createStory(storyOption)
        router.pushController(TransactionHelper.generateTransaction(InviteWritersController(Bundlify().apply {
            put("story.object", model)
            put("special.event.id", contest.id)
            put("special.event.title", contest.title)
        }.bundle)))
    }

    /**
     * Opens the writing screen with the story returned by the presenter, not with the locally
     * built model.
     */
    private fun goToCreatedStory(story: FeedStoryModel) {
        val transaction = WriteStoryController(Bundlify().apply {
            put("story.object", story)
        }.bundle)
        router.pushController(TransactionHelper.generateTransaction(transaction))
    }

    override fun analyticsScreenName() = "Special Event story selection"

    /**
     * Its property names and ids match the fields assigned in the generated `_ViewBinding` class.
     * `bind` returns that class as the `Unbinder`, which later nulls the properties.
     */
    inner class SpecialEventStorySelectionControllerBinder : FieldsBinder {
        @BindView(R.id.special_event_stories_selection_back)
        lateinit var backButton: ImageButton
        @BindView(R.id.special_event_stories_selection_story_one_container)
        lateinit var storyOne: LinearLayout
        @BindView(R.id.special_event_stories_selection_story_one_thumbnail)
        lateinit var storyOneThumbnail: SimpleDraweeView
        @BindView(R.id.special_event_stories_selection_story_one_title)
        lateinit var storyOneTitle: TextView
        @BindView(R.id.special_event_stories_selection_story_one_description)
        lateinit var storyOneDescription: TextView
        @BindView(R.id.special_event_stories_selection_story_two_container)
        lateinit var storyTwo: LinearLayout
        @BindView(R.id.special_event_stories_selection_story_two_thumbnail)
        lateinit var storyTwoThumbnail: SimpleDraweeView
        @BindView(R.id.special_event_stories_selection_story_two_title)
        lateinit var storyTwoTitle: TextView
        @BindView(R.id.special_event_stories_selection_story_two_description)
        lateinit var storyTwoDescription: TextView
        @BindView(R.id.special_event_stories_selection_story_three_container)
        lateinit var storyThree: LinearLayout
        @BindView(R.id.special_event_stories_selection_story_three_thumbnail)
        lateinit var storyThreeThumbnail: SimpleDraweeView
        @BindView(R.id.special_event_stories_selection_story_three_title)
        lateinit var storyThreeTitle: TextView
        @BindView(R.id.special_event_stories_selection_story_three_description)
        lateinit var storyThreeDescription: TextView

        override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)
    }
}
