/*
 * Names storage tables or collections as string constants. Because they are const vals, each value
 * is inlined into every caller at compile time, so a changed value takes effect only where callers
 * are recompiled.
 */
package com.belteto.belteto.domain

object Tables {
    const val USERS = "users"
    const val STORIES = "stories"
    const val STORY_SECTIONS = "storySections"
    const val USER_DETAILS = "userDetails"
    /**
     * Values mix snake_case and camelCase, so each must be copied exactly as written rather than
     * derived from the constant's name.
     */
    const val ESCAPE_STORIES = "escape_stories"
    const val ESCAPE_STORY_SECTIONS = "escape_storySections"
    const val WEB_STORIES = "web_stories"
    const val WEB_STORY_SECTIONS = "web_storySections"
    const val CONTESTS = "contests"
    const val CONTEST_STORIES = "contest_stories"
    const val POLL = "poll"
    const val LIKES_COUNT = "likesCount"
    const val ALERTS = "alerts"
    const val CACHE_NEEDS_UPDATE = "cacheNeedsUpdate"
    const val COMMENTS = "comments"
    const val STORY_DETAILS = "storyDetails"
    const val VIEW_COUNTS = "viewCounts"
    const val APP_CONFIGURATION = "app_configurations"
    const val ARCHIVE_LINES_REVEALED = "archiveLinesRevealed"
    const val FORUM = "forum"
    const val LIKED_STORIES = "likedStories"
    const val READ_STORIES = "readStories"
    const val READING_STORIES = "readingStories"
    const val WRITING_STORIES = "writingStories"
    const val PUBLISHED_STORIES = "publishedStories"
    const val MODERATORS = "moderators"
    const val DISCORD_ADMINS = "discordAdmins"
    const val VERIFIED_USERS = "verifiedUsers"
    const val SERIES = "series"
    /**
     * The Room votes table takes its name from its own literal on UserVoteEntity, not from this
     * constant.
     */
    const val ITEMS_INFO = "items_info"
    const val VOTES = "votes"
    const val FOLLOWS = "follows"
    /**
     * The constant is named RECENT_STORIES but its value is "user_stories"; callers only ever see
     * the value.
     */
    const val RECENT_STORIES = "user_stories"
    const val FEEDS = "feeds"
    const val CAROUSEL = "carousel"
}
