/*
 * Lets the user build or change the list of character names for a story. When the view is
 * inflated, the story and an editing flag are read from the arguments, and the story's names are
 * copied into a local list that feeds an Epoxy list. The item listener adds typed names to that
 * list, and a confirmed swipe removes one. The done button hands the list to the presenter in one
 * of two ways. The presenter answers through onCharactersAdded, which opens the writing screen, or
 * through onCharactersEdited, which goes back.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.airbnb.epoxy.EpoxyRecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.longToast
import com.belteto.belteto.R
import com.belteto.belteto.common.MAX_STORY_CHARACTERS
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.common.extensions.getColor
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.extensions.hideKeyboard
import com.belteto.belteto.common.utils.ItemSwipeHelper
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.scenes.EditStoryCharactersPresenter
import com.belteto.belteto.mvp.view.scenes.EditStoryCharactersContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.adapters.controllers.EditStoryCharactersAdapterController
import com.belteto.belteto.ui.adapters.listeners.EditCharactersListener
import com.belteto.belteto.ui.adapters.models.CharacterItemModel_
import com.belteto.belteto.ui.controllers.base.BaseMvpRxController
import com.belteto.belteto.ui.controllers.base.ProgressbarConsumerController
import com.belteto.belteto.ui.controllers.base.ProgressbarProviderController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder

import timber.log.Timber

class EditStoryCharactersController(args: Bundle) :
    BaseMvpRxController<EditStoryCharactersContract.View, EditStoryCharactersPresenter, EditStoryCharactersController.EditStoryCharactersControllerBinder>(args),
    EditStoryCharactersContract.View, ProgressbarConsumerController {
    /**
     * True when an existing story's names are being changed. It is read from ARG_EDITING and
     * defaults to false. It relabels the done button as save and picks which presenter call
     * doneButtonClicked makes.
     */
    internal var isEditing = false
    private lateinit var story: FeedStoryModel
    private lateinit var swipeHelper: ItemTouchHelper

    override fun createPresenter() = EditStoryCharactersPresenter()

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_edit_characters, container, false)
    }

    override fun createFieldsBinder() = EditStoryCharactersControllerBinder()

    override fun onViewInflated(view: View) {

        // A missing story argument throws here, before the list or the swipe handling is set up.
        story = args.getParcelable<FeedStoryModel?>(ARG_STORY_OBJECT)
                ?: throw NullPointerException()
        isEditing = args.getBoolean(ARG_EDITING, false)

        adapterController = EditStoryCharactersAdapterController()
        // Epoxy drops models whose ids repeat instead of showing them twice.
        adapterController.setFilterDuplicates(true)

        setupSwipeToDelete()

        if (!this::story.isInitialized) {
            Timber.e(null as Throwable?, "Attempted to edit characters of a story but no story object was received")
            activity?.longToast("There has been an error attempting to edit the characters of the story. Please try again later")
            router.popCurrentController()
        }

        withBindings {
            recyclerView.setController(adapterController)
            recyclerView.setItemSpacingDp(6)

            toolbarTitle.text = story.title
            toolbarDoneButton.setOnClickListener { doneButtonClicked() }
            if (isEditing) toolbarDoneButton.text = getString(R.string.save)
        }

        // Clearing first means inflating the view again replaces the names rather than appending
        // the story's names a second time. The story's own list is only read, never changed.
        characters.clear()
        characters.addAll(story.characters)
        adapterController.setData(characters, listener)
    }

    /**
     * The presenter calls this after adding names to a new story. The updated story is passed on
     * to the writing screen under the same argument key.
     */
    override fun onCharactersAdded(story: FeedStoryModel) {
        hideKeyboard(activity)
        val bundle = Bundlify().apply {
            put(ARG_STORY_OBJECT, story)
        }.bundle
        router.pushController(TransactionHelper.generateTransaction(WriteStoryController(bundle)))
    }

    /**
     * Hides the progress bar that doneButtonClicked showed in editing mode, then returns to the
     * previous screen.
     */
    override fun onCharactersEdited() {
        progressbarProvider?.hideProgressBar()
        hideKeyboard(activity)
        router.popCurrentController()
    }

    internal var adapterController by clearAfterDestroy<EditStoryCharactersAdapterController>()

    /**
     * Names in display order. The listener appends to it, the swipe handler removes from it, and
     * doneButtonClicked sends it to the presenter. Each change is followed by setData so the list
     * redraws.
     */
    internal var characters = mutableListOf<String>()

    /**
     * Latest text of the input item, replaced on every change and read only when add is clicked.
     */
    internal var newStoryCharacterText = ""

    private val listener = object : EditCharactersListener {
        override fun onTextChanged(text: String) {
            newStoryCharacterText = text
        }

        // Trims the text and ignores it if blank. At MAX_STORY_CHARACTERS it posts the maximum
        // error. A name equal to an existing one, ignoring case, posts the same-character error.
        // For example, with "Anna" already in the list, typing " anna " trims to "anna", matches,
        // and is rejected.
        override fun onAddCharacterClicked() {
            val character = newStoryCharacterText.trim()
            if (!character.isBlank()) {
                if (characters.size < MAX_STORY_CHARACTERS) {
                    characters.find { it.equals(character, true) } ?: run {

                        characters.add(character)
                        adapterController.setData(characters, this)

                        // Waits 700 ms, then scrolls to the last adapter position. Errors from a
                        // view that has gone away are swallowed.
                        Handler(context.mainLooper).postDelayed({
                            // Scrolling may fail once the view is gone; such errors are ignored
                            try {
                                bindings?.recyclerView?.smoothScrollToPosition(adapterController.getAdapter().itemCount - 1)
                            } catch (e: Throwable) {
                            }
                        }, 700)

                        // Reached only when find returned null, so the duplicate error below is
                        // skipped after a successful add.
                        return
                    }

                    globalErrorHandler.postError(getString(R.string.controller_scene_edit_story_characters_error_same_character))
                } else
                    globalErrorHandler.postError(getString(R.string.controller_scene_edit_story_characters_error_maximum_characters))
            }
        }
    }

    /**
     * In editing mode a signed-in user is required. The call shows progress and sends the user's
     * uid, the keys of the story's writers map, the story id and the names. Without a user it
     * logs, shows a toast and leaves the screen. Outside editing mode the whole story goes to
     * addStoryCharacters.
     */
    internal fun doneButtonClicked() {
        if (isEditing) {
            globalCurrentUser?.let {
                progressbarProvider?.showProgressBar()

                val id = it.uid
                val writers = story.writers.keys.toList()
                presenter.editStoryCharacters(id, writers, story.id, characters)
            } ?: run {
                Timber.e(null as Throwable?, "Attempted to edit characters of a story but no user id was received")
                activity?.longToast("There has been an error attempting to edit the characters of the story. Please try again later")
                router.popCurrentController()
                return
            }
        } else
            presenter.addStoryCharacters(story, characters)
    }

    /**
     * Only character item models can be swiped. A swipe opens a dialog that cannot be dismissed by
     * tapping outside it. Yes removes the name at the holder's adapter position and redraws the
     * list. No slides the item back, then detaches and reattaches the helper to the list.
     */
    private fun setupSwipeToDelete() {
        val icon = BitmapFactory.decodeResource(resources, R.drawable.ic_delete_sweep)
        val color = getColor(R.color.guardsman_red)

        swipeHelper = ItemSwipeHelper.getItemSwipeHelper(
                color,
                icon,
                { it.model is CharacterItemModel_ },
                { holder ->
                    MaterialDialog.Builder(activity!!)
                            .title(getString(R.string.controller_scene_edit_story_characters_delete_dialog_title))
                            .content(getString(R.string.controller_scene_edit_story_characters_delete_dialog_text))
                            .cancelable(false)
                            .positiveText(R.string.yes)
                            .negativeText(R.string.no)
                            .positiveColorRes(R.color.aztec)
                            .negativeColorRes(R.color.aztec)
                            .onPositive { _, _ ->
                                characters.removeAt(holder.adapterPosition)
                                adapterController.setData(characters, listener)
                            }
                            .onNegative { _, _ ->
                                ItemSwipeHelper.unswipeView(holder.itemView) {
                                    swipeHelper.attachToRecyclerView(null)
                                    swipeHelper.attachToRecyclerView(bindings?.recyclerView)
                                }
                            }
                            .show()
                }
        )

        swipeHelper.attachToRecyclerView(bindings?.recyclerView)
    }

    /**
     * The parent controller, if it provides a progress bar; otherwise null, and the progress calls
     * are skipped.
     */
    override val progressbarProvider: ProgressbarProviderController?
        get() = parentController as? ProgressbarProviderController

    private fun addCharacter() {

    }

    override fun analyticsScreenName(): String = "Edit Story Characters"

    /**
     * Holds the three views ButterKnife binds by id. bind returns the Unbinder that releases them.
     */
    inner class EditStoryCharactersControllerBinder : FieldsBinder {

        @BindView(R.id.edit_characters_recyclerview)
        lateinit var recyclerView: EpoxyRecyclerView
        @BindView(R.id.edit_characters_toolbar_title)
        lateinit var toolbarTitle: TextView
        @BindView(R.id.edit_characters_toolbar_button_done)
        lateinit var toolbarDoneButton: Button

        override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)

    }

    /**
     * Argument keys. ARG_STORY_OBJECT is also the key under which the story is passed to
     * WriteStoryController.
     */
    companion object {
        const val ARG_STORY_OBJECT = "story.object"
        const val ARG_EDITING = "story.characters.editing"
    }
}
