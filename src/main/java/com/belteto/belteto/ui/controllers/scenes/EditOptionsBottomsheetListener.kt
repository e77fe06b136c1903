/*
 * Reacts to the edit-options bottom sheet. Show writers acts at once, while publish pops the
 * current controller off the router after a delay of 800. Any other item id does nothing.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.MenuItem
import com.bixlabs.bkotlin.safeRunDelayedOnUiThread
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener
import com.belteto.belteto.R

internal class EditOptionsBottomsheetListener(private val controller: WriteStoryController): BottomSheetItemClickListener{
    override fun onBottomSheetItemClick(item: MenuItem) {
        when(item.itemId){
            R.id.action_show_writers -> controller.showWriters()
            R.id.action_publish -> controller.context.safeRunDelayedOnUiThread(800) { controller.router.popCurrentController() }
        }
    }

}
