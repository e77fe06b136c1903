/*
 * Lets the user write a new section for a story or edit an existing one, optionally tagging it
 * with one of the story's characters. onCreate reads the story, the optional section and the
 * optional insert position from the arguments, and a supplied section turns on edit mode. In edit
 * mode the screen is prefilled and the button is relabelled. The add button disables itself, shows
 * progress and hands a StorySectionModel to the presenter. The presenter answers through
 * onStorySectionAdded, which closes the screen after a delay, or onErrorAddingSection, which
 * brings the button back.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.airbnb.epoxy.EpoxyRecyclerView
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.longToast
import com.bixlabs.bkotlin.show
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.R
import com.belteto.belteto.common.ADD_LINE_SECTION_MAX_LENGTH
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.extensions.hideKeyboard
import com.belteto.belteto.common.extensions.showKeyboard
import com.belteto.belteto.common.utils.CharacterColorHelper
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.scenes.AddStorySectionPresenter
import com.belteto.belteto.mvp.view.scenes.AddStorySectionContract
import com.belteto.belteto.ui.adapters.controllers.AddStorySectionCharactersAdapterController
import com.belteto.belteto.ui.adapters.listeners.CharacterClickListener
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder

import timber.log.Timber

/**
 * Must be built with a Bundle holding ARG_STORY_OBJECT, because onCreate reads that parcelable
 * with !!.
 */
