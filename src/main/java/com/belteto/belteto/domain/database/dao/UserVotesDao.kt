/*
 * Stores one vote per user and element. It offers observable and blocking lookups plus insert and
 * update paths that differ in how they treat an existing (user_id, element_id) pair.
 */
package com.belteto.belteto.domain.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.belteto.belteto.domain.database.entities.UserVoteEntity
import io.reactivex.Flowable

@Dao
interface UserVotesDao {
    /**
     * For a single entity, Room emits nothing on this Flowable while no matching row exists.
     */
    @Query("SELECT * FROM votes WHERE user_id = :userId AND element_id = :elementId")
    fun findVoteByElementId(userId: String, elementId: String): Flowable<UserVoteEntity>

    /**
     * The unique index guarantees at most one row, so this returns that row or null.
     */
    @Query("SELECT * FROM votes WHERE user_id = :userId AND element_id = :elementId")
    fun findVoteByElementIdBlocking(userId: String, elementId: String): UserVoteEntity?

    @Query("SELECT * FROM votes WHERE user_id = :userId ORDER BY element_id DESC LIMIT 1")
    fun getLastVoteByUserIdBlocking(userId: String): UserVoteEntity?

    @Query("SELECT * FROM votes")
    fun getAllVotes(): Flowable<List<UserVoteEntity>>

    @Query("SELECT * FROM votes WHERE user_id = :userId")
    fun getAllUserVotes(userId: String): Flowable<List<UserVoteEntity>>

    /**
     * A clash on the unique pair deletes the old row and inserts this one, which gets a new id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertVote(vote: UserVoteEntity)

    /**
     * Votes for pairs already stored are skipped and keep their old value.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAllVotes(votes: List<UserVoteEntity>)

    /**
     * Matches by primary key id, so an entity still carrying id 0 updates nothing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateVote(vote: UserVoteEntity)
}
