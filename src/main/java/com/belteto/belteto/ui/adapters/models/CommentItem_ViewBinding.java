/*
 * Finds every child view of a comment row by resource id inside a source view and stores each one
 * on the matching CommentItem field. These include the avatar, the name, the time, the body, the
 * reply buttons and two separate vote controls, one for comments and one for replies. Each lookup
 * is required, so a layout missing any of these ids, or holding a view of another class, fails at
 * construction. unbind nulls every field it set, and it can only succeed once per binding.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belteto.belteto.R;
import com.belteto.belteto.ui.views.UntriggeredToggleButton;

public final class CommentItem_ViewBinding implements Unbinder {
  private CommentItem target;

  @UiThread
  public CommentItem_ViewBinding(CommentItem target) {
    // The item itself is searched for the child ids.
    this(target, target);
  }

  @UiThread
  public CommentItem_ViewBinding(CommentItem target, View source) {
    this.target = target;

    // The root is expected to be a ConstraintLayout; any other class makes findRequiredViewAsType
    // throw.
    target.root = Utils.findRequiredViewAsType(source, R.id.item_comment_root, "field 'root'", ConstraintLayout.class);
    // The avatar is a Fresco SimpleDraweeView rather than a plain ImageView.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.item_comment_avatar, "field 'avatar'", SimpleDraweeView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.item_comment_username, "field 'username'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_comment_time, "field 'time'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.item_comment_text, "field 'body'", TextView.class);
    target.replyButton = Utils.findRequiredViewAsType(source, R.id.item_comment_button_reply, "field 'replyButton'", Button.class);
    target.repliesButton = Utils.findRequiredViewAsType(source, R.id.item_comment_button_replies, "field 'repliesButton'", Button.class);
    target.replyIndicator = Utils.findRequiredViewAsType(source, R.id.item_comment_reply_indicator, "field 'replyIndicator'", ImageView.class);
    // The divider is looked up as a TextView, so the layout must declare it as one.
    target.divider = Utils.findRequiredViewAsType(source, R.id.item_comment_divider, "field 'divider'", TextView.class);
    target.verifiedBadge = Utils.findRequiredViewAsType(source, R.id.item_comment_badge_verified, "field 'verifiedBadge'", ImageView.class);
    // The comment's vote count and its toggle buttons, which are grouped in the container bound
    // below.
    target.votesCount = Utils.findRequiredViewAsType(source, R.id.item_comment_votes_count, "field 'votesCount'", TextView.class);
    target.upvoteButton = Utils.findRequiredViewAsType(source, R.id.item_comment_upvote_button, "field 'upvoteButton'", UntriggeredToggleButton.class);
    target.downvoteButton = Utils.findRequiredViewAsType(source, R.id.item_comment_downvote_button, "field 'downvoteButton'", UntriggeredToggleButton.class);
    target.commentUpDownContainer = Utils.findRequiredViewAsType(source, R.id.item_comment_updown_container, "field 'commentUpDownContainer'", LinearLayout.class);
    // The reply's vote count and buttons have ids of their own, separate from the comment's vote
    // controls.
    target.replyVotesCount = Utils.findRequiredViewAsType(source, R.id.item_reply_votes_count, "field 'replyVotesCount'", TextView.class);
    target.replyUpDownContainer = Utils.findRequiredViewAsType(source, R.id.item_reply_updown_container, "field 'replyUpDownContainer'", LinearLayout.class);
    target.replyUpvoteButton = Utils.findRequiredViewAsType(source, R.id.item_reply_upvote_button, "field 'replyUpvoteButton'", UntriggeredToggleButton.class);
    target.replyDownvoteButton = Utils.findRequiredViewAsType(source, R.id.item_reply_downvote_button, "field 'replyDownvoteButton'", UntriggeredToggleButton.class);
    // The lookups run in sequence, so the first missing or mismatched view is the one that throws.
    target.menuButton = Utils.findRequiredViewAsType(source, R.id.item_comment_menu, "field 'menuButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CommentItem target = this.target;
    // A second unbind throws because the target was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding no longer refers to the item even
    // while the fields are being reset.
    this.target = null;

    // Every field assigned in the constructor is set back to null here.
    target.root = null;
    target.avatar = null;
    target.username = null;
    target.time = null;
    target.body = null;
    target.replyButton = null;
    target.repliesButton = null;
    target.replyIndicator = null;
    target.divider = null;
    target.verifiedBadge = null;
    target.votesCount = null;
    target.upvoteButton = null;
    target.downvoteButton = null;
    target.commentUpDownContainer = null;
    target.replyVotesCount = null;
    target.replyUpDownContainer = null;
    target.replyUpvoteButton = null;
    target.replyDownvoteButton = null;
    target.menuButton = null;
  }
}
