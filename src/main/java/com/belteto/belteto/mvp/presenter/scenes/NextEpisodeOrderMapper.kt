/*
 * Finds the current story in a series order map and carries progress and the seen flag along. It
 * also adds the next episode, if there is one, for NextEpisodeStoryLookup to fetch.
 */
package com.belteto.belteto.mvp.presenter.scenes

import io.reactivex.functions.Function

internal class NextEpisodeOrderMapper(
    private val lookup: NextEpisodeOrderLookup,
    private val progress: Double,
    private val hasSeenVideo: Boolean
) : Function<Map<Long, String>, Triple<Double, Boolean, Pair<String, String>?>> {

    // Pairs the next episode's 1-based number with its story id, or null when there is none.
    override fun apply(order: Map<Long, String>): Triple<Double, Boolean, Pair<String, String>?> {
        // The position comes from the map's value iteration order, or -1 when the story is absent.
        val currentEpisodeIndex = order.values.indexOf(lookup.story.id)
        return if (currentEpisodeIndex > -1 && currentEpisodeIndex < order.size - 1) {
            // Treats the keys as zero-based positions. For example, {0:"a",1:"b",2:"c"} with story
            // "b" gives index 1, looks up key 2 and returns ("3","c"). A missing key yields null.
            order[currentEpisodeIndex + 1L]?.let { id ->
                Triple(progress, hasSeenVideo, (currentEpisodeIndex + 2).toString() to id)
            } ?: Triple(progress, hasSeenVideo, null)
        } else {
            // The story is absent or is the last entry.
            Triple(progress, hasSeenVideo, null)
        }
    }
}
