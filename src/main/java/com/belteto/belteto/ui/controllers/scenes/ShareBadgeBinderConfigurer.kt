/*
 * Wires a ShareBadgeController's views whenever it is invoked with that controller's binder. It
 * attaches close and share listeners, each holding this configurer, and fills the description from
 * the controller. The badge image comes from the message's badgeImage URI, or, when that string is
 * empty, from a bundled drawable picked by the message's badge type. The thumbnail is set last,
 * from the message image.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.belteto.belteto.R
import com.belteto.belteto.common.enums.LastWonBadgeType
import com.belteto.belteto.domain.models.user.getBadgeType

/**
 * As a Function1 over the binder, an instance can be called like a lambda that takes the binder.
 */
internal class ShareBadgeBinderConfigurer(internal val controller: ShareBadgeController) :
    Function1<ShareBadgeController.ShareBadgeControllerBinder, Unit> {

    override fun invoke(binder: ShareBadgeController.ShareBadgeControllerBinder) {
        binder.closeButton.setOnClickListener(CloseClickListener(this))
        binder.shareButton.setOnClickListener(ShareClickListener(this))
        binder.badgeDescription.text = controller.buildBadgeDescription()
        // A non-empty badgeImage always wins, so the type mapping below runs only for an empty
        // string.
        if(controller.message.badgeImage.isNotEmpty()){
            binder.badgeImage.setImageURI(controller.message.badgeImage)
        }else {
            // No badge image URL: fall back to the bundled drawable for the badge type
            val badgeType = controller.message.getBadgeType()
            // Any badge type not listed here sets no resource, so the view keeps whatever image it
            // already had.
            when (badgeType) {
                LastWonBadgeType.CONTEST_STORY_WINNER -> binder.badgeImage.setActualImageResource(
                    R.drawable.ic_badge_winner_story_share
                )
                LastWonBadgeType.CONTEST_SERIES_WINNER -> binder.badgeImage.setActualImageResource(
                    R.drawable.ic_badge_winner_series_share
                )
                LastWonBadgeType.RECENT_STORY_WINNER -> binder.badgeImage.setActualImageResource(
                    R.drawable.ic_badge_recent_story
                )
                LastWonBadgeType.RECENT_SERIES_WINNER -> binder.badgeImage.setActualImageResource(
                    R.drawable.ic_badge_recent_series
                )
                LastWonBadgeType.TOP_STORY_WINNER -> binder.badgeImage.setActualImageResource(
                    R.drawable.ic_badge_top_story
                )
                LastWonBadgeType.TOP_SERIES_WINNER -> binder.badgeImage.setActualImageResource(
                    R.drawable.ic_badge_top_series
                )
                else -> Unit
            }
        }
        // Runs after either badge branch, so the thumbnail is set whichever source the badge used.
        binder.itemThumbnail.setImageURI(controller.message.image)
    }


}
