package com.belteto.belteto.domain.repositories

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.repositories.user.UserRepositoryImpl
import com.google.firebase.auth.LocalAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserRepositoryImplTest {
    private val users by lazy { UserRepositoryImpl() }

    @Before fun seed() = FirebaseFixture.reset()

    private fun signInAsTheo() = users.signInWithCustomToken(LocalAuth.createCustomToken("uid_theo")).await()

    /** Issue 4. */
    @Test fun anonymousSignInThenSignOut() {
        val user = users.signInAnonymously().await()
        assertTrue(user.isAnonymous)
        assertEquals("normal", users.getCurrentUserData().await().role)
        assertEquals(true to user.uid, users.isFirebaseUserPresent().await().let { it.first to it.second?.uid })
        users.logout().await()
        assertEquals(false to null, users.isFirebaseUserPresent().await())
    }

    @Test fun cachedUserIsUsedBeforeFirebaseUser() {
        signInAsTheo()
        users.cacheUser(UserModel(uid = "uid_maya", username = "mayawrites")).await()
        val (cached, user) = users.getCachedUser().await()
        assertTrue(cached)
        assertEquals("uid_maya", user?.uid)
        users.logout().await()
        assertFalse(users.getCachedUser().await().first)
        assertNull(users.getCachedUser().await().second)
    }

    /** Issue 3: a value written is read back and seen by a live listener. */
    @Test fun writtenValueIsReadBackAndObserved() {
        signInAsTheo()
        val observed = users.observeCurrentUserData().test().also { idle() }
        users.updateUserBiography("Night reader").await()
        assertEquals("Night reader", users.getCurrentUserData().await().bio)
        assertEquals(listOf("Reader first.", "Night reader"), observed.values().map { it.bio })
    }

    /** Issue 3: orderByChild(...).equalTo(...) finds its user. */
    @Test fun childQueriesFindTheirUser() {
        assertEquals("uid_ines", users.getUserByPhoneNumber("+15550100123").await().uid)
        assertFalse(users.isUsernameAvailable("mayawrites").await())
        assertTrue(users.isUsernameAvailable("nobody_here").await())
    }
}
