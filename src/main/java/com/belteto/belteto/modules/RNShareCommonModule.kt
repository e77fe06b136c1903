/*
 * Turns a React Native share request into an Android share chooser and logs the share to
 * analytics. The JavaScript side calls shareTapped with a map; the method reads its values, asks
 * ShareHelper for a share URL, and inside that URL callback builds an email-typed send intent plus
 * labelled plain-text intents for matched social and messaging apps, logs an "Item Shared" event
 * and opens the chooser. The shareTappedRunning flag is shared between the call and the callback
 * so that one share runs at a time. logAnalytics separately loads a full story through an Rx
 * interactor and logs a "Shared Story" event with its details.
 */
package com.belteto.belteto.modules

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.LabeledIntent
import com.amplitude.api.Amplitude
import com.bixlabs.bkotlin.attempt
import com.crashlytics.android.Crashlytics
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.utils.ShareHelper
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.modules.base.BaseReactRxModule
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import org.json.JSONObject
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * With a null activity no HUD is shown and the chooser is never started, though the share URL is
 * still requested and the share event still logged.
 */
class RNShareCommonModule(
        val reactContext: ReactApplicationContext,
        val activity: Activity?) : BaseReactRxModule(reactContext) {

    /**
     * Resolved through Kodein's instance() delegate; only logAnalytics uses it.
     */
    private val getCompleteStoryInteractor: GetCompleteStoryInteractor by instance()

    private var shareTappedRunning = false

    /**
     * The JavaScript side reaches this module by this name, not by the class name.
     */
    override fun getName(): String {
        return "RNShareMethods"
    }

    @ReactMethod
    fun shareTapped(shareData: ReadableMap) {
        // A second tap is ignored while this flag is set; it is cleared inside the share-URL
        // callback, just before the chooser opens, or at once when a checked value is null.
        if (!shareTappedRunning) {
            shareTappedRunning = true
            (activity as? HudProviderActivity)?.showHUD()

            // Each value falls back to an empty string when its key is absent, so a null can only
            // come from a key that is present but holds null; the variables keep their own names,
            // e.g. coverImage holds canonicalIdentifier.
            val coverImage = if (shareData.hasKey("canonicalIdentifier")) shareData.getString("canonicalIdentifier") else ""
            val description = if (shareData.hasKey("desktopPath")) shareData.getString("desktopPath") else ""
            val title = if (shareData.hasKey("fullDesktopPath")) shareData.getString("fullDesktopPath") else ""
            val ogTag = if (shareData.hasKey("title")) shareData.getString("title") else ""
            val matureContent = if (shareData.hasKey("imageUrl")) shareData.getString("imageUrl") else ""
            val isPrivate = if (shareData.hasKey("sharingCaption")) shareData.getString("sharingCaption") else ""

            // These two default to null instead, which later selects the fallback body and
            // subject.
            val emailSubject = if (shareData.hasKey("subject")) shareData.getString("subject") else null
            val emailBody = if (shareData.hasKey("emailBody")) shareData.getString("emailBody") else null

            val sharedType = if (shareData.hasKey("type")) shareData.getString("type") else ""
            val hostID = if (shareData.hasKey("hostID")) shareData.getString("hostID") else ""

            // The item id is the last path segment of the canonical identifier
            val id = attempt { coverImage?.split("/")?.last() }.value
            val isStory = attempt { coverImage?.split("/")?.first() }.value == "web_stories"

            // hostID, emailSubject and emailBody are outside this check, so a null in them does
            // not stop the share.
            if (coverImage != null && description != null && title != null && isPrivate != null && ogTag != null
                    && matureContent != null && sharedType != null) {
                // The lambda runs once ShareHelper has a URL; everything up to opening the
                // chooser, including clearing the busy flag, happens inside it.
                ShareHelper.shareFromReactNative(reactContext.applicationContext, coverImage, description, ogTag, isPrivate, matureContent, sharedType, title) { shareUrl: String ->
                    (activity as? HudProviderActivity)?.hideHUD()
                    // Example: isPrivate "Read this" and URL U give "Read this U"; with emailBody
                    // "Hi" the email body becomes "Hi U", while the social targets always get
                    // shareText.
                    val shareText = isPrivate + " " + shareUrl
                    var bodyText = shareText
                    if (emailBody != null) {
                        bodyText = emailBody + " " + shareUrl
                    }
                    // Create ACTION_SEND Intent
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    // Need to define an object which we want to share
                    intent.putExtra(Intent.EXTRA_TEXT, bodyText)
                    // The subject falls back to the isPrivate text when no subject key was sent.
                    intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject ?: isPrivate)
                    // Setting MIME type
                    intent.type = "message/rfc822"
                    val packageManager = reactContext.packageManager
                    // This plain-text intent is only used to query installed share targets and is
                    // never started.
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"

                    // The chooser wraps the email-typed intent, while the query below uses the
                    // plain-text type, so apps that do not accept message/rfc822 are still found.
                    val chooserIntent = Intent.createChooser(intent, "Choose destination")
                    val resInfo = packageManager.queryIntentActivities(shareIntent, 0)

                    val targetedShareIntents = ArrayList<LabeledIntent>()

                    // Packages are matched by substring and the branches are tested in order, so a
                    // package name containing both android.email and twitter takes the email
                    // branch.
                    for (info in resInfo) {
                        val packageName = info.activityInfo.packageName
                        if (packageName.contains("android.email")) {
                            // matched the stock email app
                            intent.`package` = packageName
                        } else if (packageName.contains("android.gm")) {
                            // Gmail gets no targeted intent
                        } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("whatsapp") || packageName.contains("instagram")) {
                            val targetedShare = Intent()
                            targetedShare.component = ComponentName(packageName, info.activityInfo.name)
                            targetedShare.action = Intent.ACTION_SEND
                            targetedShare.type = "text/plain"
                            targetedShare.putExtra(Intent.EXTRA_TEXT, shareText)
                            // Label and icon come from the resolved activity, so the chooser shows
                            // these entries as the app itself.
                            targetedShareIntents.add(LabeledIntent(targetedShare, packageName, info.loadLabel(packageManager), info.icon))
                        }
                    }

                    val extraIntents = targetedShareIntents.toTypedArray()
                    // Logged before the chooser opens, so the event records that the picker was
                    // shown, not which app the user picks.
                    logShareOnAnalytics(sharedType, id, "andoridPicker", hostID, ogTag)
                    // Cleared before startActivity, so the flag is reset even if starting the
                    // chooser throws.
                    shareTappedRunning = false
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
                    activity?.startActivity(chooserIntent)
                }
            } else {
                // No callback will run on this path, so the flag and HUD are reset at once.
                shareTappedRunning = false
                (activity as? HudProviderActivity)?.hideHUD()
            }
        }
    }

    /**
     * Builds one flat property map and logs it as a single Amplitude event; attempt wraps both
     * calls so an analytics failure does not reach the share flow, and Crashlytics records it as
     * the last action.
     */
    private fun logShareOnAnalytics(
            type: String,
            id: String?,
            method: String,
            hostID: String?,
            title: String) {
        val eventProperties = mutableMapOf(
                "type" to type,
                "hostID" to hostID,
                "id" to id,
                "method" to method,
                "title" to title)

        attempt {
            Amplitude.getInstance().logEvent("Item Shared", JSONObject(eventProperties as MutableMap<*, *>))

            Crashlytics.setString("last action", "Item Shared")
        }
    }

    /**
     * Does nothing unless isStory is true; itemIds is passed to the interactor as the story id.
     */
    private fun logAnalytics(itemIds: String, isStory: Boolean) {
        if (isStory) {
            val param = InteractorParams.create().apply { putString("story.id", itemIds) }
            // The load runs on an IO thread with results delivered on the main thread; errors are
            // logged only when a Timber tree is planted.
            val subscription = getCompleteStoryInteractor
                    .build(param)
                    .fromIoToMainThread()
                    .doOnError { throwable: Throwable ->
                        if (Timber.treeCount() > 0) {
                            Timber.e(throwable, "Error in RNShareCommonModule::logAnalytics")
                        }
                    }
                    .subscribe { story ->
                        val linesRead = globalCurrentUser?.linesRevealed?.get(story.id) ?: 0

                        val eventProperties = mutableMapOf<String, Any?>(
                                "story_id" to story.id,
                                "title" to story.title,
                                "author_username" to story.username,
                                "author_user_id" to story.hostId,
                                "category" to story.category,
                                "comment_count" to story.commentsCount,
                                "vote_count" to story.votesCount,
                                "lines_read" to linesRead)

                        // Optional keys are added only when they apply: series_id for a series,
                        // and line_count when the story has at least one line, so linesCount 0
                        // leaves it out.
                        if (story.isSeries()) {
                            eventProperties["series_id"] = story.series
                        }
                        if (story.linesCount > 0) {
                            eventProperties["line_count"] = story.linesCount
                        }

                        attempt {
                            Amplitude.getInstance().logEvent("Shared Story", JSONObject(eventProperties as MutableMap<*, *>))

                            Crashlytics.setString("last action", "Shared Story")
                        }
                    }

            // The subscription is registered with the base class's composition rather than held in
            // this module.
            addDisposableToComposition(subscription)
        }
    }
}
