package com.belteto.belteto.domain.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "onboarding_following")
data class UserOnboardingFollowingEntity(
    @ColumnInfo(name = "user_id") var userId: String,
    @ColumnInfo(name = "username") var userName: String
) {
    /**
     * Not a constructor property, so two entities with the same userId and userName compare equal
     * whatever their ids.
     */
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id: Long = 0
}
