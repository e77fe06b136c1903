/*
 * Decides for each incoming OneSignal notification whether to suppress its default display; only
 * new-conversation messages arriving while the app is in the foreground are claimed here.
 */
package com.belteto.belteto.notifications;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONException;

/**
 * onesignal notification extender service
 */
public class NotificationExtender extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();
        String type = "";
        try {
            type = receivedResult.payload.additionalData.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing or non-string type key leaves the empty default, so such notifications return
        // false and display normally.
        return type.equals("NEW_CONVERSATION_MESSAGE") && receivedResult.isAppInFocus;
    }
}
