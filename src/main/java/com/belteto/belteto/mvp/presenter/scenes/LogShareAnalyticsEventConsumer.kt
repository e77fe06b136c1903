/*
 * Builds a "Shared Story" analytics event and sends it to Amplitude, then records it as the last
 * action in Crashlytics. The story id comes from the constructor, and the other fields come from
 * the emitted FeedStoryModel.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.amplitude.api.Amplitude
import com.bixlabs.bkotlin.attempt
import com.crashlytics.android.Crashlytics
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.global.globalCurrentUser

import io.reactivex.functions.Consumer

import org.json.JSONObject

private class LogShareAnalyticsEventConsumer(private val storyId: String) : Consumer<FeedStoryModel> {

    override fun accept(storyElement: FeedStoryModel) {
        // Lines revealed come from the global current user's per-story map, so with no user or no
        // entry for this id the value is 0.
        val linesRevealed = globalCurrentUser?.linesRevealed?.get(storyId) ?: 0
        val params = mutableMapOf<String, Any?>(
            "story_id" to storyId,
            "title" to storyElement.title,
            "author_username" to storyElement.username,
            "author_user_id" to storyElement.hostId,
            "category" to storyElement.category,
            "comment_count" to storyElement.commentsCount,
            "vote_count" to storyElement.votesCount,
            "lines_read" to linesRevealed
        )
        // series_id is added only for stories that isSeries reports as belonging to a series.
        if (storyElement.isSeries()) {
            params["series_id"] = storyElement.series
        }
        // line_count is included only when positive, so a story reporting 0 lines leaves the key
        // out.
        if (storyElement.linesCount > 0) {
            params["line_count"] = storyElement.linesCount
        }
        // The Amplitude and Crashlytics calls run inside attempt, so a failure there is wrapped.
        attempt {
            if (params != null) {
                Amplitude.getInstance().logEvent(
                    "Shared Story",
                    JSONObject(params)
                )
            } else {
                Amplitude.getInstance().logEvent("Shared Story")
            }
            Crashlytics.setString("last action", "Shared Story")
        }
    }

}
