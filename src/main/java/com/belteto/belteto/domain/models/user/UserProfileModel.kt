/*
 * Holds the data a user profile shows: identity, bio, follow counts, image, blaze points and award
 * flags and counters. The companion's factory builds one from a UserModel, copying each value
 * across under this class's field names.
 */
package com.belteto.belteto.domain.models.user

import com.bixlabs.bkotlin.isNotBlankOrEmpty

/**
 * The award flags default to false and the counters to 0, so a profile built directly with only
 * the seven required values shows no awards.
 */
data class UserProfileModel(
        val userId: String,
        val username: String,
        val bio: String,
        val followersCount: Int,
        val followingCount: Int,
        val userImage: String,
        val blaze: Long,
        val constestWinner: Boolean = false,
        val recentWinner: Boolean = false,
        val topWinner: Boolean = false,
        val seriesContestWinner: Boolean = false,
        val seriesRecentWinner: Boolean = false,
        val seriesTopWinner: Boolean = false,
        val easterWinner: Boolean = false,
        val contestWinnerCounter: Long = 0,
        val recentWinnerCounter: Long = 0,
        val topWinnerCounter: Long = 0,
        val seriesContestWinnerCounter: Long = 0,
        val seriesRecentWinnerCounter: Long = 0,
        val seriesTopWinnerCounter: Long = 0,
        val bugFinderWinnerCounter: Long = 0,
        val halloweenWinnerCounter: Long = 0
) {
    companion object {
        /**
         * Maps each UserModel value to the field with the matching meaning here
         * (storyContestWinner to constestWinner, blazePoints to blaze). easterWinner is the one
         * converted value: it becomes true when the user's easterWinner text is not blank or
         * empty, so an empty string gives false.
         */
        fun of(user: UserModel) = UserProfileModel(
                userId = user.uid,
                username = user.username,
                bio = user.bio,
                followersCount = user.followersCount,
                followingCount = user.followingCount,
                userImage = user.userImage,
                blaze = user.blazePoints,
                constestWinner = user.storyContestWinner,
                recentWinner = user.recentStoryWinner,
                topWinner = user.topStoryWinner,
                seriesContestWinner = user.seriesContestWinner,
                seriesRecentWinner = user.recentSeriesWinner,
                seriesTopWinner = user.topSeriesWinner,
                easterWinner = user.easterWinner.isNotBlankOrEmpty(),
                contestWinnerCounter = user.storyContestWinnerCounter,
                recentWinnerCounter = user.recentStoryWinnerCounter,
                topWinnerCounter = user.topStoryWinnerCounter,
                seriesContestWinnerCounter = user.seriesContestWinnerCounter,
                seriesRecentWinnerCounter = user.recentSeriesWinnerCounter,
                seriesTopWinnerCounter = user.topSeriesWinnerCounter,
                bugFinderWinnerCounter = user.bugFinderWinnerCounter,
                halloweenWinnerCounter = user.halloweenWinnerCounter
        )
    }
}
