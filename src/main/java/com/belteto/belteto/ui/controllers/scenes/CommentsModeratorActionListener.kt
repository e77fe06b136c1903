/*
 * Reacts to a tap in the moderator bottom sheet. Only item id 0 does anything: it posts a
 * banUserFromCommenting call for the stored user id to the main looper after 800 ms.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Handler
import android.view.MenuItem
import com.bixlabs.bkotlin.AttemptResult
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener

internal class CommentsModeratorActionListener(val controller: CommentsController, val userId: String) : BottomSheetItemClickListener {

    override fun onBottomSheetItemClick(item: MenuItem) {

        when (item.itemId) {
            0 -> {
                //run the action on the main thread after a short delay
                Handler(controller.context.mainLooper).postDelayed({

                    var unit: Unit? = null
                    var error: Throwable? = null
                    // Any Throwable from the ban call is caught into error instead of escaping the
                    // posted runnable, and unit is set only when the call returns normally.
                    try {
                        controller.banUserFromCommenting(userId)
                        unit = Unit
                    } catch (e: Throwable) {
                        error = e
                    }
                    AttemptResult(unit, error)
                }, 800L)
            }
        }
    }
}
