/*
 * Keeps onboarding state: a one-time "onboarded" flag stored through the Once library, and the
 * categories and storytellers a user picks, stored in the local database through the onboarding
 * DAO. Each operation returns an RxJava Maybe or Completable whose work runs only when subscribed,
 * so the caller picks the thread and every subscription repeats the read or write. Blank arguments
 * are rejected when the method is called, returning an already-failed source without touching
 * storage. Categories saved locally are later copied to the user's Firebase record by
 * saveCategoriesIntoFirebaseUser, so they must be saved before that call to be uploaded.
 */
package com.belteto.belteto.domain.repositories.onboarding

import com.google.firebase.database.DatabaseReference
import com.belteto.belteto.domain.database.BeltetoDatabase
import com.belteto.belteto.domain.database.dao.getOnboardingDataBlocking
import com.belteto.belteto.domain.database.entities.UserOnboardingCategoryEntity
import com.belteto.belteto.domain.database.entities.UserOnboardingFollowingEntity
import io.reactivex.Completable
import io.reactivex.Maybe
import jonathanfinerty.once.Once
import org.kodein.di.conf.KodeinGlobalAware
import org.kodein.di.generic.instance

class OnboardingRepositoryImpl : OnboardingRepository, KodeinGlobalAware {

    //region Firebase
    private val databaseReference: DatabaseReference by instance()
    //endregion

    //region Database
    private val beltetoDatabase: BeltetoDatabase by instance()
    //endregion

    override fun checkOnboardingHasBeenShown(): Maybe<Boolean> =
        Maybe.defer {
            // Reads the tag in the THIS_APP_INSTALL scope and emits false when it has not been
            // marked.
            Maybe.create<Boolean> {
                it.onSuccess(Once.beenDone(Once.THIS_APP_INSTALL, "onboarded"))
            }
        }

    override fun setOnboardingAsShown(): Maybe<Boolean> =
        Maybe.defer {
            Maybe.create<Boolean> {
                // Records the tag so later checks emit true; the result is always true.
                Once.markDone("onboarded")
                it.onSuccess(true)
            }
        }

    override fun setOnboardingAsNotShown(): Maybe<Boolean> =
        Maybe.defer {
            Maybe.create<Boolean> {
                // Removes the tag's records, so the next check emits false and onboarding can be
                // shown again.
                Once.clearDone("onboarded")
                it.onSuccess(true)
            }
        }

    override fun getSelectedCategoriesFromDatabase(): Maybe<List<String>> =
        Maybe.defer {
            Maybe.create<List<String>> {
                // The DAO result destructures into category and followed-user lists; only the
                // categories are used, reduced to their names.
                val (categories, _) = this.beltetoDatabase.onboardingDao().getOnboardingDataBlocking()
                it.onSuccess(categories.map { category -> category.name })
            }
        }

    override fun getSubscribedStorytellersFromDatabase(): Maybe<List<Pair<String, String>>> =
        Maybe.defer {
            Maybe.create<List<Pair<String, String>>> {
                val (_, subscribedStorytellers) = this.beltetoDatabase.onboardingDao()
                    .getOnboardingDataBlocking()
                // Each entity becomes (userId, userName), e.g. user u1 named Ann gives Pair("u1",
                // "Ann").
                it.onSuccess(subscribedStorytellers.map { storyteller -> Pair(storyteller.userId, storyteller.userName) })
            }
        }

    override fun saveCategoryIntoDatabase(name: String): Completable {
        // This check runs at call time, not on subscribe, so a blank name fails at once without
        // opening the database.
        if (name.isBlank()) return Completable.error(IllegalStateException("Attempted to save a selected category but the received category name is blank"))
        return Completable.defer {
            Completable.create {
                this.beltetoDatabase.onboardingDao().insertCategory(UserOnboardingCategoryEntity(name))
                it.onComplete()
            }
        }
    }

    override fun saveStorytellerIntoDatabase(userId: String, username: String): Completable {
        if (userId.isBlank()) return Completable.error(IllegalStateException("Attempted to save a selected storyteller but the received userId is blank"))
        // Both fields must be non-blank; the userId check runs first, so its error wins when both
        // are blank.
        if (username.isBlank()) return Completable.error(IllegalStateException("Attempted to save a selected storyteller but the received username is blank"))
        return Completable.defer {
            Completable.create {
                this.beltetoDatabase.onboardingDao().insertFollowingUser(
                    UserOnboardingFollowingEntity(
                        userId,
                        username
                    )
                )
                it.onComplete()
            }
        }
    }

    override fun deleteCategoryFromDatabase(name: String): Completable {
        if (name.isBlank()) return Completable.error(IllegalStateException("Attempted to delete a category but the received category name is blank"))
        return Completable.defer {
            Completable.create {
                this.beltetoDatabase.onboardingDao().deleteCategoryByName(name)
                it.onComplete()
            }
        }
    }

    override fun deleteStorytellerFromDatabase(userId: String): Completable {
        if (userId.isBlank()) return Completable.error(IllegalStateException("Attempted to delete a storyteller but the received userId is blank"))
        return Completable.defer {
            Completable.create {
                this.beltetoDatabase.onboardingDao().deleteFollowingUserByUserId(userId)
                it.onComplete()
            }
        }
    }

    override fun saveCategoriesIntoFirebaseUser(userId: String): Maybe<Boolean> {
        if (userId.isBlank()) return Maybe.error(IllegalStateException("Attempted to save the categories on a Firebase user but the received userId is blank"))
        // Maybe.create still runs the blocking DAO read on each subscription; a null result
        // becomes an empty list so the next step can branch on emptiness.
        return Maybe.create<List<UserOnboardingCategoryEntity>>{
            val userCategories = this.beltetoDatabase.onboardingDao().getOnboardingCategoriesBlocking()
            if (userCategories != null){
                it.onSuccess(userCategories)
            } else {
                it.onSuccess(mutableListOf())
            }
        }.flatMap { categoriesList ->
            if (categoriesList.isNotEmpty()) {
                // Targets users/{userId}/preferences/categories, e.g.
                // users/u1/preferences/categories.
                val reference = this.databaseReference.child("users").child(userId).child("preferences").child("categories")
                return@flatMap Maybe.create<Boolean> {
                    // updateChildren sets one child per category name to true and leaves other
                    // existing children of the node untouched; e.g. [Drama, Comedy] writes {Drama:
                    // true, Comedy: true}. Equal names collapse into a single key, and the Maybe
                    // succeeds or fails from the task's listeners.
                    reference.updateChildren(
                        categoriesList.mapIndexed { _, category ->
                            category.name to true
                        }.toMap()
                    ).addOnSuccessListener { _ ->
                        it.onSuccess(true)
                    }.addOnFailureListener { ex ->
                        it.onError(ex)
                    }
                }
            } else Maybe.just(true)
        }
    }
}
