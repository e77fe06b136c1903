package com.belteto.belteto.domain.repositories

import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.domain.repositories.story.StoryRepositoryImpl
import com.belteto.belteto.domain.repositories.write.WriteStoryRepositoryImpl
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WriteStoryRepositoryImplTest {
    private val stories by lazy { StoryRepositoryImpl() }
    private val writing by lazy { WriteStoryRepositoryImpl() }

    @Before fun seed() = FirebaseFixture.reset()

    @Test fun sectionAddedToDraftIsOrderedAndCounted() {
        val draft = stories.getStory("ws_draft_relay").await()
        val sections = stories.observeSectionsOnStory(draft).test().also { idle() }
        writing.addStorySection("ws_draft_relay", -1, StorySectionModel(character = "Ben", text = "Mine now.")).await()
        // The live list sees the new section, placed after the last one (written first, then ordered).
        assertEquals(listOf("Your turn." to 0, "Mine now." to 1),
            sections.values().last().map { it.text to it.order }.sortedBy { it.second })
        assertEquals(2L, stories.getStoryLinesCount("ws_draft_relay").await())
    }
}
