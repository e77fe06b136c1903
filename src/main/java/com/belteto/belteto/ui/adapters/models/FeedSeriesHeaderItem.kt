/*
 * A feed item view that shows a series header: its title, description, author, avatar, badge,
 * counts and action buttons. Epoxy builds a model for it from the annotations. On creation it
 * inflates its layout into itself and binds the child views. On each bind, every @ModelProp setter
 * pushes one value into a child view, and every @CallbackProp attaches a click listener. When the
 * view is recycled, clear() resets the buttons, the badge and the thumbnail so a reused view
 * starts blank.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.toFormattedStringCounter
import com.belteto.belteto.common.utils.ImageResizeHelper
import com.belteto.belteto.common.utils.UserHelper

import io.reactivex.disposables.CompositeDisposable

/**
 * Epoxy applies full-width, wrap-height layout params because the view is created in code rather
 * than from XML.
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class FeedSeriesHeaderItem(context: Context) : FrameLayout(context) {

    @BindView(R.id.item_series_feed_header_thumbnail)
    lateinit var thumbnail: SimpleDraweeView
    @BindView(R.id.item_series_feed_header_title)
    lateinit var title: TextView
    @BindView(R.id.item_series_feed_header_description)
    lateinit var description: TextView
    @BindView(R.id.item_series_feed_header_username)
    lateinit var author: TextView
    @BindView(R.id.item_series_feed_header_user_avatar)
    lateinit var userAvatar: SimpleDraweeView
    @BindView(R.id.item_series_feed_header_verified_badge)
    lateinit var verifiedBadge: ImageView
    @BindView(R.id.item_series_feed_header_strikes_count)
    lateinit var strikesCount: TextView
    @BindView(R.id.item_series_feed_header_views_count)
    lateinit var viewsCount: TextView
    @BindView(R.id.item_series_feed_header_share_button)
    lateinit var shareButton: Button
    @BindView(R.id.item_series_feed_header_read_now)
    lateinit var readNowButton: Button
    @BindView(R.id.item_series_feed_header_keep_reading)
    lateinit var keepReadingButton: Button

    private var compositeDisposable = CompositeDisposable()

    init {
        View.inflate(context, R.layout.item_series_feed_header, this).apply {
            // Binding must follow inflation, because every lateinit field below is read in the
            // setters and would throw if unbound.
            ButterKnife.bind(this@FeedSeriesHeaderItem, this)
        }
    }

    @ModelProp
    fun setSeriesType(type: String?) {
        // A null or unrecognised type leaves the button labels as they already are, whether from
        // the layout or a previous bind.
        if (type == null) return

        when (type) {
            "lines" -> {
                readNowButton.text = context.getString(R.string.read_now)
                keepReadingButton.text = context.getString(R.string.continue_reading)
            }

            "video" -> {
                readNowButton.text = context.getString(R.string.watch_now)
                keepReadingButton.text = context.getString(R.string.continue_watching)
            }
        }
    }

    @ModelProp()
    fun setThumbnail(url: String?) {
        // A null URL keeps whatever controller is set; after clear() that means no image.
        if (url != null) resizeAndSetThumbnail(url)
    }

    @ModelProp
    fun setTitle(value: String) {
        title.text = value
    }

    @ModelProp
    fun setDescription(value: String) {
        description.text = value
    }

    @ModelProp
    fun setAuthor(value: String) {
        author.text = value
    }

    @ModelProp
    fun setAuthorProfilePicture(url: String?) {
        // The avatar URL is passed through unchanged, null included.
        userAvatar.setImageURI(url)
    }

    @ModelProp
    fun setStrikesCount(count: Long) {
        // -1 marks a count to hide; any other value, including 0, is formatted and shown.
        if (count == -1L) {
            strikesCount.text = ""
            strikesCount.gone()
        } else {
            strikesCount.text = count.toFormattedStringCounter()
            strikesCount.show()
        }
    }

    @ModelProp()
    fun setViewsCount(count: Long) {
        // Same -1 hide rule as the strikes count.
        if (count == -1L) {
            viewsCount.text = ""
            viewsCount.gone()
        } else {
            viewsCount.text = count.toFormattedStringCounter()
            viewsCount.show()
        }
    }

    @ModelProp
    fun isNewReader(status: Boolean) {
        // Exactly one of the two reading buttons is visible after this runs; clear() hides both
        // until the next bind.
        if (status) {
            readNowButton.show()
            keepReadingButton.gone()
        } else {
            readNowButton.gone()
            keepReadingButton.show()
        }
    }

    @ModelProp
    fun isVerifiedOrModerator(userId: String) {
        val isModerator = UserHelper.isModerator(userId)
        val isVerified = UserHelper.isVerified(userId)

        // Moderator is tested first, so a user who is both moderator and verified gets the
        // moderator icon.
        when {
            isModerator -> {
                verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ic_moderator))
                verifiedBadge.show()
            }

            isVerified -> {
                verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ic_verified))
                verifiedBadge.show()
            }
            else -> verifiedBadge.gone()
        }
    }

    @CallbackProp
    fun setOnShareClick(listener: OnClickListener?) {
        // Passing null removes the share listener.
        shareButton.setOnClickListener(listener)
    }

    @CallbackProp
    fun setOnReadNowClickListener(listener: OnClickListener?) {
        readNowButton.setOnClickListener(listener)
    }

    @CallbackProp
    fun setOnKeepReadingClickListener(listener: OnClickListener?) {
        keepReadingButton.setOnClickListener(listener)
    }

    @CallbackProp
    fun setOnAuthorProfilePictureClickListener(listener: OnClickListener?) {
        userAvatar.setOnClickListener(listener)
    }

    /**
     * Epoxy calls this when the view leaves the screen, before it is reused for another model.
     */
    @OnViewRecycled
    fun clear() {
        compositeDisposable.clear()

        // Dropping the controller blanks the thumbnail, so the next model does not show the
        // previous image while its own loads.
        thumbnail.controller = null

        readNowButton.gone()
        keepReadingButton.gone()
        verifiedBadge.gone()
    }

    private fun resizeAndSetThumbnail(url: String) {
        // Hands over the current controller together with a fixed 400 by 225 target, a 16:9 size.
        val resize = ImageResizeHelper.resize(
            imageUrl = url,
            oldController = thumbnail.controller,
            width = 400,
            height = 225
        )

        thumbnail.controller = resize
    }
}
