/*
 * Enumerates why a story is being loaded, such as for editing or for showing video.
 */
package com.belteto.belteto.common.enums

enum class ReasonToLoadStory {
    REASON_GROUP_STORY,
    REASON_FEED_OPEN_STORY,
    REASON_FEED_OPEN_COMMENTS,
    REASON_FEED_OPEN_REPLIES,
    REASON_EDIT_STORY,
    REASON_SHOW_VIDEO
}
