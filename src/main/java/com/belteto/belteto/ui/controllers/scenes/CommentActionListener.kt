/*
 * Reacts to a tap in the comment actions bottom sheet. Only item id 0 does anything: it posts a
 * reportComment call for the stored comment id to the main looper after 800 ms.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Handler
import android.view.MenuItem
import com.bixlabs.bkotlin.AttemptResult
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener

internal class CommentActionListener(val controller: CommentsController, val commentId: String) : BottomSheetItemClickListener {

    override fun onBottomSheetItemClick(item: MenuItem) {

        when (item.itemId) {
            0 -> {
                //run the action on the main thread after a short delay
                Handler(controller.context.mainLooper).postDelayed({

                    var unit: Unit? = null
                    var error: Throwable? = null
                    // A Throwable from reportComment is caught, which leaves unit null and sets
                    // error; on success unit is Unit and error stays null.
                    try {
                        controller.reportComment(commentId)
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
