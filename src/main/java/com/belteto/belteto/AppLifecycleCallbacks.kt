/*
 * Tracks screen visibility by setting App's companion flags on resume and clearing them on pause,
 * for HomeActivity and the ad SDK's VideoPlayerActivity. It also clears Fresco's memory caches
 * when a HomeActivity is destroyed. The created, started, save-state and stopped callbacks do
 * nothing.
 */
package com.belteto.belteto

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.appodeal.ads.VideoPlayerActivity
import com.facebook.drawee.backends.pipeline.Fresco
import com.belteto.belteto.ui.activities.HomeActivity

class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity?) {
        if (activity is HomeActivity) {
            App.isBeltetoInForeground = true
        }

        if (activity is VideoPlayerActivity) {
            App.isVideoPlayerInForeground = true
        }
    }

    override fun onActivityPaused(activity: Activity?) {
        if (activity is HomeActivity) {
            App.isBeltetoInForeground = false
        }

        if (activity is VideoPlayerActivity) {
            App.isVideoPlayerInForeground = false
        }
    }

    override fun onActivityDestroyed(activity: Activity?) {
        // Only the activity type is checked, so this runs for every HomeActivity destruction,
        // including recreation after a configuration change.
        if (activity is HomeActivity) {
            // clear memory when app activity is destroyed
            Fresco.getImagePipeline().clearMemoryCaches()
        }
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity?) {

    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

    }

    override fun onActivityStopped(activity: Activity?) {

    }



}
