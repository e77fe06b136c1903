/*
 * Sets FLAG_KEEP_SCREEN_ON on the current activity's window so the screen stays awake;
 * ClearLockRunnable removes the flag again.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.WindowManager

internal class PreventLockRunnable(val module: FeedMethodsModule) : Runnable {
    override fun run() {
        module.currentActivity?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
