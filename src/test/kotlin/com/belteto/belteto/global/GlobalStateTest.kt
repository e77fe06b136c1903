package com.belteto.belteto.global

import com.belteto.belteto.common.extensions.getJSONObjectAsParsedModel
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.repositories.await
import com.belteto.belteto.domain.repositories.user.UserRepositoryImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 5: the bkotlin behaviours the app's globals and parsers rest on, through the app's own code. */
@RunWith(RobolectricTestRunner::class)
class GlobalStateTest {

    /** The current user the app keeps in memory is stored in GlobalSharedPreferences, where the session start reads it. */
    @Test fun currentUserIsKeptInThePreferencesAndCleared() {
        globalCurrentUser = UserModel(uid = "uid_ines", username = "ines")
        val (cached, user) = UserRepositoryImpl().getCachedUser().await()
        assertEquals(true to "ines", cached to user?.username)
        globalCurrentUser = null
        assertFalse(UserRepositoryImpl().getCachedUser().await().first)
    }

    /** attempt { } hands back the value, or null where the block throws (a key that holds no object). */
    @Test fun parsedModelsComeBackOrNull() {
        val json = JSONObject("""{"user": {"uid": "u1", "username": "maya"}, "count": 3}""")
        assertEquals("maya", json.getJSONObjectAsParsedModel<UserModel>("user")?.username)
        assertNull(json.getJSONObjectAsParsedModel<UserModel>("count"))
    }
}
