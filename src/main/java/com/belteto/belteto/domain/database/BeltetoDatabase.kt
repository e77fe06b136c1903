/*
 * Declares the local Room database holding the votes, onboarding_category and onboarding_following
 * tables. Room generates the implementation and backs the two abstract DAO getters.
 */
package com.belteto.belteto.domain.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.belteto.belteto.domain.database.converters.DateTypeConverter
import com.belteto.belteto.domain.database.dao.OnboardingDao
import com.belteto.belteto.domain.database.dao.UserVotesDao
import com.belteto.belteto.domain.database.entities.UserOnboardingCategoryEntity
import com.belteto.belteto.domain.database.entities.UserOnboardingFollowingEntity
import com.belteto.belteto.domain.database.entities.UserVoteEntity

/**
 * Changing any listed entity's columns or indices means raising version and supplying a migration,
 * or Room fails when it opens the existing database.
 */
@Database(
    entities = [
        UserVoteEntity::class,
        UserOnboardingCategoryEntity::class,
        UserOnboardingFollowingEntity::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Lets Date fields in these entities be stored as epoch-millisecond Long columns.
 */
@TypeConverters(DateTypeConverter::class)
abstract class BeltetoDatabase : RoomDatabase() {
    abstract fun userVotesDao(): UserVotesDao
    abstract fun onboardingDao(): OnboardingDao
}
