/*
 * On click, calls the controller's handleBack and, 200 ms later on the main looper, pushes a
 * WriteStorySeriesHomeController onto the controller's router with a vertical transaction.
 */
package com.belteto.belteto.ui.controllers

import android.os.Handler
import android.view.View
import com.bixlabs.bkotlin.attempt
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.controllers.scenes.WriteStorySeriesHomeController

class WriteStoryMenuClickListener(private val controller: HomeController) : View.OnClickListener {
    override fun onClick(v: View?) {
        controller.handleBack()
        Handler(controller.context.mainLooper).postDelayed({
            attempt {
                // Each click builds a new WriteStorySeriesHomeController instance.
                controller.router.pushController(TransactionHelper.generateVerticalTransaction(WriteStorySeriesHomeController()))
            }
        }, 200)
    }
}
