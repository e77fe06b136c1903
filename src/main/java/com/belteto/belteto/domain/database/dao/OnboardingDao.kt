/*
 * Reads and writes the two onboarding tables. Each table has an observable Flowable query, a
 * blocking query that runs on the calling thread, an insert, and deletes by entity or by a column
 * value.
 */
package com.belteto.belteto.domain.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belteto.belteto.domain.database.entities.UserOnboardingCategoryEntity
import com.belteto.belteto.domain.database.entities.UserOnboardingFollowingEntity
import io.reactivex.Flowable

@Dao
interface OnboardingDao {

    /**
     * The Flowable emits again each time the onboarding_category table changes.
     */
    @Query("SELECT * FROM onboarding_category")
    fun getOnboardingCategories(): Flowable<List<UserOnboardingCategoryEntity>>

    /**
     * Runs synchronously, so it needs a background thread, because Room rejects main-thread
     * queries by default.
     */
    @Query("SELECT * FROM onboarding_category")
    fun getOnboardingCategoriesBlocking(): List<UserOnboardingCategoryEntity>?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertCategory(category: UserOnboardingCategoryEntity)

    /**
     * Matches rows by primary key id, so an entity whose id was never set from the database (still
     * 0) deletes nothing.
     */
    @Delete
    fun deleteCategory(category: UserOnboardingCategoryEntity)

    @Query("DELETE from onboarding_category WHERE name = :name")
    fun deleteCategoryByName(name: String)

    @Query("SELECT * FROM onboarding_following")
    fun getOnboardingFollowingUsers(): Flowable<List<UserOnboardingFollowingEntity>>

    @Query("SELECT * FROM onboarding_following")
    fun getOnboardingFollowingUsersBlocking(): List<UserOnboardingFollowingEntity>?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertFollowingUser(user: UserOnboardingFollowingEntity)

    @Delete
    fun deleteFollowingUser(user: UserOnboardingFollowingEntity)

    /**
     * Removes every row for the user id, including duplicates left by repeated inserts.
     */
    @Query("DELETE from onboarding_following WHERE user_id = :userId")
    fun deleteFollowingUserByUserId(userId: String)
}
