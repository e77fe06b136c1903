/*
 * Renders the editable header of a story being written: a thumbnail with empty, uploading and
 * replace states, a title, a description, a cost and the author's avatar with a badge. Epoxy
 * drives it through the @ModelProp setters, which send the thumbnail into one of three private
 * state methods that show or hide the camera icon, overlay text, progress bar and replace icon.
 * setUserCanReplace stores the shared flag userCanChangeImage, and setWriteStoryThumbnail reads
 * it, so the overlay shown depends on which of those setters ran last. The click listeners are
 * attached to separate child views.
 */
package com.belteto.belteto.ui.adapters.models

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.hide
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.bixlabs.bkotlin.show
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R
import com.belteto.belteto.common.utils.ImageResizeHelper
import com.belteto.belteto.common.utils.UserHelper
import com.belteto.belteto.domain.models.user.UserModel

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class WriteStoryThumbnail(context: Context) : FrameLayout(context) {

    @BindView(R.id.write_story_thumbnail_container)
    lateinit var root: RelativeLayout

    @BindView(R.id.write_story_thumbnail)
    lateinit var thumbnail: SimpleDraweeView

    @BindView(R.id.write_story_thumbnail_title)
    lateinit var title: TextView

    @BindView(R.id.write_story_thumbnail_description)
    lateinit var description: TextView

    @BindView(R.id.write_story_thumbnail_blaze_cost)
    lateinit var blazeCost: TextView

    @BindView(R.id.write_story_thumbnail_text)
    lateinit var thumbnailText: TextView

    @BindView(R.id.write_story_camera_image)
    lateinit var thumbnailCamera: ImageView

    @BindView(R.id.write_story_camera_image_replace)
    lateinit var thumbnailReplaceView: ImageView

    @BindView(R.id.write_story_thumbnail_upload_progressbar)
    lateinit var uploadProgressBar: ProgressBar

    @BindView(R.id.write_story_thumbnail_blaze_cost_container)
    lateinit var blazeCostContainer: FrameLayout

    @BindView(R.id.write_story_user_avatar)
    lateinit var userAvatar: SimpleDraweeView

    @BindView(R.id.write_story_user_avatar_verified)
    lateinit var verifiedBadge: ImageView

    /**
     * Holds the replace permission for later thumbnail updates. It stays false until
     * setUserCanReplace receives a non-null value.
     */
    private var userCanChangeImage = false

    init {
        val view = View.inflate(context, R.layout.item_write_story_thumbnail, this)
        // The lateinit views are bound here, right after inflation, so any setter that touches
        // them before this point would throw.
        ButterKnife.bind(this, view)

        // Starts in the empty state without the camera prompt, because the replace permission is
        // not known yet.
        setThumbnailStateNormal(false)
    }

    @ModelProp
    fun setWriteStoryThumbnail(url: String?) {
        // A null URL leaves the current image and overlay untouched, while a blank URL resets to
        // the empty state.
        if (url == null) return

        if (url.isBlank()) {
            setThumbnailStateNormal(userCanChangeImage)
        } else {
            resizeAndSetThumbnail(url)
            setThumbnailStateReplace(userCanChangeImage)
        }
    }

    @ModelProp
    fun setUserCanReplace(value : Boolean?) {
        if (value == null) return

        userCanChangeImage = value
        // This always switches to the replace state, which hides the camera prompt and overlay
        // text whatever image is showing.
        setThumbnailStateReplace(userCanChangeImage)
    }

    @ModelProp
    fun setProgressVisibility(visible: Boolean?) {
        // Only true enters the uploading state. False or null do nothing, so leaving that state
        // depends on a later thumbnail or permission call.
        if (visible != true) return

        setThumbnailStateUploading()
    }

    @ModelProp
    fun setTitle(value: String?) {
        // Null, empty and blank titles all fall back to the hint text.
        if (value == null || !value.isNotBlankOrEmpty) {
            title.text = context.getString(R.string.write_story_title_hint)
            return
        }

        title.text = value
    }

    @ModelProp
    fun setDescription(value: String?) {
        if (value == null || !value.isNotBlankOrEmpty) {
            description.text = context.getString(R.string.write_story_description_hint)
            return
        }

        description.text = value
    }

    @ModelProp
    fun setBlazeCost(value: Long?) {
        // Negative values mean the cost is unset. For example, -1 shows the hint, 0 shows the free
        // label and 25 shows "25".
        if (value == null || value <= -1) {
            blazeCost.text = context.getString(R.string.write_story_blaze_cost_hint)
            return
        }

        if (value == 0L) {
            blazeCost.text = context.getString(R.string.write_story_blaze_cost_free)
        } else {
            blazeCost.text = value.toString()
        }
    }

    @ModelProp
    fun setUser(user: UserModel?) {
        if (user == null) {
            userAvatar.gone()
            verifiedBadge.gone()
        } else {
            // Both roles are looked up by uid, and the moderator badge takes precedence when a
            // user is both.
            val isModerator = UserHelper.isModerator(user.uid)
            val isVerified = UserHelper.isVerified(user.uid)

            // When the user has no image, the avatar keeps whatever controller it already had.
            if (user.userImage.isNotBlankOrEmpty) {
                resizeAndSetUserThumbnail(user.userImage)
            }

            if (isModerator) {
                verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ic_moderator))
                verifiedBadge.show()
            } else if (isVerified) {
                verifiedBadge.setImageDrawable(context.getDrawable(R.drawable.ic_verified))
                verifiedBadge.show()
            } else {
                verifiedBadge.gone()
            }

            userAvatar.show()
        }
    }

    @ModelProp
    fun setShouldDisplayBlazeCost(display: Boolean) {
        if (display) {
            blazeCostContainer.show()
        } else {
            blazeCostContainer.gone()
        }
    }

    @CallbackProp
    fun setThumnailClickListener(listener: OnClickListener?) {
        root.setOnClickListener(listener)
    }

    @CallbackProp
    fun setTitleClickListener(listener: OnClickListener?) {
        title.setOnClickListener(listener)
    }

    @CallbackProp
    fun setDescriptionClickListener(listener: OnClickListener?) {
        description.setOnClickListener(listener)
    }

    @CallbackProp
    fun setBlazeCostClickListener(listener: OnClickListener?) {
        blazeCostContainer.setOnClickListener(listener)
    }

    private fun resizeAndSetThumbnail(imageUri: String) {
        // Passes the current controller along with a 400x225 target, which is a 16:9 size.
        thumbnail.controller = ImageResizeHelper.resize(imageUri, thumbnail.controller, 400, 225)
    }

    private fun resizeAndSetUserThumbnail(imageUri: String) {
        // The avatar is requested at a square 150x150.
        userAvatar.controller = ImageResizeHelper.resize(imageUri, userAvatar.controller, 150, 150)
    }

    /**
     * Only the progress bar and the uploading text stay visible, with both camera and replace
     * icons hidden.
     */
    private fun setThumbnailStateUploading() {
        thumbnailReplaceView.hide()
        thumbnailCamera.hide()
        thumbnailText.text = context.getString(R.string.controller_scene_write_story_thumbnail_text_uploading)
        thumbnailText.show()
        uploadProgressBar.show()
    }

    /**
     * Hides the progress bar and the empty-state prompt. The replace icon appears only when the
     * flag passed in is true.
     */
    private fun setThumbnailStateReplace(userCanReplace : Boolean) {
        uploadProgressBar.hide()
        thumbnailCamera.hide()
        thumbnailText.hide()
        if(userCanReplace)
            thumbnailReplaceView.show()
        else
            thumbnailReplaceView.hide()
    }

    private fun setThumbnailStateNormal(userIsHost : Boolean) {
        thumbnail.setImageURI("")
        uploadProgressBar.hide()
        thumbnailReplaceView.hide()
        // The camera icon and the prompt text appear only when the caller passes true. The setters
        // pass userCanChangeImage here, and the constructor passes false.
        if(userIsHost) {
            thumbnailCamera.show()
            thumbnailText.text = context.getString(R.string.controller_scene_write_story_thumbnail_text_normal)
            thumbnailText.show()
        }
        else
        {
            thumbnailCamera.hide()
            thumbnailText.hide()
        }
    }
}
