/*
 * Declares the onboarding data contract over RxJava: an onboarding-shown flag with setters for
 * both states, saved category names and storyteller entries, and a call keyed by a user id that
 * returns Maybe<Boolean>.
 */
package com.belteto.belteto.domain.repositories.onboarding

import io.reactivex.Completable
import io.reactivex.Maybe

interface OnboardingRepository {

    fun checkOnboardingHasBeenShown(): Maybe<Boolean>

    fun setOnboardingAsShown(): Maybe<Boolean>

    fun setOnboardingAsNotShown(): Maybe<Boolean>

    fun saveCategoryIntoDatabase(name: String): Completable

    /**
     * The Maybe may complete empty instead of emitting a list.
     */
    fun getSelectedCategoriesFromDatabase(): Maybe<List<String>>

    fun saveStorytellerIntoDatabase(userId: String, username: String): Completable

    fun deleteCategoryFromDatabase(name: String): Completable

    fun deleteStorytellerFromDatabase(userId: String): Completable

    fun getSubscribedStorytellersFromDatabase(): Maybe<List<Pair<String, String>>>

    fun saveCategoriesIntoFirebaseUser(userId: String): Maybe<Boolean>
}
