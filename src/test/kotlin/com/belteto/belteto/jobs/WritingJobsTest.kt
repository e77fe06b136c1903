/*
 * Drives the writing jobs through HomeActivity under Robolectric at a fixed 360×640dp screen, and
 * checks each outcome in LocalTree. Every test starts with signedIn, which hosts the activity for
 * a uid and fills the shared activity and router fields that all the helpers use. The helpers
 * build on each other: newSoloStoryCharacters reaches the characters screen, newDraft goes on
 * through the title dialog to an editor whose story has an id, and relayDraftFromProfile opens the
 * seeded group draft. The click, type and dialog helpers pump the looper for a fixed bound after
 * each action, so the next step sees settled screens.
 */
package com.belteto.belteto.jobs

import android.os.Bundle
import android.view.View
import com.arlib.floatingsearchview.FloatingSearchView
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.ui.controllers.scenes.StoryWritersController
import com.belteto.belteto.ui.controllers.scenes.UserProfileWrapperController
import android.graphics.Bitmap
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.belteto.belteto.ui.controllers.scenes.SetStoryPriceController
import com.belteto.belteto.ui.controllers.scenes.StoriesReaderController
import org.robolectric.RuntimeEnvironment
import java.io.File
import android.widget.EditText
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.controllers.scenes.AddStorySectionController
import com.belteto.belteto.ui.controllers.scenes.EditStoryCharactersController
import com.belteto.belteto.ui.controllers.scenes.InviteWritersController
import com.belteto.belteto.ui.controllers.scenes.WriteStoryController
import com.belteto.belteto.ui.controllers.scenes.WriteStorySeriesHomeController
import com.bluelinelabs.conductor.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.google.firebase.database.LocalTree

