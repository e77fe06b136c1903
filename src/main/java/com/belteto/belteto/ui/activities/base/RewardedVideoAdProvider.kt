/*
 * Contract for an activity that can show a rewarded video ad.
 */
package com.belteto.belteto.ui.activities.base

interface RewardedVideoAdProvider {
    fun showRewardedAd()
}
