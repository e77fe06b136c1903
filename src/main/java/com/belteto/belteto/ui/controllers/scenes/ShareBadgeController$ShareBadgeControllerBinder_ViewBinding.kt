/*
 * Binds the five views of the share badge layout into a ShareBadgeControllerBinder and releases
 * them again. The constructor looks up each view by id and stores it in the binder's field of the
 * same name. unbind drops the held binder and nulls those same fields, and it works only once per
 * binding.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.UiThread
import butterknife.Unbinder
import butterknife.internal.Utils
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.R

// ButterKnife finds this binding by the binder's class name plus "_ViewBinding".
class `ShareBadgeController$ShareBadgeControllerBinder_ViewBinding` @UiThread constructor(target: ShareBadgeController.ShareBadgeControllerBinder, source: View) : Unbinder {
    /**
     * Nullable so that unbind can mark the binding as cleared; a second unbind then finds null and
     * throws.
     */
    private var target: ShareBadgeController.ShareBadgeControllerBinder? = target

    init {
        // A view that is missing under the id, or is of another type, makes the lookup throw, and
        // the quoted field name goes into the error message.
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.share_badge_close, "field 'closeButton'", ImageButton::class.java)
        target.shareButton = Utils.findRequiredViewAsType(source, R.id.share_badge_share, "field 'shareButton'", Button::class.java)
        target.badgeDescription = Utils.findRequiredViewAsType(source, R.id.share_badge_description, "field 'badgeDescription'", TextView::class.java)
        target.badgeImage = Utils.findRequiredViewAsType(source, R.id.share_badge_image, "field 'badgeImage'", SimpleDraweeView::class.java)
        target.itemThumbnail = Utils.findRequiredViewAsType(source, R.id.share_badge_item_thumbnail, "field 'itemThumbnail'", SimpleDraweeView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        // lateinit fields can't be set to null from Kotlin, so their public backing fields are cleared reflectively
        for (field in listOf("closeButton", "shareButton", "badgeDescription", "badgeImage", "itemThumbnail")) {
            ShareBadgeController.ShareBadgeControllerBinder::class.java.getField(field).set(target, null)
        }
    }
}
