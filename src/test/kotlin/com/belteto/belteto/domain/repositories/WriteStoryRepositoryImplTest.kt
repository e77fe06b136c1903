package com.belteto.belteto.domain.repositories

import com.belteto.belteto.StartApp
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.jobs.wait
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

/**
 * The ordering rule of a line appended to a draft that has lines already (StandardsLinesOrderHandler numbers it after
 * the last one), which no job test reaches: G5 writes the first line of an empty draft, G10's lines come from the
 * database. Through the repositories of the app's container, as the editor's presenters use them.
 */
@RunWith(RobolectricTestRunner::class)
class WriteStoryRepositoryImplTest {

    @Test fun sectionAddedToDraftIsOrderedAndCounted() {
        // The draft ws_draft_relay starts with one line, "Your turn.", at order 0, which the
        // assertions below rely on.
        StartApp.firstRun()
        val stories = Kodein.global.direct.instance<StoryRepository>()
        val writing = Kodein.global.direct.instance<WriteStoryRepository>()
        val draft = stories.getStory("ws_draft_relay").wait()
        // Subscribes before the write so that every emission of the live list is recorded,
        // including the one that carries the new section.
        val sections = stories.observeSectionsOnStory(draft).test()
        writing.addStorySection("ws_draft_relay", -1, StorySectionModel(character = "Ben", text = "Mine now.")).wait()
        // The list may emit before the new section is ordered, so this waits for an emission with
        // both sections.
        StartApp.runUntil { sections.values().lastOrNull()?.size == 2 }
        // The live list sees the new section, placed after the last one (written first, then ordered).
        assertEquals(listOf("Your turn." to 0, "Mine now." to 1),
            sections.values().last().map { it.text to it.order }.sortedBy { it.second })
        // The seeded line plus the added one.
        assertEquals(2L, stories.getStoryLinesCount("ws_draft_relay").wait())
    }
}