class AddStorySectionController(args: Bundle? = null) :
    BaseMvpController<AddStorySectionContract.View, AddStorySectionPresenter, AddStorySectionController.AddStorySectionControllerBinder>(
        args
    ), AddStorySectionContract.View {

    /**
     * Holds the views this screen uses, filled by ButterKnife when bind is given the inflated
     * layout.
     */
    inner class AddStorySectionControllerBinder : FieldsBinder {
        @BindView(R.id.add_story_section_text)
        lateinit var storySectionText: EditText

        @BindView(R.id.add_story_section_toolbar_title)
        lateinit var toolbarTitle: TextView

        @BindView(R.id.add_story_section_counter_text)
        lateinit var counterText: TextView

        @BindView(R.id.add_story_section_button_add)
        lateinit var addStorySectionButton: Button

        @BindView(R.id.add_story_section_characters_recycler)
        lateinit var charactersRecycler: EpoxyRecyclerView

        @BindView(R.id.add_story_section_progress)
        lateinit var progressBar: ProgressBar

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }

    companion object {
        const val ARG_STORY_OBJECT = "story.object"
        /**
         * Optional; when present the screen edits that section instead of creating one.
         */
        const val ARG_STORY_SECTION_OBJECT = "story.section.object"
        /**
         * Optional insert position; onCreate defaults it to -1, and addStoryLineSection then
         * passes null instead of a position.
         */
        const val ARG_STORY_SECTION_POSITION = "story.section.position"
    }

    /**
     * True exactly when a section argument was supplied. It decides the prefill, the button label
     * and whether the presenter updates or adds.
     */
    private var editMode = false

    private lateinit var story: FeedStoryModel

    private var storySection: StorySectionModel? = null

    /**
     * Sent unchanged as the section's character. The click listener swaps it between a character
     * name and empty.
     */
    private var selectedCharacter: String = ""

    /**
     * Maps each character name to a color chosen by its index in story.characters. A duplicated
     * name keeps the color of its last index.
     */
    private var storyCharacters: MutableMap<String, Int> = mutableMapOf()

    private var storySectionPosition = -1

    /**
     * Assigned only in the branch where the story has characters, and the click listener that
     * reads it is attached only through this same adapter.
     */
    private var adapterController by clearAfterDestroy<AddStorySectionCharactersAdapterController>()

    override fun createPresenter(): AddStorySectionPresenter {
        return AddStorySectionPresenter()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_add_story_section, container, false)
    }

    override fun createFieldsBinder() = AddStorySectionControllerBinder()

    override fun onCreate() {
        story = args.getParcelable<FeedStoryModel>(ARG_STORY_OBJECT)!!
        storySection = args.getParcelable(ARG_STORY_SECTION_OBJECT)
        storySectionPosition = args.getInt(ARG_STORY_SECTION_POSITION, -1)

        // Edit mode depends only on the section argument; the position argument is used only when
        // adding.
        editMode = storySection != null

        if (!::story.isInitialized) {
            if (Timber.treeCount() > 0) {
                Timber.e(null as Throwable?, "Attempted to add a new story section but no story object was received")
            }
            activity?.longToast("There has been an error attempting to add a new story section. Please try again later")
            router.popCurrentController()
        }
    }

    override fun onViewInflated(view: View) {

        setupToolbar()

        withBindings {

            // The counter is set here by hand because the text watcher is registered later and
            // does not see this setText. For example, a 120-character section shows the maximum
            // minus 120.
            if (editMode) {
                storySectionText.setText(storySection!!.text)
                selectedCharacter = storySection!!.character
                addStorySectionButton.setText(getString(R.string.save))
                bindings?.counterText?.text =
                    String.format(
                        getString(R.string.controller_scene_add_story_section_characters_left),
                        ADD_LINE_SECTION_MAX_LENGTH - storySection!!.text.length
                    )
            }

            // With no characters, the picker is hidden and no adapter controller is ever created.
            if (story.characters.count() == 0) {
                charactersRecycler.gone()
            } else {
                setupAdapterController()
                setupStoryCharacters()
                val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                charactersRecycler.setController(adapterController)
                charactersRecycler.setItemSpacingDp(12)
                charactersRecycler.layoutManager = linearLayoutManager
                // The current selection and color map are passed so that a prefilled character
                // shows as selected.
                adapterController.setData(story.characters, selectedCharacter, storyCharacters, characterClickListener)
            }
            // Added after the prefill, so later edits keep the counter and the length cap up to
            // date.
            storySectionText.addTextChangedListener(textChangedListener)
        }
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)
        bindings?.run {
            // Requested after attach, so the field is already in the window when the keyboard is
            // shown.
            storySectionText?.let { showKeyboard(it) }
        }
    }

    /**
     * Undoes the busy state set by addStoryLineSection, so the user can retry with the same text.
     */
    override fun onErrorAddingSection(isUpdate: Boolean) {
        if (isUpdate) {
            globalErrorHandler.postError(getString(R.string.error_updating_story_section))
        } else {
            globalErrorHandler.postError(getString(R.string.error_adding_story_section))
        }
        withBindings {
            progressBar.gone()
            addStorySectionButton.show()
            addStorySectionButton.isEnabled = true
        }
    }

    private fun setupToolbar() {
        withBindings {
            toolbarTitle.text = story.title
            // The add/save button lives in the toolbar layout, so its click handler is wired here.
            addStorySectionButton.setOnClickListener { addStoryLineSection() }
        }
    }

    private fun setupAdapterController() {
        adapterController = AddStorySectionCharactersAdapterController().apply {
            setFilterDuplicates(true)
        }
    }

    /**
     * Example: characters ["Ann", "Bo"] give Ann the color for index 0 and Bo the color for index
     * 1.
     */
    private fun setupStoryCharacters() {
        story.characters.forEachIndexed { index, character ->
            storyCharacters[character] = CharacterColorHelper.getCharacterColor(index)
        }
    }

    private fun addStoryLineSection() {
        withBindings {
            // Disabled first so that repeated taps cannot send the section twice. It is re-enabled
            // on blank input, on error or after success.
            addStorySectionButton.isEnabled = false
            // Whitespace-only input sends nothing and just re-enables the button.
            if (storySectionText.text.isNotBlank()) {
                val text = storySectionText.text.toString()
                globalCurrentUser?.run {
                    progressBar.show()
                    addStorySectionButton.gone()
                    // An update keeps the existing id, author and order, and replaces only the
                    // character and text.
                    if (editMode) {
                        presenter.updateStorySection(
                            story.id,
                            StorySectionModel(
                                id = storySection!!.id,
                                character = selectedCharacter,
                                text = text,
                                username = storySection!!.username,
                                userId = storySection!!.userId,
                                order = storySection!!.order
                            )
                        )
                    } else {
                        // A new section is credited to the current user with order 0. The position
                        // is passed only when one was supplied.
                        presenter.addStorySection(
                            story.id,
                            StorySectionModel(
                                character = selectedCharacter,
                                text = text,
                                username = this.username,
                                userId = this.uid,
                                order = 0
                            ), if (storySectionPosition > -1) storySectionPosition else null
                        )
                    }
                }
            } else {
                addStorySectionButton.isEnabled = true
            }
        }
    }

    private val characterClickListener = object : CharacterClickListener {
        override fun onCharacterClicked(character: String) {
            // Clicking the selected character again clears the selection
            selectedCharacter = if (selectedCharacter == character) "" else character
            // Redraws the chips with the new selection, passing this same listener back in.
            adapterController.setData(story.characters, selectedCharacter, storyCharacters, this)
        }
    }

    override fun onStorySectionAdded() {
        // Waits 500 ms on the main looper, then re-enables the button, hides the keyboard and pops
        // this screen.
        Handler(context.mainLooper).postDelayed({
            try {
                bindings?.addStorySectionButton?.isEnabled = true
                hideKeyboard(activity)
                router.popCurrentController()
            } catch (e: Throwable) {
            }
        }, 500)
    }

    private val textChangedListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {

            // Sections are capped at 500 characters
            if (s.length >= ADD_LINE_SECTION_MAX_LENGTH) {
                // Example: pasting text that runs 20 characters past the maximum deletes from
                // index maximum to the end, so the counter shows 0. At exactly the maximum, the
                // deleted range is empty.
                s.delete(ADD_LINE_SECTION_MAX_LENGTH, s.length)
            }
            // Computed after any trim, so the value is never negative.
            val left = ADD_LINE_SECTION_MAX_LENGTH - s.length
            val text = String.format(
                getString(R.string.controller_scene_add_story_section_characters_left),
                left
            )

            bindings?.counterText?.text = text
        }

        override fun beforeTextChanged(
            s: CharSequence?, start: Int, count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?, start: Int, before: Int,
            count: Int
        ) {
        }
    }

    /**
     * Screen name reported to analytics for this controller.
     */
    override fun analyticsScreenName() = "Add Story Section"
}
