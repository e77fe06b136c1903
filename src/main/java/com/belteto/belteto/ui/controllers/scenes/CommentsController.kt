/*
 * Shows the comments of a feed story or forum thread and lets the user post comments with
 * @mentions, vote, open replies, report comments, delete by swipe and, as a moderator, ban users.
 * onCreate reads the arguments. onPostAttach either asks the presenter to fetch the element by
 * storyId or goes straight to onStoryReady. onStoryReady runs the view setup while hasBeenLayedOut
 * is false, loads comments when the adapter is empty and resumes realtime observation, which
 * onPreDetach stops again. Presenter callbacks then push whole comment lists into
 * adapterController. The story, isForumPost and the retained view bindings are shared by every
 * listener below.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.EpoxyViewHolder
import com.amplitude.api.Amplitude
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.containsExact
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.isVisible
import com.bixlabs.bkotlin.longToast
import com.bixlabs.bkotlin.show
import com.bixlabs.bkotlin.span
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.crashlytics.android.Crashlytics
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible
import com.linkedin.android.spyglass.ui.MentionsEditText
import com.belteto.belteto.R
import com.belteto.belteto.common.COMMENTS_PAGE_LIMIT
import com.belteto.belteto.common.DOWN_VOTE
import com.belteto.belteto.common.UP_VOTE
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.extensions.getColor
import com.belteto.belteto.common.extensions.moveCursorToEndOfText
import com.belteto.belteto.common.listeners.EndlessRecyclerViewScrollListener
import com.belteto.belteto.common.utils.ItemSwipeHelper
import com.belteto.belteto.common.utils.MentionsHelper
import com.belteto.belteto.common.utils.ShareHelper
import com.belteto.belteto.domain.models.comment.CommentModel
import com.belteto.belteto.domain.models.feed.BaseFeedElement
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isGroupStory
import com.belteto.belteto.domain.models.reactnative.ForumThreadModel
import com.belteto.belteto.domain.models.reactnative.getCanonicalIdentifier
import com.belteto.belteto.domain.models.reactnative.getDesktopPath
import com.belteto.belteto.domain.models.user.isModerator
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalModeratorUsers
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.mvp.presenter.models.UserMentionableModel
import com.belteto.belteto.mvp.presenter.scenes.CommentsPresenter
import com.belteto.belteto.mvp.view.scenes.CommentsContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.adapters.controllers.CommentsAdapterController
import com.belteto.belteto.ui.adapters.controllers.MentionsAdapterController
import com.belteto.belteto.ui.adapters.listeners.CommentItemListener
import com.belteto.belteto.ui.adapters.listeners.CommentObservationListener
import com.belteto.belteto.ui.adapters.listeners.MentionItemListener
import com.belteto.belteto.ui.adapters.models.CommentItemModel_
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.views.CenterIconButton
import com.belteto.belteto.ui.views.UntriggeredToggleButton
import com.tapadoo.alerter.Alerter

import org.json.JSONObject

import timber.log.Timber

class CommentsController(args: Bundle?) :
    BaseMvpController<CommentsContract.View, CommentsPresenter,
            CommentsController.CommentsControllerBinder>(args), CommentsContract.View {
    /**
     * The element whose comments are shown. It is replaced in onStoryReady, and its id and hostId
     * are read later by voting, deleting, reporting, banning and analytics.
     */
    internal lateinit var story: BaseFeedElement
    /**
     * Fallback id from the arguments, used only to fetch the element when no object with an id was
     * passed.
     */
    private lateinit var storyId: String
    /**
     * Chooses forum-thread fetching, vote observation of the original thread, analytics keys and
     * the "post" versus "story" wording in dialogs.
     */
    internal var isForumPost: Boolean = false
    internal lateinit var adapterController: CommentsAdapterController
    /**
     * Removed from the comments recycler as soon as a non-empty page shorter than
     * COMMENTS_PAGE_LIMIT arrives.
     */
    internal lateinit var loadMoreListener: EndlessRecyclerViewScrollListener
    private lateinit var mentionsHelper: MentionsHelper
    internal lateinit var swipeHelper: ItemTouchHelper
    internal lateinit var mentionsAdapterController: MentionsAdapterController
    /**
     * Guards the setup block in onStoryReady: only while it is false are the toolbar, swipe
     * helper, adapters and mentions helper created, so it must be true before a repeated
     * onStoryReady to avoid rebuilding them.
     */
    internal var hasBeenLayedOut = false

    /**
     * showCommentReplies writes the same literal keys when it builds the bundle for
     * CommentRepliesController, so renaming these constants would not change that bundle.
     */
    companion object {
        const val ARG_STORY_OBJECT = "story.object"
        const val ARG_STORY_ID = "story.id"
        const val ARG_IS_FORUM_POST = "is.forum.post"
    }

    init {
        // Keeps the view and its bindings while detached, so on reattach the adapter still holds
        // data and onStoryReady skips reloading the first page.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }


    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.controller_scene_comments, container, false)
    }

    override fun createPresenter(): CommentsPresenter = CommentsPresenter()

    override fun createFieldsBinder(): CommentsControllerBinder = CommentsControllerBinder()

    override fun analyticsScreenName(): String = "Comments"

    override fun onCreate() {
        // A missing object falls back to a default FeedStoryModel so story is always initialized;
        // the blank-id checks here and in onPostAttach decide whether it must be fetched.
        val storyObject = args.getParcelable<BaseFeedElement>(ARG_STORY_OBJECT)
        story = storyObject ?: FeedStoryModel()

        storyId = args.getString(ARG_STORY_ID, "")
        isForumPost = args.getBoolean(ARG_IS_FORUM_POST, false)

        // Only when both the passed object and the id argument lack an id is there nothing to
        // load; the controller then logs (if a Timber tree is planted), shows a toast and pops
        // itself.
        if (story.id.isBlank()) {
            if (storyId.isBlank()) {
                if (Timber.treeCount() > 0) {
                    Timber.e("Attempted to get the comments of a story but no story id was received")
                }

                if (this.activity != null) {
                    this.activity!!.longToast("There has been an error attempting to get the comments of the story. Please try again later")
                }

                this.router.popCurrentController()
            }
        }
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)

        // A blank id means the element was given only by id: the HUD stays up while the presenter
        // fetches it, and onStoryReady or onError hides it again.
        if (story.id.isBlank()) {
            getCastedHostActivity<HudProviderActivity>()?.showHUD()

            if (isForumPost) {
                presenter.getForumThreadFromId(storyId)
            } else {
                presenter.getStoryFromId(storyId)
            }
        } else {
            // A known element is set up immediately on every attach, which also resumes realtime
            // observation.
            onStoryReady(story)
        }


    }

    override fun onPreDetach(controller: Controller, view: View) {
        // Mirrors resumeRealtimeObservation and the forum vote observation started in
        // onStoryReady; both are restarted on the next attach.
        presenter.stopRealtimeObservation()

        if (isForumPost) {
            presenter.stopObservingOriginalForumThreadVotes()
        }

        // Hides the spinner so a retained view does not show a stale loading state when it is
        // attached again.
        bindings?.progressBar?.gone()

        super.onPreDetach(controller, view)
    }

    override fun onDestroy() {
        // mentionsHelper is created in onStoryReady, so it exists only if a story was ready at
        // least once.
        if (this::mentionsHelper.isInitialized) {
            mentionsHelper.destroy()
        }
        super.onDestroy()
    }

    override fun onStoryReady(story: BaseFeedElement) {
        getCastedHostActivity<HudProviderActivity>()?.hideHUD()

        // From here on, listeners use the fetched element's id and hostId rather than the
        // placeholder.
        this.story = story

        if (hasBeenLayedOut.not()) {
            if (story is FeedStoryModel) {
                if (story.isGroupStory()) {
                    // Group stories also request their writers, passing the keys of the writers
                    // map.
                    presenter.getStoryWriters(story.id, story.writers.keys.toList())
                }
            }

            setupToolbar()
            setupSwipeToDelete()

            // Created here rather than in onCreate, so comment callbacks must not arrive before
            // the first onStoryReady or the lateinit access would throw.
            adapterController = CommentsAdapterController(commentObservationListener)
            adapterController.setFilterDuplicates(true)

            // Needs the bound comment field, so this setup can only run once the view has been
            // inflated and bound.
            mentionsHelper = MentionsHelper(context, bindings!!.commentField, mentionsListener)
            mentionsAdapterController = MentionsAdapterController(mentionItemListener)
            mentionsAdapterController.setFilterDuplicates(true)
            mentionsAdapterController.setDebugLoggingEnabled(true)

            withBindings(OnStoryReadyAction(this, story))
        }

        val adapter = adapterController.adapter

        // An empty adapter means nothing has been loaded yet; a retained view that already shows
        // comments skips the refetch and relies on realtime observation instead.
        if (adapter.isEmpty) {
            bindings?.progressBar?.show()
            presenter.getStoryComments(story.id)
        }

        // Runs on every onStoryReady, after any initial load request, and is stopped in
        // onPreDetach.
        presenter.resumeRealtimeObservation(story.id)

        // Forum threads also show the user's own vote and a live vote count for the original post.
        if (isForumPost) {
            presenter.getOriginalForumThreadUserVote(story.id)
            presenter.observeOriginalForumThreadVotes(story.id)
        }
    }

    private fun setupToolbar() {
        val content = span {
            +"Comments"
        }
        bindings?.toolbarTitle?.text = content.build()
    }

    /**
     * Presenter callback with a page of comments, either the first page or a load-more page.
     */
    override fun onCommentsLoaded(comments: List<CommentModel>, wasLoadingMore: Boolean) {
        val adapter = adapterController.adapter
        // Pages that arrive while the list already has data and no load-more was in progress are
        // dropped.
        if (adapter.isEmpty || wasLoadingMore) {
            withBindings {
                bindings?.progressBar?.gone()
                recycler.show()

                val isSignedIn = !presenter.isUserAnonymous()
                // An empty page redraws the presenter's current list and leaves the load-more
                // listener attached; only a non-empty short page, e.g. 7 comments, removes it,
                // while a full page keeps paging active.
                if (comments.isNotEmpty()) {
                    // A page smaller than 20 means there is nothing more to load
                    if (comments.size < COMMENTS_PAGE_LIMIT) {
                        recycler.removeOnScrollListener(loadMoreListener)
                    }
                    // isLoadingMore is always false here, which clears any loading row, and vote
                    // buttons are disabled for anonymous users.
                    adapterController.setData(comments, commentItemListener, isLoadingMore = false, enableVoteButtons = isSignedIn)
                } else {
                    adapterController.setData(presenter.getCurrentlyDisplayedComments(), commentItemListener, isLoadingMore = false, enableVoteButtons = isSignedIn)
                }
            }
        }
    }

    /**
     * Receives the whole list rather than the single new comment; the adapter filters duplicate
     * models.
     */
    override fun onNewCommentAdded(comments: List<CommentModel>) {
        adapterController.setData(comments, commentItemListener, isLoadingMore = false, enableVoteButtons = !presenter.isUserAnonymous())

        // Give the list a moment to update before scrolling to the new comment
        Handler(context.mainLooper)
            .postDelayed({
                // attempt swallows any failure, for example when the view is already gone by the
                // time the delayed scroll to the top row runs.
                attempt {
                    withBindings {
                        recycler.smoothScrollToPosition(0)
                    }
                }
            }, 800)
    }

    override fun onCommentUpdated(comments: List<CommentModel>) {
        adapterController.setData(comments, commentItemListener, isLoadingMore = false, enableVoteButtons = !presenter.isUserAnonymous())
    }

    override fun onCommentSent(commentId: String) {
        logAnalytics("Posted Comment", commentId)
    }

    override fun onOriginalForumThreadVoteReceived(votes: Long) {
        bindings?.originalForumThreadVotesCount?.text = votes.toString()
    }

    /**
     * Only a ForumThreadModel keeps the vote; both buttons are set from the same value, so at most
     * one is checked and a value matching neither constant clears both.
     */
    override fun onOriginalForumThreadUserVoteReceived(vote: Int) {
        withBindings {
            (story as? ForumThreadModel)?.userVote = vote

            originalForumThreadUpvote.setChecked(vote == UP_VOTE, false)
            originalForumThreadDownvote.setChecked(vote == DOWN_VOTE,false)
        }
    }

    override fun onUserBanned() {
        getCastedHostActivity<HudProviderActivity>()?.hideHUD()

        // Clears any alert still showing before the confirmation; activity!! throws if the
        // controller is no longer attached.
        Alerter.clearCurrent(activity!!)

        Alerter.create(activity!!)
            .setDuration(2000)
            .setBackgroundColorRes(R.color.green)
            .setTextAppearance(R.style.Alerter_error_text_style)
            .enableSwipeToDismiss()
            .setText("The user was banned")
            .setIcon(R.drawable.ic_check_white)
            .show()
    }

    /**
     * Hides the HUD so a failed fetch or ban does not leave it on screen.
     */
    override fun onError(message: String) {
        getCastedHostActivity<HudProviderActivity>()?.hideHUD()
        globalErrorHandler.postError(message)
    }

    /**
     * Does nothing when offline or when the id is not among the comments the presenter currently
     * displays.
     */
    private fun showCommentReplies(commentId: String) {
        if (globalNetworkStatus.not())
            return

        val comments = presenter.getCurrentlyDisplayedComments()
        comments.firstOrNull { it.commentId == commentId }?.let {
            val bundle = Bundlify {
                "comment.object" argTo it
                "story.object" argTo story
                "is.forum.post" argTo isForumPost
            }
            val transaction = TransactionHelper.generateVerticalTransaction(CommentRepliesController(bundle.bundle))
            this.router.pushController(transaction)
        }
    }

    /**
     * The first lambda decides for each row whether it may be swiped: only comment rows with an
     * author id, and only when the presenter allows that author to delete given the story's
     * hostId. The second lambda deletes the swiped comment.
     */
    private fun setupSwipeToDelete() {
        val deleteIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_delete_sweep)
        val deleteBackgroundColor = getColor(R.color.guardsman_red)

        // Setup swipe helper for setting up swipe to delete
        swipeHelper = ItemSwipeHelper.getItemSwipeHelper(deleteBackgroundColor, deleteIcon, {
                val authorId = (it.model as? CommentItemModel_)?.commentAuthorId()
                if (authorId != null) {
                    presenter.isUserAllowedToDelete(authorId, story.hostId)
                } else {
                    false
                }
            }, { viewHolder: EpoxyViewHolder ->
                val commentId = (viewHolder.model as? CommentItemModel_)?.commentId()
                if (commentId != null) {
                    presenter.deleteComment(story.id, commentId)
                }
            })

        // Requires the view to be bound; with null bindings the helper is attached to no recycler.
        swipeHelper.attachToRecyclerView(bindings?.recycler)
    }

    internal val commentItemListener = object : CommentItemListener {
        override fun onReplyClicked(commentId: String) {
            // Anonymous users are sent to sign-up when replying, while onRepliesClicked opens the
            // replies for anyone.
            if (presenter.isUserAnonymous()) {
                navigateToLoginSignupScreen(AnalyticsSignupSource.REPLY.source)
            } else {
                showCommentReplies(commentId)
            }
        }

        override fun onRepliesClicked(commentId: String) {
            showCommentReplies(commentId)
        }

        // Opening a profile is skipped while offline.
        override fun onAvatarClicked(userId: String) {
            if (globalNetworkStatus.not())
                return

            val bundle = Bundlify {
                "user.id" argTo userId
            }

            val transaction = TransactionHelper.generateTransaction(UserProfileWrapperController(bundle.bundle))
            this@CommentsController.router.pushController(transaction)
        }

        @SuppressLint("SetTextI18n")
        override fun onCommentClicked(userId: String, username: String) {
            // Tapping a comment puts its author's mention into the field without a token, unlike
            // choosing from the suggestion list.
            insertMention(userId, username, false)
        }

        // The presenter turns the tapped vote into the new vote for that comment, and only results
        // within DOWN_VOTE..UP_VOTE are sent, so out-of-range values are ignored.
        override fun onVoted(commentId: String, vote: Int) {
            if (globalNetworkStatus.not())
                return

            if (presenter.isUserAnonymous()) {
                navigateToLoginSignupScreen(AnalyticsSignupSource.VOTE.source)
            } else {
                val newVote = presenter.getNewVoteForComment(commentId, vote)
                if (newVote in DOWN_VOTE..UP_VOTE) {
                    presenter.voteForComment(story.id, commentId, newVote, isForumPost)
                }
            }
        }

        override fun onMenuClicked(commentId: String) {
            showCommentActions(commentId)
        }

        // Moderator actions open only for another user who is not a moderator, and only when the
        // current user is a moderator; a null moderator set counts as "not a moderator".
        override fun onLongClick(userId: String) {
            if (userId != globalCurrentUser?.uid && globalModeratorUsers?.contains(userId) != true && globalCurrentUser?.isModerator() == true) {
                showModeratorActions(userId)
            }
        }
    }

    /**
     * The adapter decides which comments to watch; each observation is scoped to the current story
     * id.
     */
    private val commentObservationListener = object : CommentObservationListener {
        override fun onCommentShouldObserve(commentId: String) {
            presenter.startObservingCommentForChanges(story.id, commentId)
        }

        override fun onCommentShouldStopObserving(commentId: String) {
            presenter.stopObservingCommentForChanges(commentId)
        }
    }

    /**
     * The feature string is passed under "analytics.source" so the sign-up screen can attribute
     * the visit.
     */
    internal fun navigateToLoginSignupScreen(feature: String) {
        val bundle = Bundlify {
            "analytics.source" argTo feature
        }
        val transaction = TransactionHelper.generateVerticalTransaction(LoginSignupHomeController(bundle.bundle))
        router.pushController(transaction)
    }

    internal fun setupOriginalForumThread() {
        withBindings(OriginalForumThreadBinding(this))
    }

    /**
     * The HUD stays up until ShareHelper's callback delivers the text to share, which is then sent
     * through a plain-text ACTION_SEND intent.
     */
    internal fun shareOriginalForumThread(thread: ForumThreadModel) {
        getCastedHostActivity<HudProviderActivity>()?.showHUD()

        ShareHelper.shareFromReactNative(context,
            thread.getCanonicalIdentifier(),
            thread.getDesktopPath(),
            thread.title,
            "Check out this BelteTo Post!",
            "",
            "",
            "") {
            getCastedHostActivity<HudProviderActivity>()?.hideHUD()

            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, it)

            startActivity(sendIntent)
        }
    }

    /**
     * Only item 0 acts; Cancel and dismissing the sheet do nothing.
     */
    private fun showCommentActions(commentId: String) {
        BottomSheetBuilder(activity!!)
            .setMode(BottomSheetBuilder.MODE_LIST)
            .setBackgroundColorResource(R.color.white)
            .setShowIcon(false)
            .addItem(0, "Report Comment")
            .addItem(1, "Cancel")
            .setItemClickListener { item ->
                if (item.itemId == 0) {
                    reportComment(commentId)
                }
            }
            .createDialog()
            .show()
    }

    /**
     * Asks for confirmation before the presenter reports the comment.
     */
    internal fun reportComment(commentId: String) {
        MaterialDialog.Builder(activity!!)
            .title("Are you sure you want to report this comment?")
            .positiveText("Report")
            .negativeText("Cancel")
            .onPositive { _, _ -> presenter.reportComment(story.id, commentId) }
            .show()
    }

    /**
     * Clicks are handled by CommentsModeratorActionListener, which receives this controller and
     * the user id.
     */
    private fun showModeratorActions(userId: String) {
        val contentType = if (isForumPost) "post" else "story"

        BottomSheetBuilder(activity!!)
            .setMode(BottomSheetBuilder.MODE_LIST)
            .setBackgroundColorResource(R.color.white)
            .setShowIcon(false)
            .addItem(0, "Ban user from this $contentType")
            .addItem(1, "Cancel")
            .setItemClickListener(CommentsModeratorActionListener(this, userId))
            .createDialog()
            .show()
    }

    /**
     * The HUD shown on confirm is hidden by onUserBanned on success or by onError on failure.
     */
    internal fun banUserFromCommenting(userId: String) {
        val contentType = if (isForumPost) "post" else "story"

        MaterialDialog.Builder(activity!!)
            .title("Ban User")
            .content("Are you sure you want to block this user from writing new comments in this $contentType?")
            .positiveText("OK")
            .negativeText("Cancel")
            .onPositive { _, _ ->
                getCastedHostActivity<HudProviderActivity>()?.showHUD()
                presenter.banUserFromCommenting(story.id, userId)
            }
            .show()
    }

    /**
     * MentionsHelper queries for suggestions while the user types, and the visibility of the
     * mentions recycler is the single record of whether suggestions are showing.
     */
    private val mentionsListener = object : MentionsHelper.MentionsListener {
        override fun onSuggestionsRequired(query: String): List<Suggestible> {
            return presenter.getMentionSuggestions(query, story)
        }

        override fun onDisplayMentionSuggestions(suggestions: List<Suggestible>) {
            bindings?.recyclerMentions?.show()

            mentionsAdapterController.setData(suggestions)
        }

        override fun onHideMentionSuggestions() {
            bindings?.recyclerMentions?.gone()

            mentionsAdapterController.setData(listOf())
        }

        override fun isDisplayingSuggestions(): Boolean {
            return bindings?.recyclerMentions?.isVisible() == true
        }
    }

    private val mentionItemListener = object : MentionItemListener {
        override fun onMentionClicked(userId: String, username: String) {
            insertMention(userId, username, true)
        }
    }

    private fun insertMention(userId: String, username: String, addToken: Boolean) {
        val userName = globalCurrentUser?.username ?: ""

        if (userName == username)
            return

        val commentFieldContent = bindings?.commentField?.text?.toString().orEmpty()
        // last() throws on an empty field, and attempt turns that into false, which the isBlank
        // check covers anyway.
        val previousCharacterIsSpace = attempt {
            val x = commentFieldContent.last().isWhitespace()
            x
        }.value == true

        if (commentFieldContent.containsExact("@$username").not()) {
            // Adds a leading space only when needed: "hi" becomes "hi @bob ", while "hi " becomes
            // "hi @bob ".
            val mentionable = if (commentFieldContent.isBlank() || previousCharacterIsSpace) UserMentionableModel(userId, "@$username ") else UserMentionableModel(userId, " @$username ")
            if (addToken) bindings?.commentField?.insertMention(mentionable) else bindings?.commentField?.insertMentionWithoutToken(mentionable)

            // Keeps typing after the inserted mention rather than wherever the cursor was.
            bindings?.commentField?.moveCursorToEndOfText()
        }
    }

    /**
     * Sends the event with the content type, story or forum id and comment id; attempt keeps any
     * analytics failure from reaching the UI.
     */
    private fun logAnalytics(event: String, commentId: String) {
        attempt {
            // Forum threads are logged as type "forum" with key "forum_id"; stories as "story"
            // with "story_id".
            val source = if (isForumPost) "forum" else "story"
            val keyId = if (isForumPost) "forum_id" else "story_id"
            val properties = mapOf(
                "type" to source,
                keyId to story.id,
                "comment_id" to commentId)

            if (properties != null) {
                Amplitude.getInstance()
                    .logEvent(event, JSONObject(properties))
            } else {
                Amplitude.getInstance().logEvent(event)
            }

            // Records the last event name so it appears with any later crash report.
            Crashlytics.setString("last action", event)
        }
    }

    /**
     * Holds the view references bound by ButterKnife that the controller reads through bindings
     * and withBindings; the original-thread views are used only for forum posts.
     */
    inner class CommentsControllerBinder : FieldsBinder {

        @BindView(R.id.comments_controller_reyclerview_mentions)
        lateinit var recyclerMentions: EpoxyRecyclerView

        @BindView(R.id.comments_controller_reyclerview_comments)
        lateinit var recycler: EpoxyRecyclerView

        @BindView(R.id.comment_controller_root)
        lateinit var root: ConstraintLayout

        @BindView(R.id.comments_controller_comment_field)
        lateinit var commentField: MentionsEditText

        @BindView(R.id.comments_toolbar)
        lateinit var toolbar: Toolbar

        @BindView(R.id.comments_controller_toolbar_title)
        lateinit var toolbarTitle: TextView

        @BindView(R.id.loading_progressbar)
        lateinit var progressBar: ProgressBar

        //region Original Forum Thread

        @BindView(R.id.comment_controller_original_post_upvote)
        lateinit var originalForumThreadUpvote: UntriggeredToggleButton

        @BindView(R.id.comment_controller_original_post_downvote)
        lateinit var originalForumThreadDownvote: UntriggeredToggleButton

        @BindView(R.id.comment_controller_original_post_thread)
        lateinit var originalForumThreadContainer: ConstraintLayout

        @BindView(R.id.comment_controller_original_post_votes_count)
        lateinit var originalForumThreadVotesCount: TextView

        @BindView(R.id.comment_controller_original_post_share_button)
        lateinit var originalForumThreadShareButton: CenterIconButton

        //endregion

        override fun bind(view: View): Unbinder {
            return ButterKnife.bind(this, view)
        }
    }
}
