/*
 * On click, calls the controller's handleBack, then 200 ms later on the main looper calls
 * navigateToForumNewPost inside attempt.
 */
package com.belteto.belteto.ui.controllers

import android.os.Handler
import android.view.View
import com.bixlabs.bkotlin.attempt

class NewForumPostMenuClickListener(private val controller: HomeController) : View.OnClickListener {
    override fun onClick(v: View?) {
        controller.handleBack()
        Handler(controller.context.mainLooper).postDelayed({
            attempt {
                controller.navigateToForumNewPost()
            }
        }, 200)
    }
}
