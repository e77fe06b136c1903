package com.belteto.belteto.jobs

import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bluelinelabs.conductor.RouterTransaction
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.ui.controllers.HomeController
import com.belteto.belteto.ui.controllers.scenes.CommentRepliesController
import com.belteto.belteto.ui.controllers.scenes.CommentsController
import com.belteto.belteto.ui.controllers.scenes.ForumController
import com.facebook.react.bridge.WritableNativeMap
import com.google.firebase.database.LocalTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

/** Jobs F1–F4, F6 and F8: the comments of the forum thread, their replies, votes, bans, reports and share. */
@RunWith(RobolectricTestRunner::class)
class CommentsJobsTest {

    /**
     * [uid] (on the seed tree with [seed]'s changes) opens the forum tab and taps the seeded thread as the ForumApp
     * bundle does: its comments screen, comments shown.
     */
    private fun forumThread(uid: String = "uid_theo", seed: () -> Unit = {}): CommentsController {
        // The thread's screen is reached through the forum tab, as the ForumApp bundle does it.
        val home = hostHome(uid, seed = seed).get()
        val homeController = StartApp.root(StartApp.mainRouter(home)) as HomeController
        homeController.bottomNavigationBar!!.selectedItemId = R.id.action_menu_forum
        val tabs = homeController.childRouters.first()
        // callNativeMethod needs the forum's React context, which exists only some time after the
        // tab is shown.
        StartApp.runUntil { (tabs.backstack.lastOrNull()?.controller() as? ForumController)?.reactInstanceManager?.currentReactContext != null }
        val forum = tabs.backstack.last().controller() as ForumController
        // Calls the native method the JS bundle would call when the thread is tapped.
        forum.reactInstanceManager!!.callNativeMethod("RNFeedMethods", "commentTapped", "fr_writing_tips", "", "forum")
        val main = StartApp.mainRouter(home)
        StartApp.runUntil { main.backstack.last().controller() is CommentsController }
        val comments = main.backstack.last().controller() as CommentsController
        // Waits until the seeded comment's row is shown, so every test starts with the list
        // filled.
        item(comments, "End on a question the reader has to answer.")
        return comments
    }

    /** The row of the comments list that shows [text]. */
    private fun item(comments: CommentsController, text: String): View = row(comments.bindings!!.recycler, text)

