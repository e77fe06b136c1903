/*
 * Reads both onboarding tables together and returns them as a pair of categories and following
 * users, either lazily as a Maybe or directly on the calling thread. In both paths a null query
 * result is replaced with an empty list, so consumers always get two non-null lists.
 */
@file:JvmName("OnboardingDaoKt")

package com.belteto.belteto.domain.database.dao

import com.belteto.belteto.domain.database.entities.UserOnboardingCategoryEntity
import com.belteto.belteto.domain.database.entities.UserOnboardingFollowingEntity
import io.reactivex.Maybe
import kotlin.Pair

fun OnboardingDao.getOnboardingData(): Maybe<Pair<
        List<UserOnboardingCategoryEntity>, List<UserOnboardingFollowingEntity>>> = Maybe.defer {
        // The queries run on each subscription rather than when this is called. The Maybe always
        // ends in onSuccess, or in onError if a query throws.
        Maybe.create<Pair<List<UserOnboardingCategoryEntity>, List<UserOnboardingFollowingEntity>>> {
            // These are two separate queries with no transaction, so a write in between can pair
            // lists read at different moments.
            val onboardingCategories = getOnboardingCategoriesBlocking()
            val onboardingFollowingUsers = getOnboardingFollowingUsersBlocking()

            it.onSuccess(
                Pair(
                    onboardingCategories ?: ArrayList(),
                    onboardingFollowingUsers ?: ArrayList()
                )
            )
        }
    }

/**
 * Runs both queries synchronously on the caller's thread.
 */
fun OnboardingDao.getOnboardingDataBlocking(): Pair<List<UserOnboardingCategoryEntity>, List<UserOnboardingFollowingEntity>> {

    val onboardingCategories = getOnboardingCategoriesBlocking()
    val onboardingFollowingUsers = getOnboardingFollowingUsersBlocking()

    return Pair(
        onboardingCategories ?: ArrayList(),
        onboardingFollowingUsers ?: ArrayList()
    )

}