/** Jobs G1–G12: writing and publishing, each from HomeActivity with a signed-in writer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WritingJobsTest {

    /**
     * Set by signedIn; tests that push or pop controllers act on HomeActivity's main router.
     */
    private lateinit var router: Router
    private lateinit var activity: HomeActivity

    /**
     * Kept so a test can close one hosted activity before signing in another user.
     */
    private var hosted: ActivityController<HomeActivity>? = null

    /** Signs [uid] in as the session start does (the user's data kept in memory) on the seed tree with [seed]'s changes, then hosts HomeActivity. */
    private fun signedIn(uid: String = "uid_maya", seed: () -> Unit = {}): HomeActivity {
        hosted = hostHome(uid, seed = seed)
        return hosted!!.get().also { activity = it; router = StartApp.mainRouter(it) }
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        // The condition is never true, so the loop runs its whole 300 bound, letting the work
        // posted by the click finish.
        StartApp.runUntil(300) { false }
    }

    private fun type(id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
        StartApp.runUntil(300) { false }
    }

    /** A new solo story from the hub up to its characters screen, as the write menu leads there. */
    private fun newSoloStoryCharacters(): EditStoryCharactersController {
        click(R.id.write_story_series_menu_button)
        // The false flag picks the solo path: g1 shows false leads to the characters screen and
        // true to the invitations screen.
        router.waitFor<WriteStorySeriesHomeController>().js("RNWriting", "newStory", false)
        // The controller type comes from the declared return type.
        return router.waitFor()
    }

    /** A solo draft made as the app makes it: hub, characters, the title dialog; its editor once the story has an id. */
    private fun newDraft(title: String): WriteStoryController {
        newSoloStoryCharacters()
        click(R.id.edit_characters_toolbar_button_done)
        val editor = router.waitFor<WriteStoryController>()
        // The title dialog is taken as the latest one shown once the editor is up.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.dialog_create_story_first_step_title_input).setText(title)
        dialog.findViewById<View>(R.id.dialog_create_story_first_step_button_next).performClick()
        // Waits for both the id and the shelf record, because callers build tree paths from the
        // id; with an empty id they would read the wrong node.
        StartApp.runUntil { editor.story.id.isNotEmpty() && LocalTree.get("writingStories/uid_maya/${editor.story.id}") != null }
        return editor
    }

    /** Types [text] on the line screen (AddStorySectionController) and sends it. */
    private fun writeLine(text: String) {
        router.waitFor<AddStorySectionController>()
        type(R.id.add_story_section_text, text)
        click(R.id.add_story_section_button_add)
        // Waits until the line screen has left the top, so the next writeLine cannot match the
        // screen that is closing.
        StartApp.runUntil { router.backstack.last().controller() !is AddStorySectionController }
    }

    /**
     * A missing node gives an empty list. Each child is cast to a map, so a child that is not a
     * map throws.
     */
    private fun lines(storyId: String) = (LocalTree.get("web_storySections/$storyId") as? Map<*, *>).orEmpty().values.map { it as Map<*, *> }

    @Test fun g1_newSoloStoryOpensCharactersAndGroupStoryOpensInvitations() {
        signedIn()
        click(R.id.write_story_series_menu_button)
        val hub = router.waitFor<WriteStorySeriesHomeController>()
        hub.js("RNWriting", "newStory", false)
        router.waitFor<EditStoryCharactersController>()
        router.popCurrentController()
        hub.js("RNWriting", "newStory", true)
        router.waitFor<InviteWritersController>()
    }

    @Test fun g2_charactersAreAddedOnceEachAndGoWithTheStory() {
        signedIn()
        newSoloStoryCharacters()
        val errors = postedErrors()
        // "ana" differs from "Ana" only by case, and "   " is blank; the next check expects one
        // refusal, and only Ana and Ben kept.
        for (name in listOf("Ana", "Ben", "ana", "   ")) {
            type(R.id.item_add_character_input_edit_text, name)
            click(R.id.edit_characters_add_character_button)
        }
        // "ana" repeats "Ana" (case ignored) and is refused; a blank name is dropped without a word
        assertEquals(listOf(activity.getString(R.string.controller_scene_edit_story_characters_error_same_character)), errors.values())
        click(R.id.edit_characters_toolbar_button_done)
        // The characters go to the editor's story in the order they were added.
        assertEquals(listOf("Ana", "Ben"), router.waitFor<WriteStoryController>().story.characters)
    }

    @Test fun g4_theTitleDialogCreatesTheDraftOnTheWritersShelf() {
        signedIn()
        val id = newDraft("Night Bus").story.id
        assertEquals("Night Bus", LocalTree.get("writingStories/uid_maya/$id/title"))
        assertEquals(true, LocalTree.get("web_stories/$id/writers/uid_maya"))
    }

    @Test fun g5_linesAreAddedEditedAndDeleted() {
        signedIn()
        val editor = newDraft("Night Bus")
        val id = editor.story.id
        // Opens the line screen that writeLine then waits for.
        editor.itemClickListener.onAddLineClicked(null)
        writeLine("The bus was late.")
        StartApp.runUntil { editor.sections.size == 1 }
        assertEquals(listOf("The bus was late." to "uid_maya"), lines(id).map { it["text"] to it["userId"] })
        // Compared as a Long; an Int 1 would not be equal to it.
        assertEquals(1L, LocalTree.get("storyDetails/$id/linesCount"))

        // Reopens the only line, and its rewrite must replace it rather than add a second one.
        editor.editStorySection(editor.sections.single())
        writeLine("The bus was very late.")
        StartApp.runUntil { lines(id).singleOrNull()?.get("text") == "The bus was very late." }
        assertEquals(listOf("The bus was very late."), lines(id).map { it["text"] })

        editor.deleteStorySection(editor.sections.single().id)
        // Deleting removes the line's node, so the list read from the tree ends up empty.
        StartApp.runUntil { lines(id).isEmpty() }
        assertEquals(emptyList<Any>(), lines(id))
    }

    /** Answers the latest input dialog (MaterialDialog) with [text]. */
    private fun answerInputDialog(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.inputEditText!!.setText(text)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // Pumps the looper after the positive button so the answer is saved before the next step.
        StartApp.runUntil(300) { false }
    }

    /** Taps the row titled [title] of the latest bottom sheet. */
    private fun pickFromSheet(title: String) {
        // The row is found by its visible text in the sheet window's view tree.
        StartApp.tap(ShadowDialog.getLatestDialog().window!!.decorView, title)
        StartApp.runUntil(300) { false }
    }

    private fun coverPicked(editor: WriteStoryController) {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "cover.png")
        // Writes a 16×9 PNG to the cache dir; use closes the stream before the editor reads the
        // file.
        file.outputStream().use { Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        editor.loadPhotoFromFileIntoView(file)
        // The cover counts as picked once the story holds a thumbnail.
        StartApp.runUntil { editor.story.thumbnail.isNotEmpty() }
    }

    @Test fun g6_titleDescriptionAndCoverAreSavedEverywhereTheDraftIsKept() {
        signedIn()
        val editor = newDraft("Night Bus")
        val id = editor.story.id
        editor.itemClickListener.onAddTitleClicked(null)
        answerInputDialog("Night Bus 42")
        editor.itemClickListener.onAddDescriptionClicked(null)
        answerInputDialog("Last stop.")
        coverPicked(editor)
        // Waits for the description to reach the shelf before all three fields are compared.
        StartApp.runUntil { LocalTree.get("writingStories/uid_maya/$id/description") == "Last stop." }
        // The stored storyImage must equal the thumbnail the editor set.
        assertEquals(listOf("Night Bus 42", "Last stop.", editor.story.thumbnail),
            listOf("title", "description", "storyImage").map { LocalTree.get("writingStories/uid_maya/$id/$it") })
        assertEquals("Night Bus 42", LocalTree.get("web_stories/$id/title"))
    }

    @Test fun g7_readingPriceChosenOnThePriceScreenIsSaved() {
        signedIn()
        val editor = newDraft("Night Bus")
        editor.itemClickListener.onBlazeCostClicked(null)
        // The price screen's setPrice with 5 returns to the editor.
        router.waitFor<SetStoryPriceController>().js("RNWriting", "setPrice", 5)
        router.waitFor<WriteStoryController>()
        StartApp.runUntil { LocalTree.get("web_stories/${editor.story.id}/price") != null }
        // Read as a Number, so 5 compares whether the tree holds an Int or a Long.
        assertEquals(5L, (LocalTree.get("web_stories/${editor.story.id}/price") as Number).toLong())
    }

    @Test fun g10_publishingIsRefusedUnderTenLinesThenPublishesAndOffersToShare() {
        signedIn()
        val editor = newDraft("Night Bus")
        val id = editor.story.id
        coverPicked(editor)
        val errors = postedErrors()
        click(R.id.write_story_toolbar_settings_button)
        pickFromSheet(activity.getString(R.string.publish))
        // The minimum-lines message is filled with "10". A draft with no lines gets only this
        // error, and nothing is published.
        assertEquals(listOf(activity.getString(R.string.controller_scene_write_story_error_minimum_lines).format("10")), errors.values())

        // ten lines written meanwhile (by the live list)
        LocalTree.update((0 until 10).associate { "web_storySections/$id/l$it" to mapOf("text" to "Line $it", "order" to it, "userId" to "uid_maya") })
        // The ten rows (l0 to l9, order 0 to 9) are written straight to the tree; the test waits
        // until the editor's live list shows all ten.
        StartApp.runUntil { editor.sections.size == 10 }
        click(R.id.write_story_toolbar_settings_button)
        pickFromSheet(activity.getString(R.string.publish))
        // The second sheet asks for a category, and HORROR is picked.
        pickFromSheet("HORROR")
        StartApp.runUntil { LocalTree.get("publishedStories/uid_maya/$id") != null }
        assertEquals("published", LocalTree.get("web_stories/$id/statusweb"))
        // Publishing moves the draft: it appears under publishedStories and leaves writingStories.
        assertEquals(null, LocalTree.get("writingStories/uid_maya/$id"))
        // HomeController asks whether to share it, and Share opens the story
        StartApp.runUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text == activity.getString(R.string.published_story_share_message_body) }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // Pressing Share on the dialog opens the reader on the story.
        router.waitFor<StoriesReaderController>()
    }

    @Test fun g12_knockoutGameOpensOnlyForAHostWithFollowers() {
        // theoreads has no followers (seed)
        signedIn("uid_theo")
        click(R.id.write_story_menu_knockout_button)
        // Waits for the dialog to show, because the tap alone does not show it at once.
        StartApp.runUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        assertEquals(activity.getString(R.string.controller_scene_stories_feed_error_no_followers_message),
            (ShadowDialog.getLatestDialog() as MaterialDialog).contentView?.text.toString())
        // mayawrites is a host with two followers (seed), in a session of her own
        closeHome(hosted)
        signedIn("uid_maya")
        // Role and follower count are checked together, as the precondition for the game to open.
        assertEquals("host" to 2, globalCurrentUser!!.role to globalCurrentUser!!.followersCount)
        click(R.id.write_story_menu_knockout_button)
        // HomeController pushes the game on its tab's router
        assertTrue(StartApp.runUntil(10_000) { StartApp.controllers(router).any { it.trim() == "KnockoutGameController" } })
    }

    /** The group draft "Relay Story" (host Ines, Maya writes too), opened from Maya's profile as its RNProfile.editStory does. */
    private fun relayDraftFromProfile(): WriteStoryController {
        // The profile is opened for uid_maya, and its editStory then asks for the seeded relay
        // draft.
        router.open(UserProfileWrapperController(Bundle().apply { putString(UserProfileWrapperController.ARG_USER_ID, "uid_maya") }))
        await { router.profileOnTop() }.js("RNProfile", "editStory", "ws_draft_relay")
        // Also waits for the sections, so callers see the draft's lines and not an empty list.
        return router.waitFor<WriteStoryController>().also { StartApp.runUntil { it.sections.isNotEmpty() } }
    }

    @Test fun g11_aDraftOpensInTheEditorFromTheProfile() {
        signedIn()
        val editor = relayDraftFromProfile()
        assertEquals("Relay Story" to listOf("Your turn."), editor.story.title to editor.sections.map { it.text })
    }

    @Test fun g8_whoIsWritingIsMarkedAndShown() {
        // The seed hook clears usersWriting before hosting, so any mark found later was made by
        // this session.
        signedIn { LocalTree.set("storyDetails/ws_draft_relay/usersWriting", null) }
        val editor = relayDraftFromProfile()
        editor.itemClickListener.onAddLineClicked(null)
        // Opening the line screen marks the user as writing, under her uid, with her username.
        StartApp.runUntil { LocalTree.get("storyDetails/ws_draft_relay/usersWriting/uid_maya") != null }
        assertEquals("mayawrites", LocalTree.get("storyDetails/ws_draft_relay/usersWriting/uid_maya"))
        // The editor is popped before Ines's mark is written; the test then waits for the bubble
        // to show her name.
        router.popCurrentController()
        LocalTree.set("storyDetails/ws_draft_relay/usersWriting/uid_ines", "ines_k")
        StartApp.runUntil { activity.findViewById<TextView>(R.id.write_story_writing_bubble)?.text == "ines_k is writing..." }
        assertEquals("ines_k is writing...", activity.findViewById<TextView>(R.id.write_story_writing_bubble).text.toString())
    }

    @Test fun g9_theWritersOfAGroupStoryAreListed() {
        signedIn()
        relayDraftFromProfile().showWriters()
        router.waitFor<StoryWritersController>()
        // Waits until both writers' names are visible, then asserts it with the texts as the
        // failure message.
        StartApp.runUntil { StartApp.visibleTexts(activity.window.decorView).containsAll(listOf("ines_k", "mayawrites")) }
        assertTrue(StartApp.visibleTexts(activity.window.decorView).toString(),
            StartApp.visibleTexts(activity.window.decorView).containsAll(listOf("ines_k", "mayawrites")))
    }

    /** Picks [username] among the followers the search bar of the invitations screen suggests. */
    private fun inviteFromSearch(screen: InviteWritersController, username: String) {
        val search = activity.findViewById<FloatingSearchView>(R.id.invite_writers_searchBar)
        // Focusing the bar brings up the suggestions; the wait that follows lets them be drawn
        // before the name is tapped.
        search.setSearchFocused(true)
        StartApp.runUntil { screen.currentSuggestedWriters.any { it.username == username } }
        StartApp.runUntil(1_000) { false }
        StartApp.tap(search, username)
        StartApp.runUntil(500) { false }
    }

    @Test fun g3_coWritersAreInvitedFromTheFollowersAndInAContestThePartnerIsInvited() {
        signedIn()
        click(R.id.write_story_series_menu_button)
        router.waitFor<WriteStorySeriesHomeController>().js("RNWriting", "newStory", true)
        val screen = router.waitFor<InviteWritersController>()
        val errors = postedErrors()
        // Pressing next with no writer chosen only posts the error and stays on the screen.
        click(R.id.invite_writers_toolbar_button_next)
        assertEquals(listOf(activity.getString(R.string.controller_scene_invite_writers_no_writers_selected_error_message)), errors.values())
        inviteFromSearch(screen, "ines_k")
        click(R.id.invite_writers_toolbar_button_next)
        // The union of the writer keys is taken from the invitations screen's story and from the
        // story passed to the characters screen under "story.object"; it must hold the host and
        // the invitee.
        assertEquals(setOf("uid_ines", "uid_maya"), router.waitFor<EditStoryCharactersController>().let { screen.story.writers.keys + it.args.getParcelable<FeedStoryModel>("story.object")!!.writers.keys })

        // In a contest the one partner picked gets an invitation (POST /app/specialEventInvitePartner)
        val contest = router.open(InviteWritersController(Bundle().apply {
            // A story with a host and a special event id makes the screen a contest invitation.
            putParcelable(InviteWritersController.ARG_STORY_OBJECT, FeedStoryModel(title = "Spring duo", hostId = "uid_maya"))
            putString(InviteWritersController.ARG_SPECIAL_EVENT_ID, "ct_spring")
        }))
        inviteFromSearch(contest, "theoreads")
        click(R.id.invite_writers_toolbar_button_next)
        // The invitation is recorded on both sides: Theo gets it from Maya, and Maya's record
        // lists Theo as invited.
        StartApp.runUntil { LocalTree.get("users/uid_theo/specialEvents/ct_spring/invitations/uid_maya") != null }
        assertEquals(true, LocalTree.get("users/uid_maya/specialEvents/ct_spring/invitedUsers/uid_theo"))
    }
}
