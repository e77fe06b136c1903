/*
 * A RecyclerView list model that builds an EndOfStory view in code and pushes five optional props
 * into it: story id, the user's like flag, likes count, a like callback and a share click
 * listener. Each setter marks its prop in a bitset and calls onMutation before storing the value,
 * so the mutation checks in handlePreBind and handlePostBind can catch changes made after the
 * model was added to a controller. Binding against a previous model of the same class only
 * forwards props that differ, and listeners count as different only when one side is null.
 * handlePostBind finishes every bind with afterPropsSet, and unbind strips the listeners and
 * clears the view for reuse.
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

public class EndOfStoryModel_ extends EpoxyModel<EndOfStory> implements GeneratedModel<EndOfStory>, EndOfStoryModelBuilder {
  /**
   * Runs in handlePostBind after the props are set, before the mutation check and before
   * afterPropsSet.
   */
  private OnModelBoundListener<EndOfStoryModel_, EndOfStory> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<EndOfStoryModel_, EndOfStory> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * One bit per prop, indexed 0 storyId, 1 userLike, 2 likesCount, 3 onLikeClickedListener, 4
   * shareClickListener; reset clears it.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(5);

  @Nullable
  private String storyId;

  @Nullable
  private Boolean userLike;

  @Nullable
  private Long likesCount;

  @Nullable
  private Function1<? super View, Unit> onLikeClickedListener;

  @Nullable
  private View.OnClickListener shareClickListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Lets validateStateHasNotChangedSinceAdded compare the model's later state against its state
    // at this point.
    addWithDebugValidation(controller);
  }

  @Override
  protected EndOfStory buildView(ViewGroup parent) {
    EndOfStory v = new EndOfStory(parent.getContext());
        // The view takes the full parent width and wraps its height, and getSpanSize also makes it
        // fill a whole grid row.
        ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    v.setLayoutParams(p);
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final EndOfStory object, final int position) {
    // Throws when any setter ran between addTo and binding, which would leave the list out of step
    // with its diff.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(EndOfStory object) {
    super.bind(object);
    object.setOnLikeClickedListener(onLikeClickedListener);
    object.setShareClickListener(shareClickListener);
    object.setStoryId(storyId);
    object.setLikesCount(likesCount);
    object.setUserLike(userLike);
  }

  @Override
  public void bind(EndOfStory object, EpoxyModel previousModel) {
    // A null previous model or one of another class gives no basis for a diff, so every prop is
    // pushed.
    if (!(previousModel instanceof EndOfStoryModel_)) {
      bind(object);
      return;
    }
    EndOfStoryModel_ that = (EndOfStoryModel_) previousModel;
    super.bind(object);
    // Listeners are compared only by presence. If the old model held listener A and this one holds
    // listener B, no setter runs and the view keeps A.
    if ((onLikeClickedListener == null) != (that.onLikeClickedListener == null)) {
      object.setOnLikeClickedListener(onLikeClickedListener);
    }
    if ((shareClickListener == null) != (that.shareClickListener == null)) {
      object.setShareClickListener(shareClickListener);
    }
    // Null-safe value check: null against null skips the setter, while "abc" against null (or the
    // reverse) calls setStoryId.
    if (storyId != null ? !storyId.equals(that.storyId) : that.storyId != null) {
      object.setStoryId(storyId);
    }
    if (likesCount != null ? !likesCount.equals(that.likesCount) : that.likesCount != null) {
      object.setLikesCount(likesCount);
    }
    if (userLike != null ? !userLike.equals(that.userLike) : that.userLike != null) {
      object.setUserLike(userLike);
    }
  }

  @Override
  public void handlePostBind(EndOfStory object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Runs after the bound listener, so a listener that mutates the model fails here.
    // afterPropsSet comes last, so the view sees the final set of props.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    object.afterPropsSet();
  }

  @Override
  public EndOfStoryModel_ onBind(
      OnModelBoundListener<EndOfStoryModel_, EndOfStory> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(EndOfStory object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Nulling the callbacks keeps a recycled view from firing the previous item's like or share
    // action; clear then resets the view's own state.
    object.setOnLikeClickedListener(null);
    object.setShareClickListener(null);
    object.clear();
  }

  @Override
  public EndOfStoryModel_ onUnbind(
      OnModelUnboundListener<EndOfStoryModel_, EndOfStory> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public EndOfStoryModel_ storyId(@Nullable String storyId) {
    // The bit is set and onMutation runs before the field changes, so a change after adding fails
    // even when the value stays the same.
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.storyId = storyId;
    return this;
  }

  @Nullable
  public String storyId() {
    return storyId;
  }

  @Override
  public EndOfStoryModel_ userLike(@Nullable Boolean userLike) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.userLike = userLike;
    return this;
  }

  @Nullable
  public Boolean userLike() {
    return userLike;
  }

  @Override
  public EndOfStoryModel_ likesCount(@Nullable Long likesCount) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.likesCount = likesCount;
    return this;
  }

  @Nullable
  public Long likesCount() {
    return likesCount;
  }

  @Override
  public EndOfStoryModel_ onLikeClickedListener(
      @Nullable Function1<? super View, Unit> onLikeClickedListener) {
    assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.onLikeClickedListener = onLikeClickedListener;
    return this;
  }

  @Nullable
  public Function1<? super View, Unit> onLikeClickedListener() {
    return onLikeClickedListener;
  }

  @Override
  public EndOfStoryModel_ shareClickListener(
      @Nullable OnModelClickListener<EndOfStoryModel_, EndOfStory> shareClickListener) {
    assignedAttributes_epoxyGeneratedModel.set(4);
    onMutation();
    // Both shareClickListener overloads set bit 4 and share one field. A model-aware listener is
    // wrapped into a View.OnClickListener, while null stays null so bind can clear the view's
    // listener.
    if (shareClickListener == null) {
      this.shareClickListener = null;
    } else {
      this.shareClickListener = new WrappedEpoxyModelClickListener<>(shareClickListener);
    }
    return this;
  }

  @Override
  public EndOfStoryModel_ shareClickListener(@Nullable View.OnClickListener shareClickListener) {
    assignedAttributes_epoxyGeneratedModel.set(4);
    onMutation();
    this.shareClickListener = shareClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener shareClickListener() {
    return shareClickListener;
  }

  @Override
  public EndOfStoryModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public EndOfStoryModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public EndOfStoryModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public EndOfStoryModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public EndOfStoryModel_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public EndOfStoryModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public EndOfStoryModel_ layout(@LayoutRes int layoutRes) {
    // The view is built in buildView, so layout resources are rejected here and in
    // getDefaultLayout.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public EndOfStoryModel_ spanSizeOverride(@androidx.annotation.Nullable SpanSizeOverrideCallback callback) {
    super.spanSizeOverride(callback);
    return this;
  }

  @Override
  public EndOfStoryModel_ show() {
    super.show();
    return this;
  }

  @Override
  public EndOfStoryModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public EndOfStoryModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public EndOfStoryModel_ reset() {
    // Clears the listeners, the assignment bits and every prop before the base reset, leaving the
    // model as it was when first created.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    storyId = null;
    userLike = null;
    likesCount = null;
    onLikeClickedListener = null;
    shareClickListener = null;
    super.reset();
    return this;
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof EndOfStoryModel_)) {
      return false;
    }
    // Base state such as the id and shown flag must match before this class's props are compared.
    if (!super.equals(o)) {
      return false;
    }
    EndOfStoryModel_ that = (EndOfStoryModel_) o;
    // Callbacks count as equal whenever both sides are set, which matches the presence-only checks
    // in the diffing bind.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (storyId != null ? !storyId.equals(that.storyId) : that.storyId != null) {
      return false;
    }
    if (userLike != null ? !userLike.equals(that.userLike) : that.userLike != null) {
      return false;
    }
    if (likesCount != null ? !likesCount.equals(that.likesCount) : that.likesCount != null) {
      return false;
    }
    if ((onLikeClickedListener == null) != (that.onLikeClickedListener == null)) {
      return false;
    }
    if ((shareClickListener == null) != (that.shareClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Hashes listeners as 1 or 0 by presence, so two models that equals treats as the same get the
    // same hash.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (storyId != null ? storyId.hashCode() : 0);
    result = 31 * result + (userLike != null ? userLike.hashCode() : 0);
    result = 31 * result + (likesCount != null ? likesCount.hashCode() : 0);
    result = 31 * result + (onLikeClickedListener != null ? 1 : 0);
    result = 31 * result + (shareClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The like callback and the bound and unbound listeners are left out of this text.
    return "EndOfStoryModel_{" +
        "storyId_String=" + storyId +
        ", userLike_Boolean=" + userLike +
        ", likesCount_Long=" + likesCount +
        ", shareClickListener_OnClickListener=" + shareClickListener +
        "}" + super.toString();
  }
}
