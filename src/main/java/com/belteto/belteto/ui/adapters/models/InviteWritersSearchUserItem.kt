/*
 * Epoxy row view for a user in the writer-invite search list, with an avatar, a username, a check
 * mark for selection, a moderator or verified badge and a click handler on the whole row. The
 * layout is inflated and bound in init, before any @ModelProp or @CallbackProp setter runs. On
 * each bind Epoxy pushes the avatar url, name, checked state, userId and listener through the
 * setters. onViewRecycled clears only the avatar and badge; the check mark is reset by the next
 * setIsChecked call.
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
import com.bixlabs.bkotlin.hide
import com.bixlabs.bkotlin.show
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.setRandomAvatarPicture
import com.belteto.belteto.common.utils.ImageResizeHelper
import com.belteto.belteto.common.utils.UserHelper

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class InviteWritersSearchUserItem(context: Context) : FrameLayout(context) {
    @BindView(R.id.item_search_writer_avatar) lateinit var userAvatar: SimpleDraweeView
    @BindView(R.id.item_search_writer_check) lateinit var checkImage: ImageView
    @BindView(R.id.item_search_writer_username) lateinit var usernameTextView: TextView
    @BindView(R.id.item_search_writer_root) lateinit var root: ConstraintLayout
    @BindView(R.id.item_search_writer_badge_verified) lateinit var verifiedBadge: ImageView

    init {
        ButterKnife.bind(this, inflate(context, R.layout.item_search_writer, this))
    }

    @ModelProp
    fun setUserAvatar(url: String?) {
        // A null url keeps the random avatar. Otherwise the remote image is resized and replaces
        // it.
        userAvatar.setRandomAvatarPicture()
        url?.run {
            resizeAndSetAvatar(url)
        }
    }

    @ModelProp
    fun setUserName(username: String) {
        usernameTextView.text = username
    }

    @ModelProp
    fun setIsChecked(status: Boolean) {
        // Unlike the badge, which uses gone, the check uses hide, so the row keeps the same layout
        // whether it is selected or not.
        if(status) checkImage.show() else checkImage.hide()
    }

    // The moderator badge takes precedence over the verified badge.
    @ModelProp
    fun isVerifiedOrModerator(userId: String) {

        // Moderator status is checked before verified status, so a user who is both shows only the
        // moderator icon.
        val isModerator = UserHelper.isModerator(userId)

        val isVerified = UserHelper.isVerified(userId)

        if (isModerator) {
            verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ic_moderator))
            verifiedBadge.show()
        } else if (isVerified) {
            verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ic_verified))
            verifiedBadge.show()
        } else {
            verifiedBadge.gone()
        }

    }

    @CallbackProp
    fun setItemClickListener(listener: View.OnClickListener?) {
        // The listener is set on the root so a tap anywhere on the row triggers it. A null
        // listener removes the previous one.
        root.setOnClickListener(listener)
    }

    @OnViewRecycled
    fun onViewRecycled() {
        userAvatar.hierarchy.setPlaceholderImage(null)
        // Nulling the controller cancels the link to the last image so a reused row does not show
        // a stale avatar.
        userAvatar.controller = null
        verifiedBadge.gone()
    }

    private fun resizeAndSetAvatar(url: String) = ImageResizeHelper.run {
        // The avatar is requested at 150 by 150. The current controller is passed in, and the one
        // returned is installed.
        userAvatar.controller = resize(url,userAvatar.controller,150,150)
    }
}
