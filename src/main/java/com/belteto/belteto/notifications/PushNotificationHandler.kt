/*
 * Handles taps on OneSignal notifications. It stores the payload's additional data in a shared
 * companion field. If the app is in the foreground, it forwards that data as a React Native event
 * on the app bus. Otherwise it relaunches the splash activity. The background path puts no extras
 * on the intent, so the launched screen can learn of the tap only through the stored field. The
 * EXTRA_ constants are key names for notification extras, and none is read in this class.
 */
package com.belteto.belteto.notifications

import android.content.Intent
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.newTask
import com.bixlabs.bkotlin.reorderToFront
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.belteto.belteto.App
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ReactNativeEvent
import com.belteto.belteto.ui.activities.SplashActivity
import org.json.JSONObject

class PushNotificationHandler : OneSignal.NotificationOpenedHandler{

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_POST_ID = "post.id"
        const val EXTRA_POST_MONGO_ID = "post._id"
        const val EXTRA_POST_HOSTID = "post.hostId"
        const val EXTRA_COMMENT_ID = "comment.id"
        const val EXTRA_COMMENT_MONGO_ID = "comment._id"
        const val EXTRA_COMMENT_OWNERUSERNAME = "comment.ownerUsername"
        const val EXTRA_COMMENT_OWNERUSERIMAGE = "comment.ownerUserimage"
        const val EXTRA_STORY_ID = "story.id"
        const val EXTRA_STORY_HOSTID = "story.hostId"
        const val EXTRA_STORY_MONGO_ID = "story._id"

        const val EXTRA_GAME_ID = "game.id"
        const val EXTRA_FOLLOWER_ID = "follower.id"
        const val EXTRA_CONTEST_ID = "contest.id"
        const val EXTRA_SERIES_ID = "series.id"

        const val EXTRA_USER_ID = "user.id"
        const val EXTRA_VIDEO_ONLY_STORY = "video.only"
        const val EXTRA_SHOW_VIDEO_FIRST = "video.first"

        const val EXTRA_SHARE_BADGE_MODEL = "share.badge.model"
        const val EXTRA_PARENT_ITEM_TYPE = "parent.item.type"


        /**
         * Overwritten on every open and never cleared here, so it holds the most recent tap's
         * data, or null before the first tap.
         */
        var notificationData: JSONObject? = null
    }

    override fun notificationOpened(result: OSNotificationOpenResult) {


        val notification = result.notification
        val data = notification.payload.additionalData
        val type = result.action.type

        notificationData = data

        if (App.isBeltetoInForeground) {
            // The JSON object is sent as its string form under the key "data", inside a bundle.
            KBus.post(ReactNativeEvent("handlePushNotification", Bundlify().apply {
                put("data", data.toString())
            }.bundle))
        }else {
            val intent = Intent(App.instance, SplashActivity::class.java)
                    .newTask()
                    .reorderToFront()

            App.instance.startActivity(intent)
        }
    }
}
