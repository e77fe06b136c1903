/*
 * Checks the vote DAO of the container's Room database. A second vote by the same user on the same
 * element replaces the row with a new id, while a bulk insert leaves an existing vote as it is and
 * only adds the new one.
 */
package com.belteto.belteto.domain.database

import com.belteto.belteto.domain.database.entities.UserVoteEntity
import com.belteto.belteto.jobs.onIo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

/** M2: the Room database of the app's container, through the project's DAOs. */
@RunWith(RobolectricTestRunner::class)
class BeltetoDatabaseTest {
    @Test fun m2_votesAreReplacedPerUserAndElement() {
        // The database App.onCreate's container built (eagerly) on the application's Context
        val dao = Kodein.global.direct.instance<BeltetoDatabase>().userVotesDao()
        onIo { dao.insertVote(UserVoteEntity("e1", "u1", 1)) }
        val first = onIo { dao.findVoteByElementIdBlocking("u1", "e1") }!!
        onIo { dao.insertVote(UserVoteEntity("e1", "u1", -1)) }
        val replaced = onIo { dao.findVoteByElementIdBlocking("u1", "e1") }!!
        assertEquals(-1, replaced.vote)
        // A new id shows the row was replaced, not updated in place.
        assertNotEquals(first.id, replaced.id)
        onIo { dao.insertAllVotes(listOf(UserVoteEntity("e1", "u1", 5), UserVoteEntity("e2", "u1", 2))) }
        // Still -1, not 5, so the bulk insert kept the existing e1 row; only e2 was added, which
        // makes two rows for u1.
        assertEquals(-1, onIo { dao.findVoteByElementIdBlocking("u1", "e1") }!!.vote)
        assertEquals(2, dao.getAllUserVotes("u1").blockingFirst().size)
    }
}
