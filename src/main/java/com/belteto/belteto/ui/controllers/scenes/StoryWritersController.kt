/*
 * Shows the writers of one story as a list in a Conductor screen, with the story title in the
 * toolbar. onCreate reads the story from the arguments and creates the Epoxy adapter controller.
 * onViewInflated attaches that adapter to the recycler view and shows any writers already held.
 * Each attach asks the presenter for the writers' data, and onWritersDataLoaded replaces the held
 * list and refreshes the adapter. When the parent controller provides a progress bar, it is shown
 * while the data loads.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.airbnb.epoxy.EpoxyRecyclerView
import com.bixlabs.bkotlin.longToast
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import com.belteto.belteto.mvp.presenter.scenes.StoryWritersPresenter
import com.belteto.belteto.mvp.view.scenes.StoryWritersContract
import com.belteto.belteto.ui.adapters.controllers.StoryWritersAdapterController
import com.belteto.belteto.ui.controllers.base.BaseMvpRxController
import com.belteto.belteto.ui.controllers.base.ProgressbarConsumerController
import com.belteto.belteto.ui.controllers.base.ProgressbarProviderController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder

import timber.log.Timber

class StoryWritersController(args: Bundle? = null) : BaseMvpRxController<StoryWritersContract.View,
        StoryWritersPresenter, StoryWritersController.StoryWritersControllerBinder>(args),
        StoryWritersContract.View, ProgressbarConsumerController {

    companion object {
        /**
         * The caller must put a parcelable FeedStoryModel under this key in the argument Bundle.
         */
        const val ARG_STORY_OBJECT = "story.object"
    }

    override fun analyticsScreenName(): String = "Story Writers"

    override fun createPresenter(): StoryWritersPresenter {
        return StoryWritersPresenter()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_story_writers, container, false)
    }

    override fun createFieldsBinder(): StoryWritersControllerBinder {
        return StoryWritersControllerBinder()
    }

    private lateinit var story: FeedStoryModel

    /**
     * Lives on the controller rather than the view, so a recreated view can show writers loaded
     * earlier without waiting for a new load.
     */
    private val currentWriters = mutableListOf<DiscoverUserModel>()

    /**
     * Assigned in onCreate, which runs before any of the view callbacks that read it.
     */
    private var adapterController: StoryWritersAdapterController by clearAfterDestroy()

    override fun onCreate() {
        // The !! throws when the argument is absent.
        story = args.getParcelable(ARG_STORY_OBJECT)!!

        if (!::story.isInitialized) {
            if (Timber.treeCount() > 0) Timber.e(null as Throwable?, "Attempted to show writers but no story object was received")
            activity?.longToast("There has been an error attempting to show writers for this story. Please try again later")
            router.popCurrentController()
        }

        adapterController = StoryWritersAdapterController()
        // With filtering on, Epoxy drops models that repeat an id instead of failing on them.
        adapterController.setFilterDuplicates(true)
    }

    override fun onViewInflated(view: View) {
        withBindings {
            recyclerView.setController(adapterController)
            toolbarTitle.text = story.title
        }

        // On the first view this list is still empty, and later views show the last loaded writers
        // at once.
        adapterController.setData(currentWriters)
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)

        // The writer ids are the keys of the story's writers map. When there are none, no request
        // is made and no progress bar appears.
        val storyWritersIds = story.writers.keys.toList()

        if (storyWritersIds.isNotEmpty()) {
            progressbarProvider?.showProgressBar()
            presenter.getStoryWritersData(storyWritersIds)
        }
    }

    override fun onWritersDataLoaded(writersLoaded: List<DiscoverUserModel>) {
        // Clearing before adding replaces the list instead of appending, so a reload on each
        // attach never repeats entries.
        currentWriters.clear()
        currentWriters.addAll(writersLoaded)

        // Matches the showProgressBar call made before the request in onPostAttach.
        progressbarProvider?.hideProgressBar()
        adapterController.setData(currentWriters)
    }

    /**
     * Worked out again on each access. It is null when there is no parent or the parent gives no
     * progress bar, and then the ?. calls do nothing.
     */
    override val progressbarProvider: ProgressbarProviderController? get() = parentController.let {
        if (it is ProgressbarProviderController) it else null
    }

    inner class StoryWritersControllerBinder : FieldsBinder {

        @BindView(R.id.story_writers_recyclerview)
        lateinit var recyclerView: EpoxyRecyclerView

        @BindView(R.id.story_writers_toolbar_title)
        lateinit var toolbarTitle: TextView

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }
}
