/*
 * Shows a screen that lists a story's songs, and a tapped song's URL is handed to the system as a
 * view intent. onCreate reads the song list from the argument bundle and builds an Epoxy adapter
 * controller that filters duplicate models. onViewInflated reads both songs and adapterController,
 * so onCreate must have run first. It wires the close button to pop this controller and gives the
 * recycler view the songs and a click listener. The inner binder class declares the layout's
 * views, and the base controller binds them through ButterKnife.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.airbnb.epoxy.EpoxyRecyclerView
import com.bixlabs.bkotlin.longToast
import com.belteto.belteto.R
import com.belteto.belteto.domain.models.feed.StorySongModel
import com.belteto.belteto.mvp.presenter.StubPresenter
import com.belteto.belteto.mvp.view.StubContract
import com.belteto.belteto.ui.adapters.controllers.EpisodeSongsAdapterController
import com.belteto.belteto.ui.adapters.listeners.EpisodeSongsListener
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import timber.log.Timber

/**
 * A controller which shows a list of songs along with the option to listen to the song of preference
 *
 * @param args A bundle holding the serializable list of songs under [ARG_SONGS_LIST]
 */
class SongsListController(args: Bundle) : BaseMvpController<StubContract.View, StubPresenter, SongsListController.SongsListControllerBinder>(args) {

    companion object {
        /**
         * Bundle key under which a caller must put the serializable list of songs before creating
         * this controller.
         */
        const val ARG_SONGS_LIST = "songs.list.object"
    }

    lateinit var adapterController: EpisodeSongsAdapterController
    lateinit var songs: List<StorySongModel>

    override fun createPresenter(): StubPresenter {
        return StubPresenter()
    }

    override fun createFieldsBinder(): SongsListControllerBinder {
        return SongsListControllerBinder()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_songs_list, container, false)
    }

    override fun onCreate() {
        // The cast is unchecked, so the bundle value must be a List whose elements are
        // StorySongModel.
        songs = args.getSerializable(ARG_SONGS_LIST) as List<StorySongModel>

        if (!::songs.isInitialized) {
            if (Timber.treeCount() > 0) {
                Timber.e(null as Throwable?, "Attempted to get the songs of a story but no songs list was received")
            }

            activity?.longToast("There has been an error attempting to get the songs for this episode. Please try again later")
            router.popCurrentController()
        }

        adapterController = EpisodeSongsAdapterController()
        // With duplicate filtering on, Epoxy drops models that repeat an earlier model's id
        // instead of failing, so a repeated song shows once.
        adapterController.setFilterDuplicates(true)
    }

    override fun onViewInflated(view: View) {
        withBindings {
            closeButton.setOnClickListener { router.popCurrentController() }

            // Stops EpoxyRecyclerView from removing its adapter when the view is detached from the
            // window, so the built models stay attached if the view returns.
            recyclerView.setRemoveAdapterWhenDetachedFromWindow(false)
            recyclerView.setController(adapterController)
            // Each row reports its listen click through songsListener, which goes in with the
            // data.
            adapterController.setData(songs, songsListener)
        }
    }

    override fun analyticsScreenName(): String {
        return "Stroy Song Tracks"
    }

    /**
     * Builds an ACTION_VIEW intent from the song's url and lets the system choose an app to open
     * it.
     */
    private val songsListener = object : EpisodeSongsListener {
        override fun onListenSongClicked(song: StorySongModel) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(song.url))
            startActivity(intent)
        }
    }

    /**
     * bind returns the Unbinder created for these two fields, and calling it later nulls both
     * views.
     */
    inner class SongsListControllerBinder : FieldsBinder {
        @BindView(R.id.songs_list_close_button)
        lateinit var closeButton: ImageButton

        @BindView(R.id.songs_list_recyclerview)
        lateinit var recyclerView: EpoxyRecyclerView

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }
}
