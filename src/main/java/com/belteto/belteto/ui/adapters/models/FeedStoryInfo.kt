/*
 * An Epoxy model view showing a story's partial info: reading progress, author avatar, username,
 * title, optional caption, four badges and two click targets. Epoxy calls the annotated setters
 * when it binds a model, and each one writes to a child view that ButterKnife binds from the
 * inflated layout in the constructor. Once all props are set, afterPropsSet asks the progress view
 * to update.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R
import com.belteto.belteto.common.utils.ImageResizeHelper
import com.belteto.belteto.ui.views.StoryProgressView

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class FeedStoryInfo (context: Context) : FrameLayout(context) {

    /**
     * The layout is inflated into this FrameLayout and bound here, before any setter runs, so the
     * lateinit views are ready. Turning off clipChildren lets children draw outside this view's
     * bounds.
     */
    init {
        ButterKnife.bind(this, View.inflate(context, R.layout.item_story_partial_info, this))
        clipChildren = false
    }

    @BindView(R.id.item_story_progress) lateinit var progressView: StoryProgressView
    @BindView(R.id.item_story_user_avatar) lateinit var userAvatar: SimpleDraweeView
    @BindView(R.id.item_story_info_root) lateinit var root: LinearLayout
    @BindView(R.id.item_story_username) lateinit var username: TextView
    @BindView(R.id.item_story_title) lateinit var storyTitle: TextView
    @BindView(R.id.item_story_caption) lateinit var storyDescription: TextView
    @BindView(R.id.item_story_badge_winner) lateinit var winnerBadge: ImageView
    @BindView(R.id.item_story_badge_easter_winner) lateinit var easterWinnerBadge: ImageView
    @BindView(R.id.item_story_badge_matches) lateinit var hostBadge: ImageView
    @BindView(R.id.item_story_badge_verified) lateinit var verifiedBadge: ImageView

    @ModelProp
    fun setStoryReadingProgress(progress: Double) {
        progressView.setStoryProgress(progress)
    }

    @ModelProp
    fun setUserAvatar(url: String?) {
        // A null url does nothing, so the avatar controller from the previous binding stays in
        // place.
        url?.let {
            resizeAndSetAvatar(it)
        }
    }

    @TextProp
    fun setUsername(name: CharSequence) {
        username.text = name
    }

    @TextProp
    fun setStoryTitle(title: CharSequence) {
        storyTitle.text = title
    }

    @TextProp
    fun setStoryDescription(caption: CharSequence?) {
        // A null, empty or whitespace-only caption hides the caption view. Otherwise the view is
        // shown again and given the text, which matters when a view hidden by an earlier binding
        // is reused.
        if (caption.isNullOrBlank()) {
            storyDescription.gone()
        } else {
            storyDescription.show()
            storyDescription.text = caption
        }
    }

    @ModelProp
    fun isWinner(winner: Boolean) {
        if (winner) winnerBadge.show()
        else winnerBadge.gone()
    }

    @ModelProp
    fun isEasterWinner(winner: Boolean) {
        if (winner) easterWinnerBadge.show()
        else easterWinnerBadge.gone()
    }

    @ModelProp
    fun isHost(host: Boolean?) {
        // A null host value is treated as false and hides the badge.
        if (host == true) hostBadge.show()
        else hostBadge.gone()
    }

    @ModelProp
    fun isVerified(verified: Boolean) {
        if (verified) verifiedBadge.show()
        else verifiedBadge.gone()
    }

    @CallbackProp
    fun setUserAvatarClickListener(listener: View.OnClickListener?) {
        // Passing null removes the avatar's listener.
        userAvatar.setOnClickListener(listener)
    }

    @CallbackProp
    fun setStoryClickListener(listener: View.OnClickListener?) {
        root.setOnClickListener(listener)
    }

    @AfterPropsSet
    fun afterPropsSet() {
        progressView.update()
    }

    private fun resizeAndSetAvatar(url: String) { // resize avatar image to 150x150
        // The current controller goes to the helper with the target size, and the controller it
        // returns replaces it.
        userAvatar.controller =
            ImageResizeHelper.resize(url, userAvatar.controller, 150, 150)
    }

}
