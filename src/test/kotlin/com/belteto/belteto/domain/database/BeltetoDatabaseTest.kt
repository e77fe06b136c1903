package com.belteto.belteto.domain.database

import android.content.Context
import com.belteto.belteto.di.databaseModule
import com.belteto.belteto.domain.database.entities.UserVoteEntity
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** M2: the Room database as the app's databaseModule builds it, through the project's DAOs. */
@RunWith(RobolectricTestRunner::class)
class BeltetoDatabaseTest {
    private lateinit var db: BeltetoDatabase

    @Before fun open() {
        val kodein = Kodein {
            import(databaseModule)
            bind<Context>() with singleton { RuntimeEnvironment.getApplication() }
        }
        db = kodein.direct.instance()
    }

    @After fun close() = db.close()

    /** Room refuses queries on the main thread, and Robolectric runs the test on it. */
    private fun <T : Any> io(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    @Test fun m2_votesAreReplacedPerUserAndElement() {
        val dao = db.userVotesDao()
        io { dao.insertVote(UserVoteEntity("e1", "u1", 1)) }
        val first = io { dao.findVoteByElementIdBlocking("u1", "e1")!! }
        io { dao.insertVote(UserVoteEntity("e1", "u1", -1)) }
        val replaced = io { dao.findVoteByElementIdBlocking("u1", "e1")!! }
        assertEquals(-1, replaced.vote)
        assertNotEquals(first.id, replaced.id)
        io { dao.insertAllVotes(listOf(UserVoteEntity("e1", "u1", 5), UserVoteEntity("e2", "u1", 2))) }
        assertEquals(-1, io { dao.findVoteByElementIdBlocking("u1", "e1")!! }.vote)
        assertEquals(2, dao.getAllUserVotes("u1").blockingFirst().size)
    }
}
