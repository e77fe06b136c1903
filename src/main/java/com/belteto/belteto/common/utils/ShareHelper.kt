/*
 * Builds Branch short share links for stories, series, a badge, user profiles and requests from
 * React Native. Each public method fills a BranchUniversalObject with identifier, title,
 * description, image and custom metadata. It also fills a LinkProperties with a desktop fallback
 * URL and the share feature, then passes both to generateBranchLinkUrl. That method asks Branch
 * for a short URL and passes it to the caller's callback. If Branch reports an error, the error is
 * only logged and the callback is never called.
 */
package com.belteto.belteto.common.utils

import android.content.Context
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.canonicalSharePath
import com.belteto.belteto.domain.models.feed.hasVideo
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.domain.models.series.SeriesModel
import com.belteto.belteto.global.globalCurrentUser
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import timber.log.Timber

object ShareHelper {
    /**
     * Used by shareFromReactNative and shareUserProfile when the given image URL fails
     * isNotBlankOrEmpty.
     */
    private const val DEFAULT_IMAGE_URL = "https://cdn.videoshare.example/special/share_default.png"

    fun shareStory(context: Context, story: FeedStoryModel, callback: (url: String) -> Unit) {
        Timber.i("Sharing story")
        val branchObj = BranchUniversalObject().apply {
            canonicalIdentifier = story.canonicalSharePath
            title = story.title
            setContentDescription("by ${story.username}")
            setContentImageUrl(story.thumbnail)
            // A videoOnly entry is added to the metadata only for stories whose videoOnly flag is
            // set.
            contentMetadata = generateContentMetadata(story.videoOnly)
        }

        val linkProperties = LinkProperties().apply {
            // hasVideo is tested before isSeries, so a story that is both gets the video-details
            // path; e.g. a story with id abc and a video yields video-details/abc.
            val path = when {
                story.hasVideo() -> "video-details/${story.id}"
                story.isSeries() -> "share/${story.series}"
                else -> "share/story/${story.id}"
            }
            // The replace call always yields the www form of the host, so video stories get the
            // www host plus path and all other stories the bare host plus path.
            addControlParameter("\$desktop_url", (if (story.hasVideo()) "https://videoshare.example/".replace("https://videoshare.example/", "https://www.videoshare.example/", true) else "https://videoshare.example/") + path)
            feature = "share"
        }

        generateBranchLinkUrl(context, branchObj, linkProperties, callback)
    }

    fun shareSeries(context: Context, series: SeriesModel, callback: (url: String) -> Unit) {
        val branchObj = BranchUniversalObject().apply {
            canonicalIdentifier = "series/${series.id}"
            title = series.title
            setContentDescription("by ${series.username}")
            setContentImageUrl(series.thumbnail)
            contentMetadata = generateContentMetadata()
        }

        val linkProperties = LinkProperties().apply {
            addControlParameter("\$desktop_url", "https://videoshare.example/" + "share/" + series.id)
            feature = "share"
        }

        generateBranchLinkUrl(context, branchObj, linkProperties, callback)
    }

    fun shareEasterWinnerBadge(context: Context, storyId: String, callback: (url: String) -> Unit) {
        val branchObj = BranchUniversalObject().apply {
            // No title or description is set; the identifier uses the web_stories prefix while the
            // desktop link uses the share/story path for the same id.
            canonicalIdentifier = "web_stories/$storyId"
            setContentImageUrl("https://s3-us-west-2.amazonaws.com/manual-uploaded-images/Social%403x.png")
            contentMetadata = generateContentMetadata()
        }

        val linkProperties = LinkProperties().apply {
            addControlParameter("\$desktop_url", "https://videoshare.example/" + "share/story/" + storyId)
            feature = "share"
        }

        generateBranchLinkUrl(context, branchObj, linkProperties, callback)
    }

    fun shareFromReactNative(context: Context, canonIdentifier: String, desktopPath: String, shareTitle: String, shareCaption: String, imageUrl: String, sharedItemType: String, fullDesktopPath: String, callback: (url: String) -> Unit) {
        val branchObj = BranchUniversalObject().apply {
            this.canonicalIdentifier = canonIdentifier
            title = shareTitle
            setContentDescription(shareCaption)
            setContentImageUrl(if (imageUrl.isNotBlankOrEmpty()) imageUrl else DEFAULT_IMAGE_URL)
            contentMetadata = generateContentMetadata()
        }

        val linkProperties = LinkProperties().apply {
            // A non-blank fullDesktopPath is used as is. Otherwise a sharedItemType of profile or
            // post gets the www host plus desktopPath, and any other type gets the bare host plus
            // desktopPath. E.g. type post, desktopPath p/42 and an empty fullDesktopPath give the
            // www host followed by p/42.
            addControlParameter("\$desktop_url", if (fullDesktopPath.isNotBlankOrEmpty()) fullDesktopPath else if (sharedItemType.isNotEmpty() && (sharedItemType == "profile" || sharedItemType == "post")) ("https://videoshare.example/" + desktopPath).replace("https://videoshare.example/", "https://www.videoshare.example/", true) else "https://videoshare.example/" + desktopPath)
            feature = "share"
        }

        generateBranchLinkUrl(context, branchObj, linkProperties, callback)
    }

    fun shareUserProfile(context: Context, userKey: String, username: String, userProfilePicture: String, callback: (url: String) -> Unit) {
        val branchObj = BranchUniversalObject().apply {
            canonicalIdentifier = "profile/$userKey"
            title = username
            setContentDescription("Check out my profile on VideoShare")
            setContentImageUrl(if (userProfilePicture.isNotBlankOrEmpty()) userProfilePicture else DEFAULT_IMAGE_URL)
            contentMetadata = generateContentMetadata()
        }

        val linkProperties = LinkProperties().apply {
            // The desktop URL is the www site root alone; userKey appears only in the canonical
            // identifier.
            addControlParameter("\$desktop_url", "https://videoshare.example/".replace("https://videoshare.example/", "https://www.videoshare.example/", true))
            feature = "share"
        }

        generateBranchLinkUrl(context, branchObj, linkProperties, callback)
    }

    private fun generateBranchLinkUrl(context: Context, branchLink: BranchUniversalObject, linkProperties: LinkProperties, callback: (url: String) -> Unit) {
        // Only a null error hands url to callback; otherwise the message is logged and the caller
        // gets no call.
        branchLink.generateShortUrl(context, linkProperties) { url, error ->
            if (error == null) callback(url) else Timber.e(error.message)
        }
    }

    private fun generateContentMetadata(videoOnly: Boolean = false): ContentMetadata {
        Timber.i("generating content metadata $videoOnly")
        // With no current user, globalCurrentUser?.uid evaluates to null and that null is what
        // gets passed as userId.
        return ContentMetadata().addCustomMetadata("userId", globalCurrentUser?.uid).also {
            if (videoOnly) it.addCustomMetadata("videoOnly", "true")
        }
    }
}
