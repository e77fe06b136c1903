/*
 * Stores one vote value per user and element, enforced by a unique index on the pair.
 */
package com.belteto.belteto.domain.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index is what makes insertVote replace and insertAllVotes skip an existing vote for
 * the same user and element.
 */
@Entity(
    tableName = "votes",
    indices = [Index(value = ["user_id", "element_id"], unique = true)]
)
data class UserVoteEntity(
    @ColumnInfo(name = "element_id") var elementId: String,
    @ColumnInfo(name = "user_id") var userId: String,
    @ColumnInfo(name = "vote") var vote: Int
) {
    /**
     * Left out of equals and hashCode. It stays 0 until Room assigns an id on insert.
     */
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id: Long = 0
}
