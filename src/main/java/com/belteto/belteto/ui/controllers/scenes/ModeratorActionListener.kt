/*
 * Handles taps on a moderator bottom sheet: choosing the item with id 0 posts a
 * ModeratorBanRunnable to the main looper 800 ms later, a delay named for the exit animation, and
 * any other item does nothing.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Handler
import android.view.MenuItem
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener

internal class ModeratorActionListener(
  val outer: CommentRepliesController,
  val userId: String
) : BottomSheetItemClickListener
{
    public override fun onBottomSheetItemClick(item: MenuItem): Unit
    {
        if (item.getItemId() == BAN_SHEET_ID)
        {
            Handler(outer
                .context
                .getMainLooper())
                .postDelayed(ModeratorBanRunnable(this),
                    EXIT_ANIM_DELAY.toLong())
        }
    }
    companion object
    {
        private val BAN_SHEET_ID: Int = 0
        private val EXIT_ANIM_DELAY: Int = 800
    }
}
