package com.belteto.belteto.domain.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "onboarding_category")
data class UserOnboardingCategoryEntity(
    @ColumnInfo(name = "name") var name: String
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore id. An id of 0 tells
     * Room to generate one on insert.
     */
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id: Long = 0
}
