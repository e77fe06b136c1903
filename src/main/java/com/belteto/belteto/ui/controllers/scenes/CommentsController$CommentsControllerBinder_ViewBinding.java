/*
 * Binds the comments screen's views into the fields of a CommentsControllerBinder and clears them
 * again. The constructor looks up each view by id inside the given root view and casts it to the
 * field's type. unbind sets the same twelve fields back to null. The target reference is the only
 * state here, and it records whether the bindings are still live.
 */
package com.belteto.belteto.ui.controllers.scenes;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.CenterIconButton;
import com.belteto.belteto.ui.views.UntriggeredToggleButton;

// ButterKnife looks this class up by name, so it keeps the generated binary name.
public final class CommentsController$CommentsControllerBinder_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null means the bindings have been cleared.
     */
    private CommentsController.CommentsControllerBinder target;

    @UiThread
    public CommentsController$CommentsControllerBinder_ViewBinding(CommentsController.CommentsControllerBinder target,
            View view) {
        this.target = target;
        // findRequiredViewAsType fails when the id is missing under the view or the view has
        // another type, and the quoted field name goes into that error.
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.comments_toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.comments_controller_toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.recycler = Utils.findRequiredViewAsType(view, R.id.comments_controller_reyclerview_comments, "field 'recycler'", EpoxyRecyclerView.class);
        target.recyclerMentions = Utils.findRequiredViewAsType(view, R.id.comments_controller_reyclerview_mentions, "field 'recyclerMentions'", EpoxyRecyclerView.class);
        target.commentField = Utils.findRequiredViewAsType(view, R.id.comments_controller_comment_field, "field 'commentField'", MentionsEditText.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.loading_progressbar, "field 'progressBar'", ProgressBar.class);
        target.root = Utils.findRequiredViewAsType(view, R.id.comment_controller_root, "field 'root'", ConstraintLayout.class);
        // Both this container and root are ConstraintLayouts. For non-forum stories,
        // OnStoryReadyAction edits root's constraints and hides this container.
        target.originalForumThreadContainer = Utils.findRequiredViewAsType(view, R.id.comment_controller_original_post_thread, "field 'originalForumThreadContainer'", ConstraintLayout.class);
        target.originalForumThreadVotesCount = Utils.findRequiredViewAsType(view, R.id.comment_controller_original_post_votes_count, "field 'originalForumThreadVotesCount'", TextView.class);
        target.originalForumThreadUpvote = Utils.findRequiredViewAsType(view, R.id.comment_controller_original_post_upvote, "field 'originalForumThreadUpvote'", UntriggeredToggleButton.class);
        target.originalForumThreadDownvote = Utils.findRequiredViewAsType(view, R.id.comment_controller_original_post_downvote, "field 'originalForumThreadDownvote'", UntriggeredToggleButton.class);
        target.originalForumThreadShareButton = Utils.findRequiredViewAsType(view, R.id.comment_controller_original_post_share_button, "field 'originalForumThreadShareButton'", CenterIconButton.class);
    }

    @Override
    public void unbind() {
        CommentsController.CommentsControllerBinder target = this.target;
        // A second unbind is an error rather than a no-op.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so the guard above trips on any later call.
        this.target = null;

        // After this point the binder holds no references to the views it was given.
        target.toolbar = null;
        target.toolbarTitle = null;
        target.recycler = null;
        target.recyclerMentions = null;
        target.commentField = null;
        target.progressBar = null;
        target.root = null;
        target.originalForumThreadContainer = null;
        target.originalForumThreadVotesCount = null;
        target.originalForumThreadUpvote = null;
        target.originalForumThreadDownvote = null;
        target.originalForumThreadShareButton = null;
    }
}
