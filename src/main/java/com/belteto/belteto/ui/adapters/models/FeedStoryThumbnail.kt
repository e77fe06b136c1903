/*
 * Renders one story card in an Epoxy-driven feed, with a thumbnail image, strikes count, read time
 * and several optional badges. Each annotated setter updates one part of the card, and Epoxy calls
 * them while binding a model. The fromProfile flag is state shared by setFromProfile and
 * setStrikesCount, so the strikes badge stays hidden whichever of the two runs last. On recycle,
 * clear() drops the image, its controller and both root listeners so a reused view starts empty.
 */
package com.belteto.belteto.ui.adapters.models

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.bixlabs.bkotlin.EMPTY
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R
import com.belteto.belteto.common.enums.StoryType
import com.belteto.belteto.common.extensions.toFormattedStringCounter
import com.belteto.belteto.common.utils.ImageResizeHelper

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class FeedStoryThumbnail(context: Context): FrameLayout(context) {

    @BindView(R.id.item_story_thumbnail_root)
    lateinit var root: ConstraintLayout

    @BindView(R.id.item_story_thumbnail)
    lateinit var thumbnail: SimpleDraweeView

    @BindView(R.id.item_story_strikes_count)
    lateinit var strikesBadge: TextView

    @BindView(R.id.item_story_badge_type)
    lateinit var storyTypeBadge: TextView

    @BindView(R.id.item_story_badge_live)
    lateinit var liveBadge: TextView

    @BindView(R.id.item_story_badge_draft)
    lateinit var draftBadge: TextView

    @BindView(R.id.item_story_badge_episode)
    lateinit var episodeBadge: TextView

    @BindView(R.id.item_story_read_time)
    lateinit var readTime: TextView

    /**
     * Read by setStrikesCount. It defaults to false, so the strikes badge shows unless the count
     * is -1 or setFromProfile(true) is called.
     */
    private var fromProfile = false

    init {
        // Inflates the layout into this view and binds the lateinit fields, which every setter
        // depends on.
        ButterKnife.bind(this, inflate(context, R.layout.item_story_partial_thumbnail, this))
    }

    @ModelProp
    fun setStoryThumbnail(url: String?) {
        // A null or blank URL leaves the current image as it is, so clear() on recycle is what
        // stops a stale image from showing.
        url?.let {
            if (it.isNotBlank())
                resizeAndSetThumbnail(it)
        }
    }


    @SuppressLint("SetTextI18n")
    @ModelProp
    fun setStrikesCount(count: Long) {
        // A count of -1 or a profile context hides the badge; any other value is shown using
        // toFormattedStringCounter.
        if (count == -1L || fromProfile) {strikesBadge.gone()}
        else {
            strikesBadge.show()
            strikesBadge.text = count.toFormattedStringCounter()
        }
    }

    @SuppressLint("SetTextI18n")
    @ModelProp
    fun setReadTime(time: Long) {
        // -1 hides the label; any other value is shown as minutes, for example 5 becomes "5 min".
        if (time == -1L) {readTime.gone()}
        else {
            readTime.show()
            readTime.text = "$time min"
        }
    }

    @ModelProp
    fun setFromProfile(value: Boolean) {
        // Only hides and never shows; the flag is kept so a later count keeps the badge hidden.
        fromProfile = value
        if (value) strikesBadge.gone()
    }

    @ModelProp
    fun setShowDraftBadge(value: Boolean) {
        if (value) {
            draftBadge.text = context.getText(R.string.controller_scene_user_profile_stories_feed_draft_badge_title)
            draftBadge.show()
        } else
            draftBadge.gone()
    }

    @ModelProp
    fun setShowLiveBadge(value: Boolean) {
        if (value) {
            liveBadge.text = context.getText(R.string.controller_scene_user_profile_stories_feed_live_badge_title)
            liveBadge.show()
        } else
            liveBadge.gone()
    }

    /**
     * DoNotHash leaves this prop out of the model's hash, so a change in the type alone does not
     * mark the model as changed.
     */
    @ModelProp(ModelProp.Option.DoNotHash)
    fun setStoryType(type: StoryType) {
        when(type) {
            StoryType.GAME -> storyTypeBadge.text = resources.getText(R.string.story_type_game)
            StoryType.GROUP -> storyTypeBadge.text = resources.getText(R.string.story_type_group)
            else -> storyTypeBadge.text = String.EMPTY
        }

        // Visibility follows from the text just set, so any type other than GAME or GROUP gives a
        // blank, hidden badge.
        if (storyTypeBadge.text.isNotBlank())
            storyTypeBadge.show()
        else
            storyTypeBadge.gone()
    }

    @ModelProp(ModelProp.Option.DoNotHash)
    fun setEpisodeNumber(episodeNumber: String) {
        // Only the exact string "0" hides the badge; for example, "3" is passed into the episode
        // string resource as its format argument.
        if (episodeNumber != "0"){

            episodeBadge.text = String.format(context.getString(R.string.episode), episodeNumber)
            episodeBadge.show()
        }else
            episodeBadge.gone()
    }

    @CallbackProp
    fun setStoryClickListener(listener: View.OnClickListener?) {
        root.setOnClickListener(listener)
    }

    @CallbackProp
    fun setStoryLongClickListener(listener: View.OnLongClickListener?) {
        root.setOnLongClickListener(listener)
    }

    @OnViewRecycled
    fun clear() {
        // Resets both the URI and the controller, because setStoryThumbnail skips null or blank
        // URLs and would otherwise keep the previous story's image.
        thumbnail.setImageURI(null as String?)
        thumbnail.controller = null
        root.setOnClickListener(null)
        root.setOnLongClickListener(null)
    }

    /**
     * Loads the image into the thumbnail resized to 400x225.
     */
    private fun resizeAndSetThumbnail(url: String) {
        // Hands the current controller to the helper together with the URL and target size, and
        // installs the controller it returns.
        thumbnail.controller = ImageResizeHelper.resize(url, thumbnail.controller, 400, 225)
    }
}
