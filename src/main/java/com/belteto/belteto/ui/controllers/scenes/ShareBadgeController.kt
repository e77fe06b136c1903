package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.LastWonBadgeType
import com.belteto.belteto.domain.models.user.InAppMessageModel
import com.belteto.belteto.domain.models.user.getBadgeType
import com.belteto.belteto.domain.models.user.isSeriesBadge
import com.belteto.belteto.mvp.presenter.scenes.ShareBadgePresenter
import com.belteto.belteto.mvp.view.scenes.ShareBadgeContract
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder

/**
 * Shows a badge the user won (the current user's in-app message, or the one of a BADGE push) and
 * lets the user share it. Once shown, the in-app message is marked as shown.
 *
 * @param args A bundle holding the [InAppMessageModel] under [ARG_IN_APP_MESSAGE]
 */
class ShareBadgeController(args: Bundle) : BaseMvpController<ShareBadgeContract.View, ShareBadgePresenter, ShareBadgeController.ShareBadgeControllerBinder>(args), ShareBadgeContract.View {

    companion object {
        /**
         * Key under which the args carry the InAppMessageModel that onCreate reads.
         */
        const val ARG_IN_APP_MESSAGE = "in.app.message.object"
    }

    /**
     * Assigned in onCreate, never null after that; reading this lateinit before the assignment
     * throws.
     */
    lateinit var message: InAppMessageModel

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_share_badge, container, false)
    }

    override fun createPresenter(): ShareBadgePresenter {
        return ShareBadgePresenter()
    }

    override fun createFieldsBinder(): ShareBadgeControllerBinder {
        return ShareBadgeControllerBinder()
    }

    override fun onCreate() {
        // The push payload may lack the model (its parsing can fail), so an empty message stands in.
        message = args.getParcelable(ARG_IN_APP_MESSAGE) ?: InAppMessageModel()
    }

    override fun onViewInflated(view: View) {
        // The binder configurer keeps this controller, so its click listener reads message at
        // click time.
        withBindings(ShareBadgeBinderConfigurer(this))
        // Marked as shown as soon as the view exists; the user doesn't have to share.
        presenter.setInAppMessageAsShown()
    }

    /**
     * What the badge was won for, e.g. `Your story "Title" won "Contest"`.
     */
    fun buildBadgeDescription(): String {
        // Only the noun depends on the series flag; the badge type picks the sentence.
        val item = if (message.isSeriesBadge()) "series" else "story"
        // Any badge type outside these six falls back to the bare title.
        return when (message.getBadgeType()) {
            LastWonBadgeType.CONTEST_STORY_WINNER,
            LastWonBadgeType.CONTEST_SERIES_WINNER -> "Your $item \"${message.title}\" won \"${message.contestTitle}\""
            LastWonBadgeType.TOP_STORY_WINNER,
            LastWonBadgeType.TOP_SERIES_WINNER -> "Your $item \"${message.title}\" is among the top ones"
            LastWonBadgeType.RECENT_STORY_WINNER,
            LastWonBadgeType.RECENT_SERIES_WINNER -> "Your $item \"${message.title}\" is among the best recent ones"
            else -> message.title
        }
    }

    override fun analyticsScreenName(): String {
        return "Share Badge"
    }

    /**
     * ButterKnife fills these from the inflated layout. Every id is required, so a missing view
     * makes binding throw.
     */
    inner class ShareBadgeControllerBinder : FieldsBinder {
        @BindView(R.id.share_badge_close)
        lateinit var closeButton: ImageButton

        @BindView(R.id.share_badge_share)
        lateinit var shareButton: Button

        @BindView(R.id.share_badge_description)
        lateinit var badgeDescription: TextView

        @BindView(R.id.share_badge_image)
        lateinit var badgeImage: SimpleDraweeView

        @BindView(R.id.share_badge_item_thumbnail)
        lateinit var itemThumbnail: SimpleDraweeView

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }
}
