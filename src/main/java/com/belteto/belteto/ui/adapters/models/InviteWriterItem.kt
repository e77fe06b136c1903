/*
 * Epoxy row view for one writer, showing an avatar, a name and an optional moderator or verified
 * badge. The init block inflates the layout into this FrameLayout and binds the child views, so
 * every setter relies on init having run first. Epoxy calls the @ModelProp setters on each bind.
 * Before the view is reused, it calls onViewRecycled to drop the avatar image and hide the badge,
 * so a reused row starts without the previous user's image or badge.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.OnViewRecycled
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.setRandomAvatarPicture
import com.belteto.belteto.common.utils.ImageResizeHelper
import com.belteto.belteto.common.utils.UserHelper

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class InviteWriterItem(context: Context) : FrameLayout(context) {
    @BindView(R.id.item_writer_user_avatar) lateinit var avatar: SimpleDraweeView
    @BindView(R.id.item_writer_text) lateinit var textView: TextView
    @BindView(R.id.item_writer_root) lateinit var root: ConstraintLayout
    @BindView(R.id.item_writer_badge_verified) lateinit var verifiedBadge: ImageView

    init {
        // Inflating with this as the parent attaches the layout directly; binding must happen here
        // because the lateinit fields throw if read before it.
        ButterKnife.bind(this, inflate(context, R.layout.item_writer, this))
    }

    @ModelProp
    fun setUserAvatar(url: String?) {
        // The random avatar is set first so a null url still leaves a picture. A non-null url then
        // replaces it with the resized remote image.
        avatar.setRandomAvatarPicture()
        url?.run {
            resizeAndSetAvatar(url)
        }
    }

    @ModelProp
    fun setWriterUserName(text: String) {
        this.textView.text = text
    }

    // The moderator badge takes precedence over the verified badge.
    @ModelProp
    fun isVerifiedOrModerator(userId: String) {

        // Both flags are looked up by userId on every bind rather than stored on the view.
        val isModerator = UserHelper.isModerator(userId)

        val isVerified = UserHelper.isVerified(userId)

        if (isModerator) {
            verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ic_moderator))
            verifiedBadge.show()
        } else if (isVerified) {
            verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ic_verified))
            verifiedBadge.show()
        } else {
            // gone, not hide, so an unbadged row takes no space for the icon.
            verifiedBadge.gone()
        }

    }

    @OnViewRecycled
    fun onViewRecycled() {
        avatar.hierarchy.setPlaceholderImage(null)
        // Clearing the controller detaches the old image request so a recycled row cannot briefly
        // show the previous user's avatar.
        avatar.controller = null
        verifiedBadge.gone()
    }

    private fun resizeAndSetAvatar(url: String) = ImageResizeHelper.run {
        // Asks for a 150 by 150 image and installs the controller that resize returns in place of
        // the current one.
        avatar.controller = resize(url,avatar.controller,150,150)
    }
}
