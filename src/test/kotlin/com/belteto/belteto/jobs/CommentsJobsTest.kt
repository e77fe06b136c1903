package com.belteto.belteto.jobs

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.belteto.belteto.R
import com.belteto.belteto.StartApp
import com.belteto.belteto.domain.repositories.await
import com.belteto.belteto.domain.repositories.user.UserRepositoryImpl
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.ui.activities.HomeActivity
import com.belteto.belteto.ui.controllers.HomeController
import com.belteto.belteto.ui.controllers.scenes.CommentRepliesController
import com.belteto.belteto.ui.controllers.scenes.CommentsController
import com.belteto.belteto.ui.controllers.scenes.ForumController
import com.belteto.belteto.ui.controllers.scenes.NotificationsController
import com.belteto.belteto.ui.controllers.scenes.NotificationsWrapperController
import com.facebook.react.bridge.WritableNativeMap
import com.google.firebase.auth.LocalAuth
import com.google.firebase.database.LocalTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class CommentsJobsTest {

    /** [uid] signed in (an email account, not an anonymous one) and in memory, HomeActivity up with HomeController and its feed tab. */
    private fun home(uid: String): Activity {
        StartApp.firstRun()
        val users = UserRepositoryImpl()
        LocalAuth.createAccount("$uid@example.com", "secret", uid)
        users.signInWithCustomToken(LocalAuth.createCustomToken(uid)).await()
        globalCurrentUser = users.getCurrentUserData().await()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        StartApp.runUntil { StartApp.root(StartApp.mainRouter(home))?.childRouters?.any { StartApp.root(it) != null } == true }
        return home
    }

    /** [uid] opens the forum tab and taps the seeded thread as the ForumApp bundle does: its comments screen, comments shown. */
    private fun forumThread(uid: String = "uid_theo"): CommentsController {
        val home = home(uid)
        val homeController = StartApp.root(StartApp.mainRouter(home)) as HomeController
        homeController.bottomNavigationBar!!.selectedItemId = R.id.action_menu_forum
        val tabs = homeController.childRouters.first()
        StartApp.runUntil { (tabs.backstack.lastOrNull()?.controller() as? ForumController)?.reactInstanceManager?.currentReactContext != null }
        val forum = tabs.backstack.last().controller() as ForumController
        forum.reactInstanceManager!!.callNativeMethod("RNFeedMethods", "commentTapped", "fr_writing_tips", "", "forum")
        val main = StartApp.mainRouter(home)
        StartApp.runUntil { main.backstack.last().controller() is CommentsController }
        val comments = main.backstack.last().controller() as CommentsController
        item(comments, "End on a question the reader has to answer.")
        return comments
    }

    /** The row of the comments list that shows [text]. */
    private fun item(comments: CommentsController, text: String): View = row(comments.bindings!!.recycler, text)

    /** The row of [recycler] that shows [text], scrolled to one position at a time when it is out of sight. */
    private fun row(recycler: RecyclerView, text: String): View {
        var row: View? = null
        var position = 0
        StartApp.runUntil {
            row = (0 until recycler.childCount).map { recycler.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.item_comment_text)?.text?.toString() == text }
            if (row == null) recycler.scrollToPosition(position++ % maxOf(1, recycler.adapter?.itemCount ?: 0))
            row != null
        }
        return row ?: error("no comment \"$text\" on screen: ${StartApp.visibleTexts(recycler)}")
    }

    /** Types [text] in the comment field and presses the keyboard's send key. */
    private fun send(comments: CommentsController, text: String) {
        val field = comments.bindings!!.commentField
        field.setText(text)
        field.onEditorAction(EditorInfo.IME_ACTION_SEND)
    }

    private fun threadComments() = (LocalTree.get("comments/fr_writing_tips/comments") as Map<*, *>).values.map { (it as Map<*, *>)["text"] }

    /** Clicks the entry of the latest dialog (a bottom sheet) that reads [text]. */
    private fun pick(text: String) {
        fun find(v: View): View? = if ((v as? TextView)?.text?.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var view = find(ShadowDialog.getLatestDialog().window!!.decorView) ?: error("no \"$text\" in the dialog")
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        StartApp.runUntil(1_000) { false }
    }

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
        StartApp.runUntil(2_000) { false }
        assertEquals(1, threadComments().size)
        assertEquals("   ", comments.bindings!!.commentField.text.toString())
    }

    @Test fun f2_aModeratorBansTheAuthorOfAComment() {
        val comments = forumThread("uid_ines")
        item(comments, "End on a question the reader has to answer.").findViewById<View>(R.id.item_comment_root).performLongClick()
        pick("Ban user from this post")
        confirm()
        assertTrue(StartApp.runUntil { LocalTree.get("comments/fr_writing_tips/bannedUsers/uid_maya") == true })
    }

    @Test fun f2_onlyModeratorsGetTheBanAndAnyoneReports() {
        val comments = forumThread("uid_theo")
        val before = ShadowDialog.getLatestDialog()
        val row = item(comments, "End on a question the reader has to answer.")
        row.findViewById<View>(R.id.item_comment_root).performLongClick()
        assertTrue(ShadowDialog.getLatestDialog() === before)
        row.findViewById<View>(R.id.item_comment_menu).performClick()
        pick("Report Comment")
        confirm()
        assertTrue(StartApp.runUntil { LocalTree.get("comments/fr_writing_tips/comments/-NjF64P-rE98DbUqlyON/flags/uid_theo") != null })
    }

    @Test fun f3_votesOnACommentAndOnTheThread() {
        val comments = forumThread("uid_raf")
        item(comments, "End on a question the reader has to answer.").findViewById<View>(R.id.item_comment_upvote_button).performClick()
        assertTrue(StartApp.runUntil { LocalTree.get("votes/-NjF64P-rE98DbUqlyON") == 1L })
        comments.bindings!!.originalForumThreadUpvote.performClick()
        assertTrue(StartApp.runUntil { LocalTree.get("votes/fr_writing_tips") == 5L })
    }

    @Test fun f4_aReplyIsPostedInTheReplyThread() {
        // The alerts screen opens the reply thread of a story's comment that already has a reply
        val home = home("uid_theo")
        val wrapper = StartApp.root(StartApp.mainRouter(home))!!.childRouters.first().open(NotificationsWrapperController())
        val alerts = { wrapper.childRouters.firstOrNull()?.let { StartApp.root(it) } as? NotificationsController }
        StartApp.runUntil { alerts()?.reactInstanceManager?.currentReactContext != null }
        alerts()!!.reactInstanceManager!!.callNativeMethod("RNFeedMethods", "alertTapped", WritableNativeMap().apply {
            putString("type", "new comment"); putString("story_key", "ws_night_shift_1"); putString("comment_key", "-NjFJoJ-kvCfDRbY38mx")
        })
        val main = StartApp.mainRouter(home)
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
        val errors = CopyOnWriteArrayList<String>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { if (priority == Log.ERROR) errors += message }
        })
        comments.bindings!!.originalForumThreadShareButton.performClick()
        assertTrue(StartApp.runUntil(10_000) { errors.any { "URL" in it } })
        assertNull(shadowOf(comments.activity!!).nextStartedActivity)
    }
}
