package com.belteto.belteto.domain.repositories

import com.belteto.belteto.domain.repositories.profile.ProfileFeedRepositoryImpl
import com.belteto.belteto.domain.repositories.story.StoryRepositoryImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoryRepositoryImplTest {
    private val stories by lazy { StoryRepositoryImpl() }
    private val profiles by lazy { ProfileFeedRepositoryImpl() }

    @Before fun seed() = FirebaseFixture.reset()

    @Test fun sectionsAreReadInOrder() {
        val sections = stories.getStorySections(stories.getStory("ws_night_shift_1").await()).await()
        assertEquals(listOf("l0", "l1", "l2", "l3"), sections.map { it.id })
        assertEquals(listOf(0, 1, 2, 3), sections.map { it.order })
    }

    @Test fun storyIsCopiedToReadingThenMovedToRead() {
        fun reading() = profiles.getUserReadingStories("uid_theo", null).await().map { it.id }
        stories.copyStoryFromUserFeedToReading("uid_theo", "ws_lighthouse").await()
        assertTrue("ws_lighthouse" in reading())
        stories.moveStoryFromUserFeedToReaded("uid_theo", "ws_lighthouse").await()
        assertFalse("ws_lighthouse" in reading())
        assertTrue("ws_lighthouse" in profiles.getUserReadStories("uid_theo", null).await().map { it.id })
    }

    /** Issue 3: a vote is counted in a transaction and the live count sees it. */
    @Test fun pollVoteIsCountedAndObserved() {
        val story = stories.getStory("ws_night_shift_2").await()
        val counts = stories.observeStoryPollVotesCount(story).test().also { idle() }
        stories.submitVote("uid_ines", story, 2).await()
        assertEquals(listOf(3 + 1, 3 + 2), counts.values())
        assertTrue(stories.hasUserVoted("uid_ines", story).await())
    }
}
