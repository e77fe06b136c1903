/*
 * A full-width user row with an avatar, a username and an optional badge, all bound through Epoxy
 * props. The avatar prop always sets a random avatar first. Only a non-null URL then loads a 150
 * by 150 resized image over it. The badge follows the user's role. Two recycle hooks release the
 * image controller, and clear also resets the placeholder and badge, so a reused row does not show
 * the previous user.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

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
import com.belteto.belteto.common.extensions.setRandomAvatarPicture
import com.belteto.belteto.common.utils.ImageResizeHelper
import com.belteto.belteto.common.utils.UserHelper

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class SimpleUserItem(context: Context) : FrameLayout(context) {

    @BindView(R.id.item_subscribed_user_item_root) lateinit var root: ConstraintLayout
    @BindView(R.id.item_subscribed_user_avatar) lateinit var avatar: SimpleDraweeView
    @BindView(R.id.item_subscribed_user_username) lateinit var usernameTextView: TextView
    @BindView(R.id.item_subscribed_user_badge_verified) lateinit var verifiedBadge: ImageView

    init {
        ButterKnife.bind(this, View.inflate(context, R.layout.item_simple_user_item, this))
    }

    @ModelProp
    fun setUserAvatar(url: String?) {
        // This runs for every call, so a null URL leaves the random avatar as the only image.
        avatar.setRandomAvatarPicture()
        if (url != null) {
            resizeAndSetAvatar(url)
        }
    }

    @ModelProp
    fun setUserName(username: String) {
        usernameTextView.text = username
    }

    /**
     * Moderator is checked before verified. A user who is both gets the moderator icon, and a user
     * who is neither gets a hidden badge.
     */
    @ModelProp
    fun isVerifiedOrModerator(userId: String) {
        val isModerator = UserHelper.isModerator(userId)
        val isVerified = UserHelper.isVerified(userId)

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

    /**
     * Epoxy calls this and clear() when the view is recycled, and both drop the controller.
     */
    @OnViewRecycled
    fun onViewRecycled() {
        avatar.controller = null
    }

    @CallbackProp
    fun setItemClickListener(listener: View.OnClickListener?) {
        root.setOnClickListener(listener)
    }

    @OnViewRecycled
    fun clear() {
        avatar.hierarchy.setPlaceholderImage(null)
        avatar.controller = null
        verifiedBadge.gone()
    }

    private fun resizeAndSetAvatar(url: String) {
        // The current controller and the 150 by 150 size are passed in, and the returned
        // controller replaces the current one.
        avatar.controller = ImageResizeHelper.resize(url, avatar.controller, 150, 150)
    }
}
