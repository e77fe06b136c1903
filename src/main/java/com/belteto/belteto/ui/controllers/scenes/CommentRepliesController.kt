/*
 * Shows one comment with its replies under it, and a reply field that supports mentions, as a
 * Conductor controller driven by CommentRepliesPresenter. onCreate reads the navigation arguments
 * and pops the screen if they are not enough to find the thread. On first attach, onPostAttach
 * either asks the presenter for the thread (onOriginalThreadReady then builds the header) or
 * builds the header straight away, and in both cases replies are requested next. Presenter
 * callbacks push whole reply lists into adapterController. Realtime and vote observation start
 * after the first load and again on each return, and stop in onPreDetach; the delayed HUD runnable
 * is shared by onPostAttach, onOriginalThreadReady and onError.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper

import butterknife.BindDrawable
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.epoxy.EpoxyRecyclerView
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bixlabs.bkotlin.containsExact
import com.bixlabs.bkotlin.longToast
import com.bluelinelabs.conductor.Controller
import com.facebook.drawee.view.SimpleDraweeView
import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import com.linkedin.android.spyglass.ui.MentionsEditText
import com.belteto.belteto.R
import com.belteto.belteto.common.DOWN_VOTE
import com.belteto.belteto.common.UP_VOTE
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.extensions.getColor
import com.belteto.belteto.common.extensions.moveCursorToEndOfText
import com.belteto.belteto.common.extensions.toFormattedStringCounter
import com.belteto.belteto.common.utils.ItemSwipeHelper
import com.belteto.belteto.common.utils.MentionsHelper
import com.belteto.belteto.domain.models.comment.CommentModel
import com.belteto.belteto.domain.models.comment.CommentReplyModel
import com.belteto.belteto.domain.models.feed.BaseFeedElement
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isGroupStory
import com.belteto.belteto.domain.models.user.isModerator
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalModeratorUsers
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.global.globalVerifiedUsers
import com.belteto.belteto.mvp.presenter.models.UserMentionableModel
import com.belteto.belteto.mvp.presenter.scenes.CommentRepliesPresenter
import com.belteto.belteto.mvp.view.scenes.CommentRepliesContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.adapters.controllers.CommentsAdapterController
import com.belteto.belteto.ui.adapters.controllers.MentionsAdapterController
import com.belteto.belteto.ui.adapters.listeners.CommentItemListener
import com.belteto.belteto.ui.adapters.listeners.CommentObservationListener
import com.belteto.belteto.ui.adapters.listeners.MentionItemListener
import com.belteto.belteto.ui.adapters.models.CommentItemModel_
import com.belteto.belteto.ui.controllers.base.BaseMvpController
import com.belteto.belteto.ui.controllers.base.ProgressbarConsumerController
import com.belteto.belteto.ui.controllers.base.ProgressbarProviderController
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import com.belteto.belteto.ui.views.UntriggeredToggleButton
import com.tapadoo.alerter.Alerter

import timber.log.Timber

/**
 * With RETAIN_DETACH (set in init) the view and its adapter survive detach, so onPostAttach can
 * tell a first attach (empty adapter) from a return to this screen (adapter already filled).
 */
