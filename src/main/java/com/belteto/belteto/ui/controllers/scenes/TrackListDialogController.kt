/*
 * Shows a story's songs in a dialog whose list is filled only once the dialog is on screen.
 * onCreateDialog reads the story from the arguments and builds a transparent dialog from the track
 * list layout. The dialog's show listener binds the views, makes the close button dismiss the
 * dialog, and hands the story's songs and songsListener to the adapter controller. A listen tap in
 * a row opens the song's url with whatever activity handles viewing it.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatDialog
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.airbnb.epoxy.EpoxyRecyclerView
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.clearAfterDestroy
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.StorySongModel
import com.belteto.belteto.mvp.presenter.StubPresenter
import com.belteto.belteto.mvp.view.StubContract
import com.belteto.belteto.ui.adapters.controllers.EpisodeSongsAdapterController
import com.belteto.belteto.ui.adapters.listeners.EpisodeSongsListener
import com.belteto.belteto.ui.controllers.base.BaseMvpDialogController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder

/**
 * The songs of a video episode as a dialog, with the option to listen to each one.
 *
 * @param args The story under [ARG_STORY_OBJECT]
 */
class TrackListDialogController(args: Bundle) : BaseMvpDialogController<StubContract.View, StubPresenter, TrackListDialogController.TrackListDialogControllerBinder>(args) {

    companion object {
        const val ARG_STORY_OBJECT = "story.object"
    }

    private lateinit var story: FeedStoryModel
    /**
     * Duplicate filtering is turned on before any data is set, so song models that share an id are
     * shown only once.
     */
    private val adapterController = EpisodeSongsAdapterController().apply {
        setFilterDuplicates(true)
    }

    private var dialog: AppCompatDialog by clearAfterDestroy()

    override fun createPresenter(): StubPresenter = StubPresenter()

    override fun createFieldsBinder() = TrackListDialogControllerBinder()

    override fun onCreateDialog(savedViewState: Bundle?): Dialog {
        // The double bang makes a missing story argument fail here, before any dialog is built.
        story = args.getParcelable(ARG_STORY_OBJECT)!!

        dialog = AppCompatDialog(activity!!, R.style.EmptyBlazeDialogTheme).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.controller_dialog_track_list)

            // Binding and filling the list wait until the dialog is showing. Each show passes the
            // songs to the adapter controller again.
            setOnShowListener {
                withBindings {
                    closeButton.setOnClickListener { dismissDialog() }

                    recyclerView.setController(adapterController)
                    adapterController.setData(story.songs, songsListener)
                }
            }
        }

        return dialog
    }

    /**
     * Builds an ACTION_VIEW intent from the song's url string and starts it from this controller.
     */
    private val songsListener = object : EpisodeSongsListener {
        override fun onListenSongClicked(song: StorySongModel) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(song.url)))
        }
    }

    override fun analyticsScreenName(): String = "Stroy Song Tracks"

    inner class TrackListDialogControllerBinder : FieldsBinder {
        @BindView(R.id.track_list_dialog_close) lateinit var closeButton: ImageButton
        @BindView(R.id.track_list_dialog_recyclerview) lateinit var recyclerView: EpoxyRecyclerView

        override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)
    }
}