    /** The row of [recycler] (comments or replies) that shows [text], scrolled to one position at a time when it is out of sight. */
    private fun row(recycler: RecyclerView, text: String): View {
        var row: View? = null
        var position = 0
        StartApp.runUntil {
            // Only attached children are searched, so a row out of sight is found only after
            // scrolling.
            row = (0 until recycler.childCount).map { recycler.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.item_comment_text)?.text?.toString() == text }
            // Scrolls one position per pass and wraps around. maxOf(1, …) keeps the modulo from
            // dividing by zero while the adapter is missing or empty.
            if (row == null) recycler.scrollToPosition(position++ % maxOf(1, recycler.adapter?.itemCount ?: 0))
            row != null
        }
        // The failure lists what the recycler does show.
        return row ?: error("no comment \"$text\" on screen: ${StartApp.visibleTexts(recycler)}")
    }

    /** Types [text] in the comment field and presses the keyboard's send key. */
    private fun send(comments: CommentsController, text: String) {
        val field = comments.bindings!!.commentField
        field.setText(text)
        // The comment is sent through the keyboard's send action, not through a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND)
    }

    /**
     * Throws if the thread has no comments node.
     */
    private fun threadComments() = (LocalTree.get("comments/fr_writing_tips/comments") as Map<*, *>).values.map { (it as Map<*, *>)["text"] }

    /** Clicks the entry of the latest dialog (a bottom sheet) that reads [text]. */
    private fun pick(text: String) {
        StartApp.tap(ShadowDialog.getLatestDialog().window!!.decorView, text)
        // Waits a full second so the entry's action, or the dialog it opens, has run.
        StartApp.runUntil(1_000) { false }
    }

    /**
     * Presses the positive button of the latest dialog, which must be a MaterialDialog.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
    }

    @Test fun f6_forumTabOpensTheTappedThreadWithItsComments() {
        val comments = forumThread()
        assertEquals("fr_writing_tips", comments.story.id)
        assertTrue(comments.isForumPost)
        // The thread's author is its host (who may delete any comment on it)
        assertEquals(listOf("uid_ines", "ines_k"), listOf(comments.story.hostId, comments.story.username))
    }

    @Test fun f6_commentsWithoutAThreadCloseThemselves() {
        val main = StartApp.mainRouter(hostHome("uid_theo").get())
        // A CommentsController with an empty Bundle has no thread to show.
        main.pushController(RouterTransaction.with(CommentsController(Bundle())))
        assertTrue(StartApp.runUntil { main.backstack.none { it.controller() is CommentsController } })
    }

    @Test fun f1_aCommentIsPostedOnTheThreadWithMentions() {
        val comments = forumThread()
        // @mentions: the authors of the comments shown are offered
        assertEquals(listOf("mayawrites"), comments.presenter.getMentionSuggestions("ma", comments.story).map { it.username })
        send(comments, "Agreed @mayawrites")
        assertTrue(StartApp.runUntil { "Agreed @mayawrites" in threadComments() })
        assertEquals("", comments.bindings!!.commentField.text.toString())
        item(comments, "Agreed @mayawrites")
    }

    @Test fun f1_aBlankCommentIsNotSent() {
        val comments = forumThread()
        send(comments, "   ")
        // Waits two seconds so that a send, had one been made, would reach the tree.
        StartApp.runUntil(2_000) { false }
        // Only the seeded comment is there.
        assertEquals(1, threadComments().size)
        // The field is not cleared when nothing is sent.
        assertEquals("   ", comments.bindings!!.commentField.text.toString())
    }

    @Test fun f2_aModeratorBansTheAuthorOfAComment() {
        val comments = forumThread("uid_ines")
        // For uid_ines, a moderator, the long press opens the menu that offers the ban.
        item(comments, "End on a question the reader has to answer.").findViewById<View>(R.id.item_comment_root).performLongClick()
        pick("Ban user from this post")
        confirm()
        assertTrue(StartApp.runUntil { LocalTree.get("comments/fr_writing_tips/bannedUsers/uid_maya") == true })
    }

    @Test fun f2_onlyModeratorsGetTheBanAndAnyoneReports() {
        val comments = forumThread("uid_theo")
        // Records the current dialog, so that any new one opened by the long press can be
        // detected.
        val before = ShadowDialog.getLatestDialog()
        val row = item(comments, "End on a question the reader has to answer.")
        row.findViewById<View>(R.id.item_comment_root).performLongClick()
        // No new dialog: a long press gives a non-moderator nothing, while the menu button below
        // still offers a report.
        assertTrue(ShadowDialog.getLatestDialog() === before)
        row.findViewById<View>(R.id.item_comment_menu).performClick()
        pick("Report Comment")
        confirm()
        assertTrue(StartApp.runUntil { LocalTree.get("comments/fr_writing_tips/comments/-NjF64P-rE98DbUqlyON/flags/uid_theo") != null })
    }

    @Test fun f3_votesOnACommentAndOnTheThread() {
        val comments = forumThread("uid_raf")
        item(comments, "End on a question the reader has to answer.").findViewById<View>(R.id.item_comment_upvote_button).performClick()
        // The vote on the comment is stored under its key in votes.
        assertTrue(StartApp.runUntil { LocalTree.get("votes/-NjF64P-rE98DbUqlyON") == 1L })
        comments.bindings!!.originalForumThreadUpvote.performClick()
        assertTrue(StartApp.runUntil { LocalTree.get("votes/fr_writing_tips") == 5L })
    }

    @Test fun f4_aReplyIsPostedInTheReplyThread() {
        // The alerts screen opens the reply thread of a story's comment that already has a reply
        val home = hostHome("uid_theo").get()
        // Opens the reply thread as a tapped "new comment" alert does.
        alerts(home).js("RNFeedMethods", "alertTapped", WritableNativeMap().apply {
            putString("type", "new comment"); putString("story_key", "ws_night_shift_1"); putString("comment_key", "-NjFJoJ-kvCfDRbY38mx")
        })
        val main = StartApp.mainRouter(home)
        // The reply field becomes visible only once the reply thread has loaded.
        assertTrue(StartApp.runUntil { (main.backstack.last().controller() as? CommentRepliesController)?.bindings?.replyField?.visibility == View.VISIBLE })
        val replies = main.backstack.last().controller() as CommentRepliesController
        row(replies.bindings!!.recycler, "Wait for part two!")
        val field = replies.bindings!!.replyField
        field.setText("Or a door opening")
        field.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertTrue(StartApp.runUntil { (LocalTree.get("comments/ws_night_shift_1/replies/-NjFJoJ-kvCfDRbY38mx") as? Map<*, *>)?.values?.any { (it as Map<*, *>)["text"] == "Or a door opening" } == true })
        row(replies.bindings!!.recycler, "Or a door opening")
    }

    /**
     * The Branch SDK makes no link here (under Robolectric it refuses for want of the INTERNET permission):
     * ShareHelper logs the error and never calls back, so no ACTION_SEND chooser opens.
     */
    @Test fun f8_shareAThreadWithoutABranchLinkOpensNoShareSheet() {
        val comments = forumThread()
        // The error may be logged off the test thread. The copy-on-write list can be appended
        // there while runUntil reads it here.
        val errors = CopyOnWriteArrayList<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { if (priority == Log.ERROR) errors += message }
        }
        Timber.plant(tree)
        try {
            comments.bindings!!.originalForumThreadShareButton.performClick()
            // Allows up to ten seconds for the link request to fail and be logged.
            assertTrue(StartApp.runUntil(10_000) { errors.any { "URL" in it } })
            // No share chooser or other activity was started.
            assertNull(shadowOf(comments.activity!!).nextStartedActivity)
        } finally {
            // The tests after this one take the app's Timber paths with the app's own trees only
            Timber.uproot(tree)
        }
    }

    /** A finger drags [row] of [recycler] from its right edge to its left one. */
    private fun swipeLeft(recycler: RecyclerView, row: View) {
        // The vertical middle of the row.
        val y = row.top + row.height / 2f
        val start = SystemClock.uptimeMillis()
        // Eleven points from 95% of the width down to 5% (0.95 - 0.09 × 10), 9% apart.
        val xs = (0..10).map { recycler.width * (0.95f - 0.09f * it) }
        xs.forEachIndexed { i, x ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // Events are 16 ms apart, so the whole drag lasts 160 ms.
            recycler.dispatchTouchEvent(MotionEvent.obtain(start, start + 16L * i, action, x, y, 0))
        }
    }

    @Test fun f4_aReplyIsReportedAndTheWritersOwnReplyDeleted() {
        // The forum tab, its thread, the reply thread of its comment
        val comments = forumThread("uid_theo") {
            fun reply(by: String, text: String, at: Long) = mapOf("text" to text, "createdAt" to at, "userkey" to by)
            // repliesCount is seeded to match the two replies, so the delete below must bring it
            // to 1.
            LocalTree.update(mapOf("comments/fr_writing_tips/comments/-NjF64P-rE98DbUqlyON/repliesCount" to 2L,
                    "comments/fr_writing_tips/replies/-NjF64P-rE98DbUqlyON/r_raf" to reply("uid_raf", "A door opening.", 1700004000000L),
                    "comments/fr_writing_tips/replies/-NjF64P-rE98DbUqlyON/r_theo" to reply("uid_theo", "A quiet beat.", 1700005000000L)))
        }
        // Opens the reply thread of the seeded comment.
        item(comments, "End on a question the reader has to answer.").findViewById<View>(R.id.item_comment_button_reply).performClick()
        val main = comments.router
        assertTrue(StartApp.runUntil { main.backstack.last().controller() is CommentRepliesController })
        val list = (main.backstack.last().controller() as CommentRepliesController).bindings!!.recycler
        // Another user's reply is reported from its menu
        row(list, "A door opening.").findViewById<View>(R.id.item_comment_menu).performClick()
        pick("Report Reply")
        confirm()
        assertTrue(StartApp.runUntil { LocalTree.get("comments/fr_writing_tips/replies/-NjF64P-rE98DbUqlyON/r_raf/flags/uid_theo") != null })
        // The writer's own reply is swiped away and deleted once confirmed
        swipeLeft(list, row(list, "A quiet beat."))
        // The swipe asks for confirmation in a dialog titled "Delete"; nothing is deleted before
        // it is confirmed.
        assertTrue(StartApp.runUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.let { it.isShowing && it.titleView.text == "Delete" } == true })
        confirm()
        assertTrue(StartApp.runUntil { LocalTree.get("comments/fr_writing_tips/replies/-NjF64P-rE98DbUqlyON/r_theo") == null })
        // Deleting the reply also lowers the comment's repliesCount.
        assertTrue(StartApp.runUntil { (LocalTree.get("comments/fr_writing_tips/comments/-NjF64P-rE98DbUqlyON/repliesCount") as Number).toLong() == 1L })
    }
}