class CommentRepliesController(args: Bundle? = null) :
    BaseMvpController<CommentRepliesContract.View, CommentRepliesPresenter,
            CommentRepliesController.CommentRepliesControllerBinder>(args),
    CommentRepliesContract.View,
    ProgressbarConsumerController {

    // region Init fields
    override fun createPresenter() = CommentRepliesPresenter()
    override fun createFieldsBinder(): CommentRepliesControllerBinder = CommentRepliesControllerBinder()
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View =
            inflater.inflate(R.layout.controller_scene_comment_replies, container, false)
    override fun analyticsScreenName(): String = "Replies"

    /**
     * Non-null only when the parent controller implements ProgressbarProviderController; otherwise
     * every progress bar call below is skipped through the safe call.
     */
    override val progressbarProvider: ProgressbarProviderController?
        get() = parentController as? ProgressbarProviderController

    // Activity of the top-most parent controller (or of this one), if it can show the HUD
    private val parentHudProvider: HudProviderActivity?
        get() = getCastedHostActivity()

    /**
     * Either the story and comment objects are passed, or a comment id together with a post id or
     * a story id; onCreate checks these combinations.
     */
    companion object {
        const val ARG_COMMENT_OBJECT = "comment.object"
        const val ARG_STORY_OBJECT = "story.object"
        const val ARG_COMMENT_ID = "comment.id"
        const val ARG_POST_ID = "post.id"
        const val ARG_STORY_ID = "story.id"
        // Decides whether postId or storyId is sent when fetching the thread, and whether
        // moderator dialogs say "post" or "story".
        const val ARG_IS_FORUM_POST = "is.forum.post"
    }

    /**
     * ButterKnife fills these fields in bind(); the item_comment_* views form the header that
     * shows the original comment above the replies.
     */
    inner class CommentRepliesControllerBinder: FieldsBinder {

        @BindView(R.id.replies_controller_reyclerview)
        lateinit var recycler: EpoxyRecyclerView

        @BindView(R.id.replies_controller_reyclerview_mentions)
        lateinit var recyclerMentions: EpoxyRecyclerView

        @BindView(R.id.replies_controller_title)
        lateinit var toolbarTitle: TextView

        @BindView(R.id.replies_controller_close)
        lateinit var closeButton: ImageButton

        @BindView(R.id.replies_controller_reply_field)
        lateinit var replyField: MentionsEditText

        @BindView(R.id.replies_controller_original_comment)
        lateinit var originalCommentContainer: ConstraintLayout

        @BindView(R.id.item_comment_avatar)
        lateinit var originalCommentAvatar: SimpleDraweeView

        @BindView(R.id.item_comment_badge_verified)
        lateinit var originalCommentverifiedBadge: ImageView

        @BindView(R.id.item_comment_text)
        lateinit var originalCommentBody: TextView

        @BindView(R.id.item_comment_upvote_button)
        lateinit var originalCommentUpvoteButton: UntriggeredToggleButton

        @BindView(R.id.item_comment_downvote_button)
        lateinit var originalCommentDownvoteButton: UntriggeredToggleButton

        @BindView(R.id.item_comment_username)
        lateinit var originalCommentUsername: TextView

        @BindView(R.id.item_comment_time)
        lateinit var originalCommentTime: TextView

        @BindView(R.id.item_comment_button_replies)
        lateinit var originalCommentRepliesButton: Button

        @BindView(R.id.item_comment_button_reply)
        lateinit var originalCommentReplyButton: Button

        @BindView(R.id.item_comment_menu)
        lateinit var originalCommentMenuButton: ImageButton

        @BindView(R.id.item_comment_divider)
        lateinit var originalCommentDivider: TextView

        @BindView(R.id.item_comment_votes_count)
        lateinit var originalCommentVotesCount: TextView

        @BindDrawable(R.drawable.ic_chat_bubble_small)
        lateinit var chatBubbleFilledDrawable: Drawable

        @BindDrawable(R.drawable.ic_chat_bubble_small_outlined)
        lateinit var chatBubbleOutlinedDrawable: Drawable

        override fun bind(view: View): Unbinder = ButterKnife.bind(this, view)
    }

    /**
     * Each keyword query from the reply field's WordTokenizer is passed to mentionsHelper.search;
     * no suggestion list is returned from this method itself.
     */
    internal val mentionsListener = object : QueryTokenReceiver {
        override fun onQueryReceived(queryToken: QueryToken): List<String> {
            mentionsHelper.search(queryToken.keywords)
            return emptyList()
        }
    }

    /**
     * Filled in onCreate from the arguments, with a blank string when a key is absent.
     */
    private lateinit var storyId: String
    private lateinit var postId: String
    private lateinit var commentId: String

    /**
     * Filled in onCreate with empty models when the objects are not passed, so story.id is blank;
     * onPostAttach reads that blank id as a signal to fetch the thread, and onOriginalThreadReady
     * replaces both fields.
     */
    internal lateinit var story: BaseFeedElement
    internal lateinit var comment: CommentModel
    internal lateinit var adapterController: CommentsAdapterController
    internal lateinit var mentionsAdapterController: MentionsAdapterController
    internal lateinit var swipeHelper: ItemTouchHelper
    internal lateinit var mentionsHelper: MentionsHelper
    /**
     * Makes sure the delayed HUD and the loading header are set up only once, even if onPostAttach
     * runs again before the thread arrives.
     */
    private var shouldDisplayLoadingDialog = true
    internal var isForumPost: Boolean = false
    /**
     * Posts to the main looper. showHudRunnable is posted with a delay and removed again in
     * onOriginalThreadReady and onError, so the HUD only appears when the load takes longer than
     * that delay; attempt keeps a failing showHUD from throwing.
     */
    private val hudHandler by lazy { Handler(Looper.getMainLooper()) }
    private val showHudRunnable = Runnable { attempt { parentHudProvider?.showHUD() } }

    /**
     * The adapter reports which reply ids need vote updates (and when to stop), and these are
     * forwarded to the presenter.
     */
    private val replyObservationListener: CommentObservationListener = object :
            CommentObservationListener {
        override fun onCommentShouldObserve(commentId: String) = presenter.startObservingReplyForVotes(commentId)
        override fun onCommentShouldStopObserving(commentId: String) = presenter.stopObservingReplyForVotes(commentId)
    }

    /**
     * Tapping reply or replies on a row does nothing on this screen; the other row events are
     * handled below.
     */
    private val commentItemListener = object : CommentItemListener {
        override fun onReplyClicked(commentId: String) {}
        override fun onRepliesClicked(commentId: String) {}

        // Opens the author's profile by pushing UserProfileWrapperController with the id under
        // "user.id".
        override fun onAvatarClicked(userId: String) {
            val transactionArgs = Bundlify().apply { put("user.id", userId) }.bundle
            TransactionHelper.generateTransaction(UserProfileWrapperController(transactionArgs))
                    .let { router.pushController(it) }
        }

        @SuppressLint("SetTextI18n")
        override fun onCommentClicked(userId: String, username: String) {
            // User clicked on a comment so mention the user
            insertMention(userId, username, false)
        }

        // Offline votes are ignored without feedback, and anonymous users go to login. Otherwise
        // the presenter computes the resulting vote, and a value outside DOWN_VOTE..UP_VOTE
        // cancels the request; the vote is sent with story.id, not with the storyId argument.
        override fun onVoted(commentId: String, vote: Int) {
            if (!globalNetworkStatus) return
            if (presenter.isUserAnonymous()) navigateToLoginSignupScreen(AnalyticsSignupSource.VOTE.source)
            else {
                val newVote = presenter.getNewVoteForReply(replyId = commentId, newVote = vote)
                if (newVote !in (DOWN_VOTE..UP_VOTE)) return
                presenter.voteForReply(storyId = story.id, replyId = commentId, vote = newVote, isForumPost = isForumPost)
            }
        }

        override fun onMenuClicked(commentId: String) {
            showReplyActions(commentId)
        }

        // Moderator actions are offered only when the target is neither the current user nor a
        // known moderator, and the current user is a moderator. A null globalModeratorUsers counts
        // as "not a moderator" because of the != true check.
        override fun onLongClick(userId: String) {
            if (userId != globalCurrentUser?.uid && globalModeratorUsers?.contains(userId) != true)
                globalCurrentUser?.let { user -> if (user.isModerator()) showModeratorActions(userId) }
        }
    }

    private val mentionItemListener = object : MentionItemListener {
        override fun onMentionClicked(userId: String, username: String) {
            // User clicked on a mention so replace the mention token
            insertMention(userId, username, true)
        }
    }

    // endregion

    init { retainViewMode = Controller.RetainViewMode.RETAIN_DETACH }

    // region Lifecycle Callbacks
    override fun onCreate() {
        // Empty models stand in when the objects are missing, so story.id and comment.commentId
        // can be checked for blankness below.
        story = args.getParcelable(ARG_STORY_OBJECT) ?: FeedStoryModel()
        comment = args.getParcelable(ARG_COMMENT_OBJECT) ?: CommentModel()

        storyId = args.getString(ARG_STORY_ID, "")
        postId = args.getString(ARG_POST_ID, "")
        commentId = args.getString(ARG_COMMENT_ID, "")
        isForumPost = args.getBoolean(ARG_IS_FORUM_POST, false)

        // The first branch is intentionally empty: any one of the three id pairs is enough to
        // continue. In the else branch the error is logged only when a Timber tree is planted,
        // then a toast is shown and the controller pops itself.
        if ((story.id.isNotBlank() && comment.commentId.isNotBlank())
                || (commentId.isNotBlank() && postId.isNotBlank())
                || (commentId.isNotBlank() && storyId.isNotBlank())) {
            // comment, or, postId & commentId, or, storyId & commentId were passed

        } else {
            // Neither the story and comment objects or the post id and comment ids were received

            if (Timber.treeCount() > 0)
                Timber.e(null as Throwable?, "Attempted to get the replies of a " +
                        "comments but no story or comment objects were received")

            activity?.longToast("There has been an error attempting to get the " +
                    "replies of this comment. Please try again later")
            router.popCurrentController()
            // Stops onCreate here, right after asking the router to remove this controller.
            return
        }
    }

    override fun onViewInflated(view: View) {
        super.onViewInflated(view)

        // Both Epoxy controllers are created once per inflated view and filter duplicate models;
        // adapterController must exist before onPostAttach, which reads its adapter.
        adapterController = CommentsAdapterController(observationListener = replyObservationListener).apply { setFilterDuplicates(true) }
        mentionsAdapterController = MentionsAdapterController(listener = mentionItemListener).apply { setFilterDuplicates(true) }

        withBindings(ViewInflatedBinder(this))
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)

        // An empty adapter means replies were never loaded into this view, so this is either the
        // first attach or a load that has not finished yet.
        if (adapterController.adapter.isEmpty()) {
            progressbarProvider?.showProgressBar()

            if (story.id.isBlank()) {
                // story object wasn't received across navigation so retrieve it from the server

                if (shouldDisplayLoadingDialog) {
                    // The HUD appears only if the thread has not arrived within 300 ms; meanwhile
                    // the header is shown as an empty placeholder.
                    hudHandler.postDelayed(showHudRunnable, 300)
                    buildOriginalComment(isLoading = true)
                    shouldDisplayLoadingDialog = false
                }

                // Example: for a forum post with postId "p1" and commentId "c1", the call is
                // getOriginalThreadData("p1", "c1", true); otherwise storyId is sent in place of
                // "p1".
                presenter.getOriginalThreadData(if (isForumPost) postId else storyId, commentId, isForumPost)
            } else {
                // story object was received

                buildOriginalComment()
                setupSwipeToDelete()
                // The objects came through navigation, so the close button is shown here
                // (withNavigationAvailable = false).
                setupToolbar(withNavigationAvailable = false)

                presenter.getCommentReplies(story.id, comment.commentId)
            }

        } else {
            // Resuming from screen after returning
            presenter.startRealtimeObservation(story.id, comment.commentId)
            presenter.startObservingOriginalCommentVotes(comment.commentId)

        }
    }

    /**
     * Cancels the pending HUD, or hides it if it is already showing, then swaps in the fetched
     * models before the header is built, since buildOriginalComment and setupSwipeToDelete read
     * the story and comment fields.
     */
    override fun onOriginalThreadReady(story: BaseFeedElement, comment: CommentModel) {
        hudHandler.removeCallbacks(showHudRunnable)
        parentHudProvider?.hideHUD()
        this.story = story
        this.comment = comment

        buildOriginalComment()
        setupSwipeToDelete()
        setupToolbar()

        // Writers are requested only for a FeedStoryModel that is a group story; forum posts and
        // other feed elements skip this.
        if (story is FeedStoryModel && story.isGroupStory())
            presenter.getStoryWriters(story.id, (story as FeedStoryModel).writers.keys.toList())

        presenter.getCommentReplies(story.id, comment.commentId)
    }

    @SuppressLint("SetTextI18n")
    internal fun setRepliesCount(count: Long) = withBindings {
        originalCommentRepliesButton.text = "$count Replies"
    }

    /**
     * Observers and the progress bar are stopped before super runs, while the presenter and the
     * parent are still reachable.
     */
    override fun onPreDetach(controller: Controller, view: View) {
        presenter.stopRealtimeObservation()
        presenter.stopObservingOriginalCommentVotes()
        progressbarProvider?.hideProgressBar()
        super.onPreDetach(controller, view)
    }
    // endregion

    // region View implementation
    override fun onRepliesLoaded(comments: List<CommentReplyModel>) {
        // Only the first list is applied here; later changes arrive through onNewReplyAdded,
        // onReplyUpdated and onReplyDeleted. Observation starts only after this first list is
        // shown.
        if (adapterController.adapter.isEmpty()) {
            progressbarProvider?.hideProgressBar()
            withBindings(ShowRecyclerOnRepliesLoaded)
            adapterController.setData(
                    comments = comments,
                    listener = commentItemListener,
                    isLoadingMore = false,
                    enableVoteButtons = !presenter.isUserAnonymous())
            presenter.startRealtimeObservation(story.id, comment.commentId)
            presenter.startObservingOriginalCommentVotes(comment.commentId)
        }
    }

    /**
     * Replaces the whole list and sets the count to its size, so five replies show "5 Replies".
     * After 800 ms the list scrolls to the last reply and the reply field is cleared;
     * recycler.post waits until the new items are laid out.
     */
    override fun onNewReplyAdded(comments: List<CommentReplyModel>) {
        adapterController.setData(
                comments = comments,
                listener = commentItemListener,
                isLoadingMore = false,
                enableVoteButtons = !presenter.isUserAnonymous())
        setRepliesCount(comments.size.toLong())

        Handler(context.mainLooper).postDelayed({
            attempt {
                withBindings {
                    // New comment was posted so scroll to bottom and clear field
                    recycler.post { recycler.adapter?.let { recycler.scrollToPosition(it.itemCount - 1) } }
                    replyField.setText("")
                }
            }
        }, 800)
    }

    /**
     * Vote buttons stay disabled for anonymous users on every reload of the list.
     */
    override fun onReplyUpdated(comments: List<CommentReplyModel>) =
            adapterController.setData(
                    comments = comments,
                    listener = commentItemListener,
                    isLoadingMore = false,
                    enableVoteButtons = !presenter.isUserAnonymous())

    /**
     * The count is recomputed from the remaining list; for example, deleting one of 3 replies
     * shows "2 Replies".
     */
    override fun onReplyDeleted(comments: List<CommentReplyModel>) {
        adapterController.setData(
                comments = comments,
                listener = commentItemListener,
                isLoadingMore = false,
                enableVoteButtons = !presenter.isUserAnonymous())
        setRepliesCount(comments.size.toLong())
    }

    override fun onOriginalCommentVoteReceived(votes: Long) {
        // Bindings may be null after the view is released, in which case the update is skipped.
        bindings?.originalCommentVotesCount?.text = votes.toFormattedStringCounter()
    }

    /**
     * activity!! throws if the controller is no longer attached to an activity when this callback
     * arrives.
     */
    override fun onUserBanned() {
        parentHudProvider?.hideHUD()

        Alerter.clearCurrent(activity!!)
        Alerter.create(activity!!)
                .setDuration(2_000)
                .setBackgroundColorRes(R.color.green)
                .setTextAppearance(R.style.Alerter_error_text_style)
                .enableSwipeToDismiss()
                .setText("The user was banned")
                .setIcon(R.drawable.ic_check_white)
                .show()
    }

    /**
     * The error is posted globally, the pending or visible HUD is dismissed, and the screen closes
     * only when the presenter asks for it.
     */
    override fun onError(message: String, popCurrentController: Boolean) {
        globalErrorHandler.postError(message)
        hudHandler.removeCallbacks(showHudRunnable)
        parentHudProvider?.hideHUD()
        if (popCurrentController) router.popCurrentController()
    }
    // endregion

    // region Helpers
    private fun buildOriginalComment(isLoading: Boolean = false) = withBindings {
        originalCommentContainer.visibility = View.VISIBLE
        toolbarTitle.visibility = View.VISIBLE
        replyField.visibility = View.GONE

        // While loading only the empty container is shown
        val commentViewsVisibility = if (isLoading) View.GONE else View.VISIBLE
        originalCommentAvatar.setVisibility(commentViewsVisibility)
        originalCommentverifiedBadge.setVisibility(commentViewsVisibility)
        originalCommentBody.setVisibility(commentViewsVisibility)
        originalCommentUpvoteButton.setVisibility(commentViewsVisibility)
        originalCommentDownvoteButton.setVisibility(commentViewsVisibility)
        originalCommentUsername.setVisibility(commentViewsVisibility)
        originalCommentTime.setVisibility(commentViewsVisibility)
        originalCommentRepliesButton.setVisibility(commentViewsVisibility)
        originalCommentReplyButton.setVisibility(commentViewsVisibility)
        originalCommentMenuButton.setVisibility(commentViewsVisibility)
        originalCommentDivider.setVisibility(commentViewsVisibility)
        originalCommentVotesCount.setVisibility(commentViewsVisibility)

        // Leaves the header as an empty box until onOriginalThreadReady calls this again without
        // isLoading.
        if (isLoading) return@withBindings
        originalCommentAvatar.setImageURI(comment.userProfilePicture)
        originalCommentBody.text = comment.text
        originalCommentUsername.text = comment.username
        originalCommentVotesCount.text = comment.votesCount.toFormattedStringCounter()
        // A zero vote count is hidden, and the verified badge is shown only when
        // globalVerifiedUsers contains the author.
        originalCommentVotesCount.setVisibility(if (comment.votesCount != 0.toLong()) View.VISIBLE else View.GONE)
        originalCommentverifiedBadge.setVisibility(if (globalVerifiedUsers?.contains(comment.userId) == true) View.VISIBLE else View.GONE)
        // A missing replies count shows "0 Replies".
        setRepliesCount(comment.repliesCount ?: 0L)
        setOriginalCommentUserVote(vote = comment.userVote)

        // The button is active when the user's vote is UP_VOTE. The untrigger listener deletes the
        // original comment's vote. A click casts an up vote, or sends anonymous users to login;
        // the down button below mirrors this with DOWN_VOTE.
        originalCommentUpvoteButton.apply {
            isActivated = comment.userVote == UP_VOTE
            setUntriggerListener { presenter.deleteOriginalCommentVote(comment.commentId, isForumPost) }
            setOnClickListener {
                if (presenter.isUserAnonymous()) navigateToLoginSignupScreen(AnalyticsSignupSource.VOTE.source)
                else {
                    presenter.voteForOriginalComment(story.id, comment, UP_VOTE, isForumPost)
                }
            }
        }

        originalCommentDownvoteButton.apply {
            isActivated = comment.userVote == DOWN_VOTE
            setUntriggerListener { presenter.deleteOriginalCommentVote(comment.commentId, isForumPost) }
            setOnClickListener {
                if (presenter.isUserAnonymous()) navigateToLoginSignupScreen(AnalyticsSignupSource.VOTE.source)
                else {
                    presenter.voteForOriginalComment(story.id, comment, DOWN_VOTE, isForumPost)
                }
            }
        }
    }

    /**
     * Swiping a row deletes the reply only when the row is a CommentItemModel_ whose author the
     * presenter allows to delete, given the story host. Other rows, or rows without an author id,
     * cannot be swiped.
     */
    private fun setupSwipeToDelete() {
        val backgroundColor = getColor(R.color.guardsman_red)
        val deleteIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_delete_sweep)

        // The first lambda decides whether a row can be swiped, using the reply author and the
        // story host. Rows that are not comment items are never swipeable. SwipeToDeleteAction
        // asks for confirmation, then deletes the swiped reply under the original comment.
        swipeHelper = ItemSwipeHelper.getItemSwipeHelper(backgroundColor, deleteIcon, {
            (it.model as? CommentItemModel_)?.commentAuthorId()?.let { presenter.isUserAllowedToDelete(it, story.hostId) } ?: false
        }, SwipeToDeleteAction(this))

        // Runs after the header is built, once the story (and so its hostId) is known.
        swipeHelper.attachToRecyclerView(bindings?.recycler)
    }

    /**
     * Called with the default true after a server fetch and with false when objects were passed,
     * so the close button appears only in the second case. Also wires the tokenizer, the mentions
     * receiver and the mentions list.
     */
    private fun setupToolbar(withNavigationAvailable: Boolean = true) = withBindings {
        // Shows the reply field and the title; the close button is hidden when navigation is available
        replyField.visibility = View.VISIBLE
        toolbarTitle.visibility = View.VISIBLE
        closeButton.visibility = if (withNavigationAvailable) View.GONE else View.VISIBLE
        replyField.setTokenizer(WordTokenizer(WordTokenizerConfig.Builder().build()))
        replyField.setQueryTokenReceiver(mentionsListener)
        recyclerMentions.setController(mentionsAdapterController)
        closeButton.setOnClickListener { router.popCurrentController() }
    }

    /**
     * Activates at most one of the two buttons; any other value, such as no vote, clears both.
     */
    internal fun setOriginalCommentUserVote(vote: Int) = withBindings {
        originalCommentDownvoteButton.isActivated = vote == DOWN_VOTE
        originalCommentUpvoteButton.isActivated = vote == UP_VOTE
    }

    /**
     * Opens the login/signup screen with a vertical transition, tagging the screen with the
     * feature under "analytics.source".
     */
    internal fun navigateToLoginSignupScreen(feature: String) {
        val bundle = Bundlify().apply { put("analytics.source", feature) }.bundle
        val transaction = bundle.let { LoginSignupHomeController(it) }.
                let { TransactionHelper.generateVerticalTransaction(it) }
        router?.pushController(transaction)
    }

    /**
     * Item 0 opens the report confirmation; item 1 ("Cancel") has no branch, so it only closes the
     * sheet.
     */
    internal fun showReplyActions(replyId: String, forOriginalComment: Boolean = false) = BottomSheetBuilder(activity!!)
            .setMode(BottomSheetBuilder.MODE_LIST)
            .setBackgroundColorResource(R.color.white)
            .setShowIcon(false)
            .addItem(0, "Report ${if (forOriginalComment) "Comment" else "Reply"}")
            .addItem(1, "Cancel")
            .setItemClickListener { item ->
                when (item.itemId) {
                    0 -> reportReply(replyId, forOriginalComment)
                }
            }
            .createDialog()
            .show()

    /**
     * For the original comment, replyId holds the comment id and reportComment is used; otherwise
     * the reply is reported under comment.commentId.
     */
    private fun reportReply(replyId: String, forOriginalComment: Boolean = false) = MaterialDialog.Builder(activity!!)
            .title("Are you sure you want to report this ${if (forOriginalComment) "comment" else "reply"}?")
            .positiveText("Report")
            .negativeText("Cancel")
            .onPositive { _, _ ->
                if (forOriginalComment) presenter.reportComment(story.id, replyId)
                else presenter.reportReply(story.id, comment.commentId, replyId)
            }
            .show()

    /**
     * Offers a single ban action, worded with "post" or "story" from isForumPost; Cancel only
     * closes the sheet.
     */
    private fun showModeratorActions(userId: String) = BottomSheetBuilder(activity!!)
            .setMode(BottomSheetBuilder.MODE_LIST)
            .setBackgroundColorResource(R.color.white)
            .setShowIcon(false)
            .addItem(0, "Ban user from this ${if (isForumPost) "post" else "story"}")
            .addItem(1, "Cancel")
            .setItemClickListener { item ->
                when (item.itemId) {
                    0 -> banUserFromCommenting(userId = userId)
                }
            }
            .createDialog()
            .show()

    /**
     * The actual ban is done by BanUserFromCommentingListener when OK is pressed.
     */
    internal fun banUserFromCommenting(userId: String) = MaterialDialog.Builder(activity!!)
            .title("Ban User")
            .content("Are you sure you want to block this user from writing new comments " +
                    "in this ${if (isForumPost) "post" else "story"}?")
            .positiveText("OK")
            .negativeText("Cancel")
            .onPositive(BanUserFromCommentingListener(this, userId))
            .show()

    /**
     * @param userId user ID of the mention
     * @param username username of the mention
     * @param withToken whether the mention is inserted through [MentionsEditText.insertMention]
     * instead of [MentionsEditText.insertMentionWithoutToken]
     */
    internal fun insertMention(userId: String, username: String, withToken: Boolean) {
        // Users never mention themselves; with no signed-in user the name is empty, so every
        // mention is allowed.
        val currentUsername = globalCurrentUser?.username ?: ""

        if (currentUsername != username) {
            val existingCommentString = bindings?.replyField?.text?.toString() ?: ""
            // last() throws on an empty string, which is caught and treated as "no trailing
            // whitespace".
            val needsLeadingSpacing = try {
                existingCommentString.last().isWhitespace()
            } catch (ex: Throwable) { false }
            // Example: text "nice" gives " @bob ", while "nice " or an empty field gives "@bob ",
            // so the mention is always separated by exactly one space.
            val appendWithSpacing = existingCommentString.isNotBlank() && !needsLeadingSpacing
            val mentionableModel = if (appendWithSpacing) {
                UserMentionableModel(userId, " @$username ")
            } else {
                UserMentionableModel(userId, "@$username ")
            }

            // Nothing is inserted when containsExact finds "@username" already in the text, which
            // avoids mentioning the same person twice.
            if (!existingCommentString.containsExact("@$username")) {
                // Allow appending the mention to the existing comment separated by a space

                if (withToken) bindings?.replyField?.insertMention(mentionableModel)
                else bindings?.replyField?.insertMentionWithoutToken(mentionableModel)
                bindings?.replyField?.moveCursorToEndOfText()
            }
        }
    }
    // endregion Helpers

}
