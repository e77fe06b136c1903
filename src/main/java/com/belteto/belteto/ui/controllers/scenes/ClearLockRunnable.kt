/*
 * Clears FLAG_KEEP_SCREEN_ON on the current activity's window so the screen may turn off; a null
 * activity or window skips it.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.WindowManager

internal class ClearLockRunnable(val module: FeedMethodsModule) : Runnable {
    override fun run() {
        module.currentActivity?.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
