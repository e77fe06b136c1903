/*
 * Builds a React Native bridge map from a user profile and nests all of its fields under one key
 * that the caller names. Strings, integers and booleans are copied under fixed keys, but the
 * winner counters appear only when they are positive.
 */
package com.belteto.belteto.domain.models.user

import com.facebook.react.bridge.WritableNativeMap

fun UserProfileModel.toWritableMap(wrappingPropName: String) =
    WritableNativeMap().apply {
        val userModuleBody = WritableNativeMap().apply {
            putString("userId", userId)
            putString("username", username)
            putString("bio", bio)
            putInt("followersCount", followersCount)
            putInt("followingCount", followingCount)
            putString("userimage", userImage)
            // putInt needs an Int, so blaze is converted with toInt() before it is stored.
            putInt("blaze", blaze.toInt())
            putBoolean("contest_winner", constestWinner)
            putBoolean("recent_winner", recentWinner)
            putBoolean("top_winner", topWinner)
            putBoolean("contest_series_winner", seriesContestWinner)
            putBoolean("recent_series_winner", seriesRecentWinner)
            putBoolean("top_series_winner", seriesTopWinner)
            putBoolean("easter_winner", easterWinner)

            // Each counter is written only when it is above zero, so a counter of 0 leaves its key
            // absent instead of storing 0. For example, contestWinnerCounter 3 gives
            // contest_winner_counter 3.
            if (contestWinnerCounter > 0) putInt("contest_winner_counter", contestWinnerCounter.toInt())
            if (recentWinnerCounter > 0) putInt("recent_winner_counter", recentWinnerCounter.toInt())
            if (topWinnerCounter > 0) putInt("top_winner_counter", topWinnerCounter.toInt())
            if (seriesContestWinnerCounter > 0) putInt("contest_series_winner_counter", seriesContestWinnerCounter.toInt())
            if (seriesRecentWinnerCounter > 0) putInt("recent_series_winner_counter", seriesRecentWinnerCounter.toInt())
            if (seriesTopWinnerCounter > 0) putInt("top_series_winner_counter", seriesTopWinnerCounter.toInt())
            if (bugFinderWinnerCounter > 0) putInt("bug_finder_winner_counter", bugFinderWinnerCounter.toInt())
            if (halloweenWinnerCounter > 0) putInt("halloween_winner_counter", halloweenWinnerCounter.toInt())
        }

        // Wrapping under a wrappingPropName such as "user" gives { user: { userId, ... } }.
        putMap(wrappingPropName, userModuleBody)
    }
