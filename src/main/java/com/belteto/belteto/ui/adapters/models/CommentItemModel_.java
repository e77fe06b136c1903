/*
 * Describes one comment row in an Epoxy-driven RecyclerView list. Callers set its attributes
 * through chained setters and the controller adds it; Epoxy then creates a CommentItem view in
 * code, binds the stored values and listeners to it, and clears the listeners on unbind. A 22-bit
 * set records which attributes were assigned, so addTo can reject a model that lacks any of its
 * five required string values. equals and hashCode drive Epoxy's diffing: they compare most values
 * by content, but the three id strings and every listener only by whether they are null. Every
 * mutator calls onMutation first, and the pre-bind and post-bind hooks check that the model's
 * state has not changed since it was added.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import java.util.BitSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends EpoxyModel over CommentItem, so this model creates, binds and unbinds that view type. It
 * meets the builder interface by returning this model from every setter.
 */
public class CommentItemModel_ extends EpoxyModel<CommentItem>
    implements GeneratedModel<CommentItem>, CommentItemModelBuilder {
  /**
   * Bit i is set once attribute i is given a value: 0 commentId, 1 commentAuthorId, 2 replyId, 3
   * userAvatar, 4 userName, 5 commentTime, 6 commentBody, 7 repliesCount, 8 isVerifiedOrModerator,
   * 9 userVote, 10 commentVotes, 11 voteButtonsEnabled, then 12 to 21 for the listeners in field
   * order. Only bits 0, 1, 4, 6 and 8 are checked, in addTo, and reset clears them all.
   */
  private final BitSet assignedAttributes = new BitSet(22);

  /**
   * Called from handlePostBind after each bind with this model, the view and the adapter position,
   * and skipped when null. equals and hashCode count it only as present or absent.
   */
  private OnModelBoundListener<CommentItemModel_, CommentItem> onModelBoundListener;

  /**
   * Called from unbind before the view's listeners are cleared, and skipped when null; it is set
   * through onUnbind.
   */
  private OnModelUnboundListener<CommentItemModel_, CommentItem> onModelUnboundListener;

  @NotNull
  private String commentId;

  @NotNull
  private String commentAuthorId;

  @Nullable
  private String replyId;

  @Nullable
  private String userAvatar;

  @NotNull
  private String userName;

  /**
   * Stays 0 if never set, because it is a primitive and addTo does not require bit 5.
   */
  private long commentTime;

  @NotNull
  private String commentBody;

  @Nullable
  private Long repliesCount;

  @NotNull
  private String isVerifiedOrModerator;

  @Nullable
  private Integer userVote;

  /**
   * Stays 0 if never set; reset also returns it to 0.
   */
  private long commentVotes;

  /**
   * Defaults to false when not set, and reset returns it to false.
   */
  private boolean voteButtonsEnabled;

  @Nullable
  private View.OnClickListener replyButtonOnClickListener;

  @Nullable
  private View.OnClickListener repliesButtonOnClickListener;

  @Nullable
  private View.OnClickListener onAvatarClickListener;

  @Nullable
  private View.OnClickListener onCommentClickListener;

  @Nullable
  private Function1<? super View, Unit> onUpvoteListener;

  @Nullable
  private Function1<? super View, Unit> onDownvoteListener;

  @Nullable
  private Function1<? super View, Unit> replyOnUpvoteListener;

  @Nullable
  private Function1<? super View, Unit> replyOnDownvoteListener;

  @Nullable
  private View.OnClickListener onMenuButtonClickListener;

  @Nullable
  private Function1<? super View, Unit> onLongClickListener;

  /**
   * Adds this model to the controller and checks that all required attributes have been set.
   */
  @Override
  public void addTo(EpoxyController controller) {
    // The base class registers the model with the controller first. addWithDebugValidation then
    // records the model's state, so the bind hooks can detect later changes.
    super.addTo(controller);
    addWithDebugValidation(controller);
    // Required values are checked in this order: commentBody, userName, commentAuthorId,
    // isVerifiedOrModerator, commentId. When several are missing, only the first in this order is
    // reported, and the exception comes after the model has been passed to the controller above.
    if (!assignedAttributes.get(6)) {
      throw new IllegalStateException("A value is required for setCommentBody");
    }
    if (!assignedAttributes.get(4)) {
      throw new IllegalStateException("A value is required for setUserName");
    }
    if (!assignedAttributes.get(1)) {
      throw new IllegalStateException("A value is required for setCommentAuthorId");
    }
    if (!assignedAttributes.get(8)) {
      throw new IllegalStateException("A value is required for isVerifiedOrModerator");
    }
    if (!assignedAttributes.get(0)) {
      throw new IllegalStateException("A value is required for setCommentId");
    }
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Fills the whole row in a grid: with 3 spans per row this returns 3, whatever the position or
    // item count.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    // No layout resource backs this view, so zero is returned instead of a layout id, and Epoxy
    // then derives the view type from the model class.
    return 0;
  }

  @Override
  protected CommentItem buildView(ViewGroup parent) {
    CommentItem v = new CommentItem(parent.getContext());
    // Width matches the parent and height wraps the content. These params are set here because a
    // view built in code has no layout file to carry them.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, CommentItem object, int position) {
    // Runs before each bind. With Epoxy's debug validation on, it throws if the model's hash
    // differs from the one recorded in addTo, that is, if an attribute changed after adding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(CommentItem object) {
    // Full bind: pushes all 22 attributes to the view, nulls included, so a recycled view does not
    // keep a value from the row it showed before.
    super.bind(object);
    object.setReplyOnUpvoteListener(replyOnUpvoteListener);
    object.setReplyButtonOnClickListener(replyButtonOnClickListener);
    object.setOnMenuButtonClickListener(onMenuButtonClickListener);
    object.setRepliesButtonOnClickListener(repliesButtonOnClickListener);
    object.setUserVote(userVote);
    object.setOnUpvoteListener(onUpvoteListener);
    object.setOnLongClickListener(onLongClickListener);
    object.setCommentBody(commentBody);
    object.setCommentVotes(commentVotes);
    object.setRepliesCount(repliesCount);
    object.setUserAvatar(userAvatar);
    object.setReplyOnDownvoteListener(replyOnDownvoteListener);
    object.setUserName(userName);
    object.setOnDownvoteListener(onDownvoteListener);
    object.setCommentTime(commentTime);
    object.setOnCommentClickListener(onCommentClickListener);
    object.setReplyId(replyId);
    object.setOnAvatarClickListener(onAvatarClickListener);
    object.setCommentAuthorId(commentAuthorId);
    object.setVoteButtonsEnabled(voteButtonsEnabled);
    object.isVerifiedOrModerator(isVerifiedOrModerator);
    object.setCommentId(commentId);
  }

  @Override
  public void bind(CommentItem object, EpoxyModel previousModel) {
    // A previous model of another class gives nothing to compare against, so every attribute is
    // bound.
    if (!(previousModel instanceof CommentItemModel_)) {
      bind(object);
      return;
    }
    CommentItemModel_ that = (CommentItemModel_) previousModel;
    super.bind(object);
    // Listeners are compared only by nullness. Replacing one non-null listener with another skips
    // the setter, so the view keeps the earlier object; only a change from null to set, or from
    // set to null, calls it.
    if ((replyOnUpvoteListener == null) != (that.replyOnUpvoteListener == null)) {
      object.setReplyOnUpvoteListener(replyOnUpvoteListener);
    }
    if ((replyButtonOnClickListener == null) != (that.replyButtonOnClickListener == null)) {
      object.setReplyButtonOnClickListener(replyButtonOnClickListener);
    }
    if ((onMenuButtonClickListener == null) != (that.onMenuButtonClickListener == null)) {
      object.setOnMenuButtonClickListener(onMenuButtonClickListener);
    }
    if ((repliesButtonOnClickListener == null) != (that.repliesButtonOnClickListener == null)) {
      object.setRepliesButtonOnClickListener(repliesButtonOnClickListener);
    }
    // Value attributes use equals, with nulls handled. For example, userVote 1 followed by 1 skips
    // the setter, while 1 followed by null calls setUserVote(null).
    if (userVote != null ? !userVote.equals(that.userVote) : that.userVote != null) {
      object.setUserVote(userVote);
    }
    if ((onUpvoteListener == null) != (that.onUpvoteListener == null)) {
      object.setOnUpvoteListener(onUpvoteListener);
    }
    if ((onLongClickListener == null) != (that.onLongClickListener == null)) {
      object.setOnLongClickListener(onLongClickListener);
    }
    if (commentBody != null ? !commentBody.equals(that.commentBody) : that.commentBody != null) {
      object.setCommentBody(commentBody);
    }
    // Primitives compare directly: commentVotes 10 against 10 skips the call, and 10 against 11
    // rebinds it.
    if (commentVotes != that.commentVotes) {
      object.setCommentVotes(commentVotes);
    }
    if (repliesCount != null ? !repliesCount.equals(that.repliesCount) : that.repliesCount != null) {
      object.setRepliesCount(repliesCount);
    }
    if (userAvatar != null ? !userAvatar.equals(that.userAvatar) : that.userAvatar != null) {
      object.setUserAvatar(userAvatar);
    }
    if ((replyOnDownvoteListener == null) != (that.replyOnDownvoteListener == null)) {
      object.setReplyOnDownvoteListener(replyOnDownvoteListener);
    }
    if (userName != null ? !userName.equals(that.userName) : that.userName != null) {
      object.setUserName(userName);
    }
    if ((onDownvoteListener == null) != (that.onDownvoteListener == null)) {
      object.setOnDownvoteListener(onDownvoteListener);
    }
    if (commentTime != that.commentTime) {
      object.setCommentTime(commentTime);
    }
    if ((onCommentClickListener == null) != (that.onCommentClickListener == null)) {
      object.setOnCommentClickListener(onCommentClickListener);
    }
    // replyId, commentAuthorId and commentId follow the listener rule. Only a change between null
    // and non-null reaches the view here, so a value "a" replaced by "b" does not call the setter.
    if ((replyId == null) != (that.replyId == null)) {
      object.setReplyId(replyId);
    }
    if ((onAvatarClickListener == null) != (that.onAvatarClickListener == null)) {
      object.setOnAvatarClickListener(onAvatarClickListener);
    }
    if ((commentAuthorId == null) != (that.commentAuthorId == null)) {
      object.setCommentAuthorId(commentAuthorId);
    }
    if (voteButtonsEnabled != that.voteButtonsEnabled) {
      object.setVoteButtonsEnabled(voteButtonsEnabled);
    }
    // Unlike the id strings, isVerifiedOrModerator is compared by content, so any change in its
    // text rebinds it.
    if (isVerifiedOrModerator != null ? !isVerifiedOrModerator.equals(that.isVerifiedOrModerator) : that.isVerifiedOrModerator != null) {
      object.isVerifiedOrModerator(isVerifiedOrModerator);
    }
    if ((commentId == null) != (that.commentId == null)) {
      object.setCommentId(commentId);
    }
  }

  @Override
  public void handlePostBind(final CommentItem object, int position) {
    // The bound callback runs before the validation below, so a callback that changes a hashed
    // attribute can make that validation throw.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, object, position);
    }
    // Checked again after bind, so a change made while binding is caught as well as one made
    // between adding and binding.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public CommentItemModel_ onBind(
      @Nullable OnModelBoundListener<CommentItemModel_, CommentItem> listener) {
    // Setting the callback counts as a mutation, because equals and hashCode see whether it is
    // present.
    onMutation();
    this.onModelBoundListener = listener;
    return this;
  }

  @Override
  public void unbind(CommentItem object) {
    // The unbound callback sees the view while its listeners are still attached. They are then set
    // to null, so the recycled view no longer calls this model's handlers.
    super.unbind(object);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, object);
    }
    object.setReplyButtonOnClickListener((View.OnClickListener) null);
    object.setRepliesButtonOnClickListener((View.OnClickListener) null);
    object.setOnAvatarClickListener((View.OnClickListener) null);
    object.setOnCommentClickListener((View.OnClickListener) null);
    object.setOnUpvoteListener((Function1<? super View, Unit>) null);
    object.setOnDownvoteListener((Function1<? super View, Unit>) null);
    object.setReplyOnUpvoteListener((Function1<? super View, Unit>) null);
    object.setReplyOnDownvoteListener((Function1<? super View, Unit>) null);
    object.setOnMenuButtonClickListener((View.OnClickListener) null);
    object.setOnLongClickListener((Function1<? super View, Unit>) null);
    object.clear();
  }

  @Override
  public CommentItemModel_ onUnbind(
      OnModelUnboundListener<CommentItemModel_, CommentItem> listener) {
    // Like onBind, this is a mutation, because equals and hashCode see whether the callback is
    // set.
    onMutation();
    this.onModelUnboundListener = listener;
    return this;
  }

  @Override
  public CommentItemModel_ commentId(@NotNull String commentId) {
    // The null check comes before the bit is set, so a rejected null leaves both the field and bit
    // 0 unchanged, and addTo still reports the value as missing.
    if (commentId == null) {
      throw new IllegalArgumentException("commentId cannot be null");
    }
    assignedAttributes.set(0);
    // onMutation runs before the field changes, so the base class can refuse any change to a model
    // that is already in a controller.
    onMutation();
    this.commentId = commentId;
    return this;
  }

  @NotNull
  public String commentId() {
    return commentId;
  }

  @Override
  public CommentItemModel_ commentAuthorId(@NotNull String commentAuthorId) {
    if (commentAuthorId == null) {
      throw new IllegalArgumentException("commentAuthorId cannot be null");
    }
    assignedAttributes.set(1);
    onMutation();
    this.commentAuthorId = commentAuthorId;
    return this;
  }

  @NotNull
  public String commentAuthorId() {
    return commentAuthorId;
  }

  @Override
  public CommentItemModel_ replyId(@Nullable String replyId) {
    // Nullable attributes have no null check. Passing null still sets bit 2, which marks the value
    // as explicitly given.
    assignedAttributes.set(2);
    onMutation();
    this.replyId = replyId;
    return this;
  }

  @Nullable
  public String replyId() {
    return replyId;
  }

  @Override
  public CommentItemModel_ userAvatar(@Nullable String userAvatar) {
    assignedAttributes.set(3);
    onMutation();
    this.userAvatar = userAvatar;
    return this;
  }

  @Nullable
  public String userAvatar() {
    return userAvatar;
  }

  @Override
  public CommentItemModel_ userName(@NotNull String userName) {
    if (userName == null) {
      throw new IllegalArgumentException("userName cannot be null");
    }
    assignedAttributes.set(4);
    onMutation();
    this.userName = userName;
    return this;
  }

  @NotNull
  public String userName() {
    return userName;
  }

  @Override
  public CommentItemModel_ commentTime(long commentTime) {
    // Any long is accepted, including 0 and negative values, with no range check.
    assignedAttributes.set(5);
    onMutation();
    this.commentTime = commentTime;
    return this;
  }

  public long commentTime() {
    return commentTime;
  }

  @Override
  public CommentItemModel_ commentBody(@NotNull String commentBody) {
    if (commentBody == null) {
      throw new IllegalArgumentException("commentBody cannot be null");
    }
    assignedAttributes.set(6);
    onMutation();
    this.commentBody = commentBody;
    return this;
  }

  @NotNull
  public String commentBody() {
    return commentBody;
  }

  @Override
  public CommentItemModel_ repliesCount(@Nullable Long repliesCount) {
    // A null count is stored as is and passed to the view on bind.
    assignedAttributes.set(7);
    onMutation();
    this.repliesCount = repliesCount;
    return this;
  }

  @Nullable
  public Long repliesCount() {
    return repliesCount;
  }

  @Override
  public CommentItemModel_ isVerifiedOrModerator(@NotNull String isVerifiedOrModerator) {
    if (isVerifiedOrModerator == null) {
      throw new IllegalArgumentException("isVerifiedOrModerator cannot be null");
    }
    assignedAttributes.set(8);
    onMutation();
    this.isVerifiedOrModerator = isVerifiedOrModerator;
    return this;
  }

  @NotNull
  public String isVerifiedOrModerator() {
    return isVerifiedOrModerator;
  }

  @Override
  public CommentItemModel_ userVote(@Nullable Integer userVote) {
    assignedAttributes.set(9);
    onMutation();
    this.userVote = userVote;
    return this;
  }

  @Nullable
  public Integer userVote() {
    return userVote;
  }

  @Override
  public CommentItemModel_ commentVotes(long commentVotes) {
    assignedAttributes.set(10);
    onMutation();
    this.commentVotes = commentVotes;
    return this;
  }

  public long commentVotes() {
    return commentVotes;
  }

  @Override
  public CommentItemModel_ voteButtonsEnabled(boolean voteButtonsEnabled) {
    assignedAttributes.set(11);
    onMutation();
    this.voteButtonsEnabled = voteButtonsEnabled;
    return this;
  }

  public boolean voteButtonsEnabled() {
    return voteButtonsEnabled;
  }

  @Override
  public CommentItemModel_ replyButtonOnClickListener(
      @Nullable OnModelClickListener<CommentItemModel_, CommentItem> replyButtonOnClickListener) {
    // Both overloads of this listener share bit 12, and the last call wins.
    assignedAttributes.set(12);
    onMutation();
    if (replyButtonOnClickListener == null) {
      this.replyButtonOnClickListener = null;
    } else {
      // The model-aware listener is wrapped in a plain View.OnClickListener so the view can accept
      // it. The wrapper hands this model, its bound view, the clicked view and the adapter
      // position back to the caller's listener.
      this.replyButtonOnClickListener = new WrappedEpoxyModelClickListener<>(replyButtonOnClickListener);
    }
    return this;
  }

  @Override
  public CommentItemModel_ replyButtonOnClickListener(
      @Nullable View.OnClickListener replyButtonOnClickListener) {
    // The plain overload stores the listener unchanged and replaces any wrapped listener set
    // earlier.
    assignedAttributes.set(12);
    onMutation();
    this.replyButtonOnClickListener = replyButtonOnClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener replyButtonOnClickListener() {
    return replyButtonOnClickListener;
  }

  @Override
  public CommentItemModel_ repliesButtonOnClickListener(
      @Nullable OnModelClickListener<CommentItemModel_, CommentItem> repliesButtonOnClickListener) {
    assignedAttributes.set(13);
    onMutation();
    if (repliesButtonOnClickListener == null) {
      this.repliesButtonOnClickListener = null;
    } else {
      this.repliesButtonOnClickListener = new WrappedEpoxyModelClickListener<>(repliesButtonOnClickListener);
    }
    return this;
  }

  @Override
  public CommentItemModel_ repliesButtonOnClickListener(
      @Nullable View.OnClickListener repliesButtonOnClickListener) {
    assignedAttributes.set(13);
    onMutation();
    this.repliesButtonOnClickListener = repliesButtonOnClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener repliesButtonOnClickListener() {
    return repliesButtonOnClickListener;
  }

  @Override
  public CommentItemModel_ onAvatarClickListener(
      @Nullable OnModelClickListener<CommentItemModel_, CommentItem> onAvatarClickListener) {
    assignedAttributes.set(14);
    onMutation();
    if (onAvatarClickListener == null) {
      this.onAvatarClickListener = null;
    } else {
      this.onAvatarClickListener = new WrappedEpoxyModelClickListener<>(onAvatarClickListener);
    }
    return this;
  }

  @Override
  public CommentItemModel_ onAvatarClickListener(
      @Nullable View.OnClickListener onAvatarClickListener) {
    assignedAttributes.set(14);
    onMutation();
    this.onAvatarClickListener = onAvatarClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener onAvatarClickListener() {
    return onAvatarClickListener;
  }

  @Override
  public CommentItemModel_ onCommentClickListener(
      @Nullable OnModelClickListener<CommentItemModel_, CommentItem> onCommentClickListener) {
    assignedAttributes.set(15);
    onMutation();
    if (onCommentClickListener == null) {
      this.onCommentClickListener = null;
    } else {
      this.onCommentClickListener = new WrappedEpoxyModelClickListener<>(onCommentClickListener);
    }
    return this;
  }

  @Override
  public CommentItemModel_ onCommentClickListener(
      @Nullable View.OnClickListener onCommentClickListener) {
    assignedAttributes.set(15);
    onMutation();
    this.onCommentClickListener = onCommentClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener onCommentClickListener() {
    return onCommentClickListener;
  }

  @Override
  public CommentItemModel_ onUpvoteListener(
      @Nullable Function1<? super android.view.View, Unit> onUpvoteListener) {
    // Function-typed listeners have only this one overload and are stored as given, null included.
    assignedAttributes.set(16);
    onMutation();
    this.onUpvoteListener = onUpvoteListener;
    return this;
  }

  @Nullable
  public Function1<? super android.view.View, Unit> onUpvoteListener() {
    return onUpvoteListener;
  }

  @Override
  public CommentItemModel_ onDownvoteListener(
      @Nullable Function1<? super android.view.View, Unit> onDownvoteListener) {
    assignedAttributes.set(17);
    onMutation();
    this.onDownvoteListener = onDownvoteListener;
    return this;
  }

  @Nullable
  public Function1<? super android.view.View, Unit> onDownvoteListener() {
    return onDownvoteListener;
  }

  @Override
  public CommentItemModel_ replyOnUpvoteListener(
      @Nullable Function1<? super android.view.View, Unit> replyOnUpvoteListener) {
    assignedAttributes.set(18);
    onMutation();
    this.replyOnUpvoteListener = replyOnUpvoteListener;
    return this;
  }

  @Nullable
  public Function1<? super android.view.View, Unit> replyOnUpvoteListener() {
    return replyOnUpvoteListener;
  }

  @Override
  public CommentItemModel_ replyOnDownvoteListener(
      @Nullable Function1<? super android.view.View, Unit> replyOnDownvoteListener) {
    assignedAttributes.set(19);
    onMutation();
    this.replyOnDownvoteListener = replyOnDownvoteListener;
    return this;
  }

  @Nullable
  public Function1<? super android.view.View, Unit> replyOnDownvoteListener() {
    return replyOnDownvoteListener;
  }

  @Override
  public CommentItemModel_ onMenuButtonClickListener(
      @Nullable OnModelClickListener<CommentItemModel_, CommentItem> onMenuButtonClickListener) {
    assignedAttributes.set(20);
    onMutation();
    if (onMenuButtonClickListener == null) {
      this.onMenuButtonClickListener = null;
    } else {
      this.onMenuButtonClickListener = new WrappedEpoxyModelClickListener<>(onMenuButtonClickListener);
    }
    return this;
  }

  @Override
  public CommentItemModel_ onMenuButtonClickListener(
      @Nullable View.OnClickListener onMenuButtonClickListener) {
    assignedAttributes.set(20);
    onMutation();
    this.onMenuButtonClickListener = onMenuButtonClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener onMenuButtonClickListener() {
    return onMenuButtonClickListener;
  }

  @Override
  public CommentItemModel_ onLongClickListener(
      @Nullable Function1<? super android.view.View, Unit> onLongClickListener) {
    assignedAttributes.set(21);
    onMutation();
    this.onLongClickListener = onLongClickListener;
    return this;
  }

  @Nullable
  public Function1<? super android.view.View, Unit> onLongClickListener() {
    return onLongClickListener;
  }

  @Override
  public CommentItemModel_ id(long id) {
    // Each id overload defers to the base class and returns this model as its own class, so
    // chained calls can still reach the comment-specific setters.
    super.id(id);
    return this;
  }

  @Override
  public CommentItemModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CommentItemModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CommentItemModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CommentItemModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public CommentItemModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public CommentItemModel_ layout(@LayoutRes int layoutRes) {
    // Views of this model are built in code by buildView, so any layout resource is refused.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public CommentItemModel_ spanSizeOverride(
      @Nullable SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public CommentItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public CommentItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CommentItemModel_ hide() {
    super.hide();
    return this;
  }

  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    // Throws for the same reason as layout, since no layout resource describes this view.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public CommentItemModel_ reset() {
    // Returns every attribute to its unset state: objects to null, numbers to 0 and the flag to
    // false.
    onModelBoundListener = null;
    onModelUnboundListener = null;
    // Clearing the bits means addTo again requires all five required values after a reset.
    assignedAttributes.clear();
    commentId = null;
    commentAuthorId = null;
    replyId = null;
    userAvatar = null;
    userName = null;
    commentTime = 0L;
    commentBody = null;
    repliesCount = null;
    isVerifiedOrModerator = null;
    userVote = null;
    commentVotes = 0L;
    voteButtonsEnabled = false;
    replyButtonOnClickListener = null;
    repliesButtonOnClickListener = null;
    onAvatarClickListener = null;
    onCommentClickListener = null;
    onUpvoteListener = null;
    onDownvoteListener = null;
    replyOnUpvoteListener = null;
    replyOnDownvoteListener = null;
    onMenuButtonClickListener = null;
    onLongClickListener = null;
    // The base reset runs last, after this class's own state has been cleared.
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof rejects null and other model classes. super.equals then compares the base state,
    // such as the id.
    if (!(o instanceof CommentItemModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CommentItemModel_ that = (CommentItemModel_) o;
    // Callbacks, listeners and the three id strings count only as present or absent, so two models
    // that differ only in a non-null commentId are equal.
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
      return false;
    }
    if ((commentId == null) != (that.commentId == null)) {
      return false;
    }
    if ((commentAuthorId == null) != (that.commentAuthorId == null)) {
      return false;
    }
    if ((replyId == null) != (that.replyId == null)) {
      return false;
    }
    // Display values are compared by content, and two nulls count as equal.
    if (userAvatar != null ? !userAvatar.equals(that.userAvatar) : that.userAvatar != null) {
      return false;
    }
    if (userName != null ? !userName.equals(that.userName) : that.userName != null) {
      return false;
    }
    if (commentTime != that.commentTime) {
      return false;
    }
    if (commentBody != null ? !commentBody.equals(that.commentBody) : that.commentBody != null) {
      return false;
    }
    if (repliesCount != null ? !repliesCount.equals(that.repliesCount) : that.repliesCount != null) {
      return false;
    }
    if (isVerifiedOrModerator != null ? !isVerifiedOrModerator.equals(that.isVerifiedOrModerator) : that.isVerifiedOrModerator != null) {
      return false;
    }
    if (userVote != null ? !userVote.equals(that.userVote) : that.userVote != null) {
      return false;
    }
    if (commentVotes != that.commentVotes) {
      return false;
    }
    if (voteButtonsEnabled != that.voteButtonsEnabled) {
      return false;
    }
    if ((replyButtonOnClickListener == null) != (that.replyButtonOnClickListener == null)) {
      return false;
    }
    if ((repliesButtonOnClickListener == null) != (that.repliesButtonOnClickListener == null)) {
      return false;
    }
    if ((onAvatarClickListener == null) != (that.onAvatarClickListener == null)) {
      return false;
    }
    if ((onCommentClickListener == null) != (that.onCommentClickListener == null)) {
      return false;
    }
    if ((onUpvoteListener == null) != (that.onUpvoteListener == null)) {
      return false;
    }
    if ((onDownvoteListener == null) != (that.onDownvoteListener == null)) {
      return false;
    }
    if ((replyOnUpvoteListener == null) != (that.replyOnUpvoteListener == null)) {
      return false;
    }
    if ((replyOnDownvoteListener == null) != (that.replyOnDownvoteListener == null)) {
      return false;
    }
    if ((onMenuButtonClickListener == null) != (that.onMenuButtonClickListener == null)) {
      return false;
    }
    if ((onLongClickListener == null) != (that.onLongClickListener == null)) {
      return false;
    }
    // Reached only when every attribute has matched under its own rule.
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each step multiplies by 31 and adds one attribute's share. Presence-only attributes add 1 or
    // 0, matching how equals compares them, so equal models get equal hashes.
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (commentId != null ? 1 : 0);
    result = 31 * result + (commentAuthorId != null ? 1 : 0);
    result = 31 * result + (replyId != null ? 1 : 0);
    result = 31 * result + (userAvatar != null ? userAvatar.hashCode() : 0);
    result = 31 * result + (userName != null ? userName.hashCode() : 0);
    // A long is folded into an int by XORing its two halves: 0x100000005 XOR 0x1 gives
    // 0x100000004, whose low 32 bits are 4.
    result = 31 * result + (int) (commentTime ^ (commentTime >>> 32));
    result = 31 * result + (commentBody != null ? commentBody.hashCode() : 0);
    result = 31 * result + (repliesCount != null ? repliesCount.hashCode() : 0);
    result = 31 * result + (isVerifiedOrModerator != null ? isVerifiedOrModerator.hashCode() : 0);
    result = 31 * result + (userVote != null ? userVote.hashCode() : 0);
    result = 31 * result + (int) (commentVotes ^ (commentVotes >>> 32));
    // The flag adds 1 for true and 0 for false.
    result = 31 * result + (voteButtonsEnabled ? 1 : 0);
    result = 31 * result + (replyButtonOnClickListener != null ? 1 : 0);
    result = 31 * result + (repliesButtonOnClickListener != null ? 1 : 0);
    result = 31 * result + (onAvatarClickListener != null ? 1 : 0);
    result = 31 * result + (onCommentClickListener != null ? 1 : 0);
    result = 31 * result + (onUpvoteListener != null ? 1 : 0);
    result = 31 * result + (onDownvoteListener != null ? 1 : 0);
    result = 31 * result + (replyOnUpvoteListener != null ? 1 : 0);
    result = 31 * result + (replyOnDownvoteListener != null ? 1 : 0);
    result = 31 * result + (onMenuButtonClickListener != null ? 1 : 0);
    result = 31 * result + (onLongClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the value attributes and the five View.OnClickListener fields, then appends the base
    // class's own text.
    return "CommentItemModel_{"
        + "commentId_String=" + commentId
        + ", commentAuthorId_String=" + commentAuthorId
        + ", replyId_String=" + replyId
        + ", userAvatar_String=" + userAvatar
        + ", userName_String=" + userName
        + ", commentTime_Long=" + commentTime
        + ", commentBody_String=" + commentBody
        + ", repliesCount_Long=" + repliesCount
        + ", isVerifiedOrModerator_String=" + isVerifiedOrModerator
        + ", userVote_Integer=" + userVote
        + ", commentVotes_Long=" + commentVotes
        + ", voteButtonsEnabled_Boolean=" + voteButtonsEnabled
        + ", replyButtonOnClickListener_OnClickListener=" + replyButtonOnClickListener
        + ", repliesButtonOnClickListener_OnClickListener=" + repliesButtonOnClickListener
        + ", onAvatarClickListener_OnClickListener=" + onAvatarClickListener
        + ", onCommentClickListener_OnClickListener=" + onCommentClickListener
        + ", onMenuButtonClickListener_OnClickListener=" + onMenuButtonClickListener
        + "}"
        + super.toString();
  }
}
