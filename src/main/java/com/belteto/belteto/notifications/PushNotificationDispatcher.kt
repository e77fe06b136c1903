/*
 * Routes a push notification by app state. In the foreground it goes onto the in-process bus. In
 * the background it starts the splash activity with the whole notification attached as an extra.
 */
package com.belteto.belteto.notifications

import android.content.Context
import android.content.Intent
import com.bixlabs.bkotlin.newTask
import com.bixlabs.bkotlin.reorderToFront
import com.belteto.belteto.ui.activities.SplashActivity

class PushNotificationDispatcher(private val appContext: Context){

    companion object {
        const val APPLICATION_STATUS_FOREGROUND = 1
        const val APPLICATION_STATUS_BACKGROUND = 2

        /**
         * Intent extra key under which the background path stores the parcelled PushNotification.
         */
        const val ARG_NOTIFICATION_EXTRAS = "notification.extras"
    }

    fun dispatchPushNotification(applicationStatus: Int, notification: PushNotification) {

        // A status other than the two constants matches no branch, so the notification is dropped.
        when (applicationStatus) {
            APPLICATION_STATUS_FOREGROUND  -> PushNotificationBus.postPushNotification(notification)
            APPLICATION_STATUS_BACKGROUND  -> {

                val intent = Intent(appContext, SplashActivity::class.java)
                        .newTask()
                        .reorderToFront()
                        .putExtra(ARG_NOTIFICATION_EXTRAS, notification)


                appContext.startActivity(intent)
            }
        }
    }




}
