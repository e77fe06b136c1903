/*
 * Describes one list row that shows a FeedStoryButtonBar. Chained setters store the vote and
 * comment counts, the user's vote, the profile flag and four click callbacks, and each setter
 * marks its attribute in a bit set. The library calls buildView to create the bar in code, then
 * bind pushes the stored values into it. When the previous model for the row is also of this
 * class, the two-argument bind touches only the fields that differ. unbind detaches the callbacks
 * and clears the view before it is recycled. equals and hashCode compare listeners only by whether
 * they are null.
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

import org.jetbrains.annotations.Nullable;

public class FeedStoryButtonBarModel_ extends EpoxyModel<FeedStoryButtonBar> implements GeneratedModel<FeedStoryButtonBar>, FeedStoryButtonBarModelBuilder {
  /**
   * Invoked from handlePostBind after every bind with this model, the view and the adapter
   * position; equals and hashCode see only whether it is set.
   */
  private OnModelBoundListener<FeedStoryButtonBarModel_, FeedStoryButtonBar> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<FeedStoryButtonBarModel_, FeedStoryButtonBar> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * One bit per attribute, set by its setter and wiped by reset: 0 fromProfile, 1 votesCount, 2
   * userVote, 3 commentsCount, 4 upvote, 5 downvote, 6 comments click, 7 share.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(8);

  private boolean fromProfile_Boolean = false;

  private long votesCount_Long = 0L;

  /**
   * Boxed and nullable, so null is a state of its own; bind and equals compare it with a null-safe
   * equals check.
   */
  @Nullable
  private Integer userVote_Integer = null;

  private long commentsCount_Long = 0L;

  @Nullable
  private Function1<? super View, Unit> onUpvoteListener_Function1 = null;

  @Nullable
  private Function1<? super View, Unit> onDownvoteListener_Function1 = null;

  @Nullable
  private View.OnClickListener onStorySharedListener_OnClickListener = null;

  @Nullable
  private View.OnClickListener onStoryCommentsClickListener_OnClickListener = null;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // After the base add, this records the model's state so validateStateHasNotChangedSinceAdded
    // can later detect edits made after adding.
    addWithDebugValidation(controller);
  }

  @Override
  protected FeedStoryButtonBar buildView(ViewGroup parent) {
    // The view is built in code rather than inflated, which is why layout and getDefaultLayout
    // throw.
    FeedStoryButtonBar v = new FeedStoryButtonBar(parent.getContext());
    // Full parent width and content height; MarginLayoutParams lets a parent apply margins to the
    // bar.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final FeedStoryButtonBar object,
      final int position) {
    // Runs before bind and fails if a setter changed the model after it was added to the
    // controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(FeedStoryButtonBar object) {
    // The base bind runs first, then every stored value is pushed to the view whether or not it
    // changed.
    super.bind(object);
    object.setVotesCount(votesCount_Long);
    object.setUserVote(userVote_Integer);
    object.setOnUpvoteListener(onUpvoteListener_Function1);
    object.setOnDownvoteListener(onDownvoteListener_Function1);
    object.setOnStorySharedListener(onStorySharedListener_OnClickListener);
    object.setCommentsCount(commentsCount_Long);
    object.setFromProfile(fromProfile_Boolean);
    object.setOnStoryCommentsClickListener(onStoryCommentsClickListener_OnClickListener);
  }

  @Override
  public void bind(FeedStoryButtonBar object, EpoxyModel previousModel) {
    // With no comparable earlier model of this class there is nothing to diff, so all values are
    // applied.
    if (!(previousModel instanceof FeedStoryButtonBarModel_)) {
      bind(object);
      return;
    }
    FeedStoryButtonBarModel_ that = (FeedStoryButtonBarModel_) previousModel;
    super.bind(object);
    if (votesCount_Long != that.votesCount_Long) {
      object.setVotesCount(votesCount_Long);
    }
    // Null-safe comparison; for example, previous 1 and current null differ, so setUserVote(null)
    // is called.
    if (userVote_Integer != null ? !userVote_Integer.equals(that.userVote_Integer) : that.userVote_Integer != null) {
      object.setUserVote(userVote_Integer);
    }
    // Only a switch between null and non-null calls the setter; when both are non-null, the view
    // keeps the listener it already has.
    if ((onUpvoteListener_Function1 == null) != (that.onUpvoteListener_Function1 == null)) {
      object.setOnUpvoteListener(onUpvoteListener_Function1);
    }
    if ((onDownvoteListener_Function1 == null) != (that.onDownvoteListener_Function1 == null)) {
      object.setOnDownvoteListener(onDownvoteListener_Function1);
    }
    if ((onStorySharedListener_OnClickListener == null) != (that.onStorySharedListener_OnClickListener == null)) {
      object.setOnStorySharedListener(onStorySharedListener_OnClickListener);
    }
    if (commentsCount_Long != that.commentsCount_Long) {
      object.setCommentsCount(commentsCount_Long);
    }
    if (fromProfile_Boolean != that.fromProfile_Boolean) {
      object.setFromProfile(fromProfile_Boolean);
    }
    if ((onStoryCommentsClickListener_OnClickListener == null) != (that.onStoryCommentsClickListener_OnClickListener == null)) {
      object.setOnStoryCommentsClickListener(onStoryCommentsClickListener_OnClickListener);
    }
  }

  @Override
  public void handlePostBind(final FeedStoryButtonBar object, int position) {
    // The bound callback runs before the check below, so a change it makes to the model is
    // reported as a change during bind.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public FeedStoryButtonBarModel_ onBind(
      OnModelBoundListener<FeedStoryButtonBarModel_, FeedStoryButtonBar> listener) {
    // onMutation comes before the assignment so the library can reject edits to a model that is
    // already added.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(FeedStoryButtonBar object) {
    // The unbound callback runs before the listeners are cleared and clear() is called, so it
    // still sees the populated view.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Dropping the callbacks keeps a recycled bar from firing this model's handlers for another
    // row.
    object.setOnUpvoteListener(null);
    object.setOnDownvoteListener(null);
    object.setOnStoryCommentsClickListener(null);
    object.setOnStorySharedListener(null);
    object.clear();
  }

  @Override
  public FeedStoryButtonBarModel_ onUnbind(
      OnModelUnboundListener<FeedStoryButtonBarModel_, FeedStoryButtonBar> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FeedStoryButtonBarModel_ fromProfile(boolean fromProfile) {
    // Each setter follows the same order: mark its bit, call onMutation, store the value, and
    // return this for chaining.
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.fromProfile_Boolean = fromProfile;
    return this;
  }

  public boolean fromProfile() {
    return fromProfile_Boolean;
  }

  @Override
  public FeedStoryButtonBarModel_ votesCount(long votesCount) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.votesCount_Long = votesCount;
    return this;
  }

  public long votesCount() {
    return votesCount_Long;
  }

  @Override
  public FeedStoryButtonBarModel_ userVote(@Nullable Integer userVote) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.userVote_Integer = userVote;
    return this;
  }

  @Nullable
  public Integer userVote() {
    return userVote_Integer;
  }

  @Override
  public FeedStoryButtonBarModel_ commentsCount(long commentsCount) {
    assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.commentsCount_Long = commentsCount;
    return this;
  }

  public long commentsCount() {
    return commentsCount_Long;
  }

  @Override
  public FeedStoryButtonBarModel_ onUpvoteListener(
      @Nullable Function1<? super View, Unit> onUpvoteListener) {
    assignedAttributes_epoxyGeneratedModel.set(4);
    onMutation();
    this.onUpvoteListener_Function1 = onUpvoteListener;
    return this;
  }

  @Nullable
  public Function1<? super View, Unit> onUpvoteListener() {
    return onUpvoteListener_Function1;
  }

  @Override
  public FeedStoryButtonBarModel_ onDownvoteListener(
      @Nullable Function1<? super View, Unit> onDownvoteListener) {
    assignedAttributes_epoxyGeneratedModel.set(5);
    onMutation();
    this.onDownvoteListener_Function1 = onDownvoteListener;
    return this;
  }

  @Nullable
  public Function1<? super View, Unit> onDownvoteListener() {
    return onDownvoteListener_Function1;
  }

  @Override
  public FeedStoryButtonBarModel_ onStoryCommentsClickListener(
      @Nullable OnModelClickListener<FeedStoryButtonBarModel_, FeedStoryButtonBar> listener) {
    assignedAttributes_epoxyGeneratedModel.set(6);
    onMutation();
    if (listener == null) {
      this.onStoryCommentsClickListener_OnClickListener = null;
    } else {
      // The model-aware listener is wrapped into a plain View.OnClickListener. Both overloads
      // write the same field and bit 6, so whichever is called last wins.
      this.onStoryCommentsClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public FeedStoryButtonBarModel_ onStoryCommentsClickListener(
      @Nullable View.OnClickListener onStoryCommentsClickListener) {
    assignedAttributes_epoxyGeneratedModel.set(6);
    onMutation();
    this.onStoryCommentsClickListener_OnClickListener = onStoryCommentsClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener onStoryCommentsClickListener() {
    return onStoryCommentsClickListener_OnClickListener;
  }

  @Override
  public FeedStoryButtonBarModel_ onStorySharedListener(
      @Nullable OnModelClickListener<FeedStoryButtonBarModel_, FeedStoryButtonBar> listener) {
    assignedAttributes_epoxyGeneratedModel.set(7);
    onMutation();
    if (listener == null) {
      this.onStorySharedListener_OnClickListener = null;
    } else {
      // Same wrapping as the comments listener. Both overloads share bit 7 and the same field.
      this.onStorySharedListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public FeedStoryButtonBarModel_ onStorySharedListener(
      @Nullable View.OnClickListener onStorySharedListener) {
    assignedAttributes_epoxyGeneratedModel.set(7);
    onMutation();
    this.onStorySharedListener_OnClickListener = onStorySharedListener;
    return this;
  }

  @Nullable
  public View.OnClickListener onStorySharedListener() {
    return onStorySharedListener_OnClickListener;
  }

  @Override
  public FeedStoryButtonBarModel_ id(long id) {
    // Each id overload only delegates to the base class and narrows the return type for chaining.
    super.id(id);
    return this;
  }

  @Override
  public FeedStoryButtonBarModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FeedStoryButtonBarModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FeedStoryButtonBarModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FeedStoryButtonBarModel_ id(@androidx.annotation.Nullable CharSequence key,
      @androidx.annotation.Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public FeedStoryButtonBarModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public FeedStoryButtonBarModel_ layout(@LayoutRes int layoutRes) {
    // A layout resource cannot apply to a view created in buildView.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public FeedStoryButtonBarModel_ spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback override) {
    super.spanSizeOverride(override);
    return this;
  }

  @Override
  public FeedStoryButtonBarModel_ show() {
    super.show();
    return this;
  }

  @Override
  public FeedStoryButtonBarModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FeedStoryButtonBarModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public FeedStoryButtonBarModel_ reset() {
    // Restores every field to its declared default and empties the bit set before the base reset.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    fromProfile_Boolean = false;
    votesCount_Long = 0L;
    userVote_Integer = null;
    commentsCount_Long = 0L;
    onUpvoteListener_Function1 = null;
    onDownvoteListener_Function1 = null;
    onStoryCommentsClickListener_OnClickListener = null;
    onStorySharedListener_OnClickListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof FeedStoryButtonBarModel_)) return false;
    if (!super.equals(o)) return false;
    FeedStoryButtonBarModel_ that = (FeedStoryButtonBarModel_) o;
    // Listeners count only by presence, so two models whose only difference is which non-null
    // callback they hold compare equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (fromProfile_Boolean != that.fromProfile_Boolean) {
      return false;
    }
    if (votesCount_Long != that.votesCount_Long) {
      return false;
    }
    if (userVote_Integer != null ? !userVote_Integer.equals(that.userVote_Integer) : that.userVote_Integer != null) {
      return false;
    }
    if (commentsCount_Long != that.commentsCount_Long) {
      return false;
    }
    if ((onUpvoteListener_Function1 == null) != (that.onUpvoteListener_Function1 == null)) {
      return false;
    }
    if ((onDownvoteListener_Function1 == null) != (that.onDownvoteListener_Function1 == null)) {
      return false;
    }
    if ((onStoryCommentsClickListener_OnClickListener == null) != (that.onStoryCommentsClickListener_OnClickListener == null)) {
      return false;
    }
    if ((onStorySharedListener_OnClickListener == null) != (that.onStorySharedListener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (fromProfile_Boolean ? 1 : 0);
    // A long is folded into an int by xoring its high and low halves: 5 gives 5, and 2^32 gives 1.
    result = 31 * result + (int) (votesCount_Long ^ (votesCount_Long >>> 32));
    result = 31 * result + (userVote_Integer != null ? userVote_Integer.hashCode() : 0);
    result = 31 * result + (int) (commentsCount_Long ^ (commentsCount_Long >>> 32));
    result = 31 * result + (onUpvoteListener_Function1 != null ? 1 : 0);
    result = 31 * result + (onDownvoteListener_Function1 != null ? 1 : 0);
    result = 31 * result + (onStoryCommentsClickListener_OnClickListener != null ? 1 : 0);
    result = 31 * result + (onStorySharedListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The bound and unbound listeners and the two vote functions are left out of the text.
    return "FeedStoryButtonBarModel_{"
        + "fromProfile_Boolean=" + fromProfile_Boolean
        + ", votesCount_Long=" + votesCount_Long
        + ", userVote_Integer=" + userVote_Integer
        + ", commentsCount_Long=" + commentsCount_Long
        + ", onStoryCommentsClickListener_OnClickListener=" + onStoryCommentsClickListener_OnClickListener
        + ", onStorySharedListener_OnClickListener=" + onStorySharedListener_OnClickListener
        + "}"
        + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Returning the full span count makes the bar fill a whole row in a grid.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    // Overridden so the view type does not come from a layout resource, which this model rejects.
    // Every instance reports the same type.
    return 0;
  }
}
