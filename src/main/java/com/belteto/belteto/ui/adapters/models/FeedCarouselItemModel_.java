/*
 * Describes one feed carousel entry for an Epoxy-driven RecyclerView: an id, thumbnail, username,
 * three counts, two flags and four view callbacks. It builds a FeedCarouselItem view in code and
 * pushes those values onto it. Callers chain the fluent setters, each of which records a bit in a
 * BitSet and calls onMutation, and then add the model with addTo, which rejects it if username or
 * element id was never set. The library then calls buildView, handlePreBind, one of the bind
 * overloads and handlePostBind, and later unbind. equals and hashCode drive the library's diffing,
 * and callbacks count in them only by whether they are set.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves as both the model and its builder interface, so every setter returns this for chaining.
 * No layout resource exists because the view is always constructed in buildView.
 */
public class FeedCarouselItemModel_
    extends EpoxyModel<FeedCarouselItem>
    implements GeneratedModel<FeedCarouselItem>, FeedCarouselItemModelBuilder {
  /**
   * Optional hook called from handlePostBind once all values are on the view. In equals and
   * hashCode it counts only by being null or not.
   */
  private OnModelBoundListener<FeedCarouselItemModel_, FeedCarouselItem> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Optional hook called at the start of unbind, while the view still shows this model's data.
   */
  private OnModelUnboundListener<FeedCarouselItemModel_, FeedCarouselItem> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Holds one bit per attribute, from index 0 for carouselElementId to index 12 for the item click
   * listener, and each setter sets its bit. Only bits 0 and 2 are ever read, in addTo, and reset
   * clears them all.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(13);

  /**
   * Required despite starting null (clean() nulls it), so addTo fails until
   * carouselElementId(String) has been called.
   */
  @NotNull
  private String carouselElementId_String;

  @Nullable
  private String thumbnail_String = null;

  /**
   * Required like carouselElementId; the bit at index 2 proves it was set before addTo.
   */
  @NotNull
  private String username_String;

  /**
   * These counts and flags keep 0 or false when their setters are never called, and bind still
   * sends those defaults to the view.
   */
  private long strikesCount_Long = 0L;

  private long likesCount_Long = 0L;

  private boolean userLikedCarouselItem_Boolean = false;

  private long commentsCount_Long = 0L;

  private boolean isVerified_Boolean = false;

  private boolean isEvent_Boolean = false;

  /**
   * The four callbacks are handed to the view as they are on bind and detached on unbind. Only
   * their presence, never their identity, affects equality and partial rebinding.
   */
  @Nullable
  private CompoundButton.OnCheckedChangeListener onCarouselItemLikeChangeListener_OnCheckedChangeListener = null;

  @Nullable
  private View.OnClickListener onCarouselItemCommentsClickListener_OnClickListener = null;

  @Nullable
  private View.OnClickListener onCarouselItemSharedListener_OnClickListener = null;

  @Nullable
  private View.OnClickListener onCarouselItemClickListener_OnClickListener = null;

  public FeedCarouselItemModel_() {
    // Reapplies the same defaults as the field initialisers, leaving both required strings null.
    clean();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the model's state at add time, so handlePreBind and handlePostBind can later detect
    // a change made after adding.
    addWithDebugValidation(controller);
    // Checked after adding, so a model with neither string set reports the missing username first.
    if (!assignedAttributes_epoxyGeneratedModel.get(2)) {
      throw new IllegalStateException("A value is required for setUsername");
    }
    if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
      throw new IllegalStateException("A value is required for setCarouselElementId");
    }
  }

  @Override
  protected FeedCarouselItem buildView(ViewGroup parent) {
    FeedCarouselItem eBackgroundView = new FeedCarouselItem(parent.getContext());
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the item fills the row width and takes the
    // height of its content.
    eBackgroundView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
    return eBackgroundView;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder eph, final FeedCarouselItem view, final int position) {
    // Throws if any attribute changed since addTo, because the diff computed when the model was
    // added would no longer match what gets bound.
    this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(FeedCarouselItem view) {
    // Pushes every attribute, nulls and defaults included, so a recycled view keeps nothing from
    // the item it showed before.
    super.bind(view);
    view.setOnCarouselItemSharedListener(onCarouselItemSharedListener_OnClickListener);
    view.setOnCarouselItemCommentsClickListener(onCarouselItemCommentsClickListener_OnClickListener);
    view.setOnCarouselItemClickListener(onCarouselItemClickListener_OnClickListener);
    view.setUsername(username_String);
    view.setOnCarouselItemLikeChangeListener(onCarouselItemLikeChangeListener_OnCheckedChangeListener);
    view.setThumbnail(thumbnail_String);
    view.isVerified(isVerified_Boolean);
    view.setUserLikedCarouselItem(userLikedCarouselItem_Boolean);
    view.setLikesCount(likesCount_Long);
    view.setStrikesCount(strikesCount_Long);
    view.setCarouselElementId(carouselElementId_String);
    view.setCommentsCount(commentsCount_Long);
    view.isEvent(isEvent_Boolean);
  }

  @Override
  public void bind(FeedCarouselItem view, EpoxyModel previouslyBoundModel) {
    // Partial rebinding needs the previous model to be this class; any other model gets a full
    // bind.
    if (!(previouslyBoundModel instanceof FeedCarouselItemModel_)) {
      bind(view);
      return;
    }
    FeedCarouselItemModel_ that = (FeedCarouselItemModel_) previouslyBoundModel;
    // From here, each value is re-sent only if it differs from the previous model's: strings by
    // equals, numbers and flags by value.
    super.bind(view);
    // Listeners are re-sent only when one side is null and the other is not. Replacing one
    // non-null listener with another leaves the view's current listener in place.
    if ((onCarouselItemSharedListener_OnClickListener == null) != (that.onCarouselItemSharedListener_OnClickListener == null)) {
      view.setOnCarouselItemSharedListener(onCarouselItemSharedListener_OnClickListener);
    }
    if ((onCarouselItemCommentsClickListener_OnClickListener == null) != (that.onCarouselItemCommentsClickListener_OnClickListener == null)) {
      view.setOnCarouselItemCommentsClickListener(onCarouselItemCommentsClickListener_OnClickListener);
    }
    if ((onCarouselItemClickListener_OnClickListener == null) != (that.onCarouselItemClickListener_OnClickListener == null)) {
      view.setOnCarouselItemClickListener(onCarouselItemClickListener_OnClickListener);
    }
    if (username_String != null ? !username_String.equals(that.username_String) : that.username_String != null) {
      view.setUsername(username_String);
    }
    if ((onCarouselItemLikeChangeListener_OnCheckedChangeListener == null) != (that.onCarouselItemLikeChangeListener_OnCheckedChangeListener == null)) {
      view.setOnCarouselItemLikeChangeListener(onCarouselItemLikeChangeListener_OnCheckedChangeListener);
    }
    if (thumbnail_String != null ? !thumbnail_String.equals(that.thumbnail_String) : that.thumbnail_String != null) {
      view.setThumbnail(thumbnail_String);
    }
    if (isVerified_Boolean != that.isVerified_Boolean) {
      view.isVerified(isVerified_Boolean);
    }
    if (userLikedCarouselItem_Boolean != that.userLikedCarouselItem_Boolean) {
      view.setUserLikedCarouselItem(userLikedCarouselItem_Boolean);
    }
    if (likesCount_Long != that.likesCount_Long) {
      view.setLikesCount(likesCount_Long);
    }
    if (strikesCount_Long != that.strikesCount_Long) {
      view.setStrikesCount(strikesCount_Long);
    }
    // The element id is compared only by presence, so when both models have one it is not re-sent
    // even if the text differs.
    if ((carouselElementId_String == null) != (that.carouselElementId_String == null)) {
      view.setCarouselElementId(carouselElementId_String);
    }
    if (commentsCount_Long != that.commentsCount_Long) {
      view.setCommentsCount(commentsCount_Long);
    }
    if (isEvent_Boolean != that.isEvent_Boolean) {
      view.isEvent(isEvent_Boolean);
    }
  }

  @Override
  public void handlePostBind(final FeedCarouselItem object, int position) {
    // Runs the bound hook after bind, so it sees the view's final values.
    OnModelBoundListener<FeedCarouselItemModel_, FeedCarouselItem> boundListener = onModelBoundListener_epoxyGeneratedModel;
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    // Checked after the hook, so a change made during bind or by the hook is also detected.
    this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public FeedCarouselItemModel_ onBind(
      OnModelBoundListener<FeedCarouselItemModel_, FeedCarouselItem> listener) {
    // Like every setter, this calls onMutation before changing the field, letting the base class
    // refuse edits to a model already added.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(FeedCarouselItem view) {
    // The unbound hook runs before teardown while the view still holds its data. The callbacks are
    // then detached so the recycled view cannot call into this model's handlers, and view.clear()
    // empties it.
    super.unbind(view);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, view);
    }
    view.setOnCarouselItemLikeChangeListener(null);
    view.setOnCarouselItemCommentsClickListener(null);
    view.setOnCarouselItemSharedListener(null);
    view.setOnCarouselItemClickListener(null);
    view.clear();
  }

  @Override
  public FeedCarouselItemModel_ onUnbind(
      OnModelUnboundListener<FeedCarouselItemModel_, FeedCarouselItem> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FeedCarouselItemModel_ carouselElementId(@NotNull String carouselElementId) {
    // Null is rejected before any state changes, so bit 0 stays clear and addTo still fails.
    if (carouselElementId == null) {
      throw new IllegalArgumentException("carouselElementId cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.carouselElementId_String = carouselElementId;
    return this;
  }

  @NotNull
  public String carouselElementId() {
    return carouselElementId_String;
  }

  @Override
  public FeedCarouselItemModel_ thumbnail(@Nullable String thumbnail) {
    // Null is allowed here, and setting null still marks bit 1 as assigned.
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.thumbnail_String = thumbnail;
    return this;
  }

  @Nullable
  public String thumbnail() {
    return thumbnail_String;
  }

  @Override
  public FeedCarouselItemModel_ username(@NotNull String username) {
    if (username == null) {
      throw new IllegalArgumentException("username cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.username_String = username;
    return this;
  }

  @NotNull
  public String username() {
    return username_String;
  }

  @Override
  public FeedCarouselItemModel_ strikesCount(long strikesCount) {
    // Counts take any long value, negatives included, without range checks.
    assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.strikesCount_Long = strikesCount;
    return this;
  }

  public long strikesCount() {
    return strikesCount_Long;
  }

  @Override
  public FeedCarouselItemModel_ likesCount(long likesCount) {
    assignedAttributes_epoxyGeneratedModel.set(4);
    onMutation();
    this.likesCount_Long = likesCount;
    return this;
  }

  public long likesCount() {
    return likesCount_Long;
  }

  @Override
  public FeedCarouselItemModel_ userLikedCarouselItem(boolean userLikedCarouselItem) {
    assignedAttributes_epoxyGeneratedModel.set(5);
    onMutation();
    this.userLikedCarouselItem_Boolean = userLikedCarouselItem;
    return this;
  }

  public boolean userLikedCarouselItem() {
    return userLikedCarouselItem_Boolean;
  }

  @Override
  public FeedCarouselItemModel_ commentsCount(long commentsCount) {
    assignedAttributes_epoxyGeneratedModel.set(6);
    onMutation();
    this.commentsCount_Long = commentsCount;
    return this;
  }

  public long commentsCount() {
    return commentsCount_Long;
  }

  @Override
  public FeedCarouselItemModel_ isVerified(boolean isVerified) {
    assignedAttributes_epoxyGeneratedModel.set(7);
    onMutation();
    this.isVerified_Boolean = isVerified;
    return this;
  }

  public boolean isVerified() {
    return isVerified_Boolean;
  }

  @Override
  public FeedCarouselItemModel_ isEvent(boolean isEvent) {
    assignedAttributes_epoxyGeneratedModel.set(8);
    onMutation();
    this.isEvent_Boolean = isEvent;
    return this;
  }

  public boolean isEvent() {
    return isEvent_Boolean;
  }

  @Override
  public FeedCarouselItemModel_ onCarouselItemLikeChangeListener(
      @Nullable CompoundButton.OnCheckedChangeListener onCarouselItemLikeChangeListener) {
    // Stored as given; nothing wraps it, unlike the click listeners below.
    assignedAttributes_epoxyGeneratedModel.set(9);
    onMutation();
    this.onCarouselItemLikeChangeListener_OnCheckedChangeListener = onCarouselItemLikeChangeListener;
    return this;
  }

  @Nullable
  public CompoundButton.OnCheckedChangeListener onCarouselItemLikeChangeListener(
      ) {
    return onCarouselItemLikeChangeListener_OnCheckedChangeListener;
  }

  @Override
  public FeedCarouselItemModel_ onCarouselItemCommentsClickListener(
      @Nullable OnModelClickListener<FeedCarouselItemModel_, FeedCarouselItem> listener) {
    // The model-aware overload and the plain View.OnClickListener overload share bit 10, and
    // whichever is called last decides the stored listener.
    assignedAttributes_epoxyGeneratedModel.set(10);
    onMutation();
    if (listener == null) {
      onCarouselItemCommentsClickListener_OnClickListener = null;
    } else {
      // The wrapper adapts the model-aware callback into a plain View.OnClickListener that passes
      // the model, the bound view, the clicked view and the adapter position. Passing null clears
      // the slot.
      onCarouselItemCommentsClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public FeedCarouselItemModel_ onCarouselItemCommentsClickListener(
      @Nullable View.OnClickListener onCarouselItemCommentsClickListener) {
    assignedAttributes_epoxyGeneratedModel.set(10);
    onMutation();
    this.onCarouselItemCommentsClickListener_OnClickListener = onCarouselItemCommentsClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener onCarouselItemCommentsClickListener() {
    return onCarouselItemCommentsClickListener_OnClickListener;
  }

  @Override
  public FeedCarouselItemModel_ onCarouselItemSharedListener(
      @Nullable OnModelClickListener<FeedCarouselItemModel_, FeedCarouselItem> listener) {
    // Shares bit 11 with the plain-listener overload below; the last call wins.
    assignedAttributes_epoxyGeneratedModel.set(11);
    onMutation();
    if (listener == null) {
      onCarouselItemSharedListener_OnClickListener = null;
    } else {
      onCarouselItemSharedListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public FeedCarouselItemModel_ onCarouselItemSharedListener(
      @Nullable View.OnClickListener onCarouselItemSharedListener) {
    assignedAttributes_epoxyGeneratedModel.set(11);
    onMutation();
    this.onCarouselItemSharedListener_OnClickListener = onCarouselItemSharedListener;
    return this;
  }

  @Nullable
  public View.OnClickListener onCarouselItemSharedListener() {
    return onCarouselItemSharedListener_OnClickListener;
  }

  @Override
  public FeedCarouselItemModel_ onCarouselItemClickListener(
      @Nullable OnModelClickListener<FeedCarouselItemModel_, FeedCarouselItem> listener) {
    // Shares bit 12 with the plain-listener overload below; the last call wins.
    assignedAttributes_epoxyGeneratedModel.set(12);
    onMutation();
    if (listener == null) {
      onCarouselItemClickListener_OnClickListener = null;
    } else {
      onCarouselItemClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public FeedCarouselItemModel_ onCarouselItemClickListener(
      @Nullable View.OnClickListener onCarouselItemClickListener) {
    assignedAttributes_epoxyGeneratedModel.set(12);
    onMutation();
    this.onCarouselItemClickListener_OnClickListener = onCarouselItemClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener onCarouselItemClickListener() {
    return onCarouselItemClickListener_OnClickListener;
  }

  @Override
  public FeedCarouselItemModel_ id(long id) {
    // Each id overload delegates to the base class and returns this typed as
    // FeedCarouselItemModel_, so chained builder calls keep this class's setters.
    super.id(id);
    return this;
  }

  @Override
  public FeedCarouselItemModel_ id(@androidx.annotation.Nullable Number... _epoxyIdHashCodes) {
    super.id(_epoxyIdHashCodes);
    return this;
  }

  @Override
  public FeedCarouselItemModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FeedCarouselItemModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FeedCarouselItemModel_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... keys2) {
    super.id(key1, keys2);
    return this;
  }

  @Override
  public FeedCarouselItemModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public FeedCarouselItemModel_ layout(@LayoutRes int layoutRes) {
    // The view always comes from buildView, so any layout resource is refused by throwing.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public FeedCarouselItemModel_ spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public FeedCarouselItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public FeedCarouselItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FeedCarouselItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Throws for the same reason as layout(int): this model has no layout resource.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public FeedCarouselItemModel_ reset() {
    // Drops both hooks, all assignment bits and all values, then resets the base state. Afterwards
    // username and element id must be set again before addTo.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    clean();
    super.reset();
    return this;
  }

  private void clean() {
    // Restores the same defaults as the field initialisers; the constructor and reset both use it.
    this.carouselElementId_String = null;
    this.thumbnail_String = null;
    this.username_String = null;
    this.strikesCount_Long = 0L;
    this.likesCount_Long = 0L;
    this.userLikedCarouselItem_Boolean = false;
    this.commentsCount_Long = 0L;
    this.isVerified_Boolean = false;
    this.isEvent_Boolean = false;
    this.onCarouselItemLikeChangeListener_OnCheckedChangeListener = null;
    this.onCarouselItemCommentsClickListener_OnClickListener = null;
    this.onCarouselItemSharedListener_OnClickListener = null;
    this.onCarouselItemClickListener_OnClickListener = null;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof FeedCarouselItemModel_)) {
      return false;
    }
    // The base class compares its own state, such as the id, before the fields below are checked.
    if (!super.equals(o)) {
      return false;
    }
    FeedCarouselItemModel_ that = (FeedCarouselItemModel_) o;
    // Hooks and listeners count only by presence, so two models that differ only in callback
    // objects compare equal and the diff skips them.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // The element id also counts only by presence, matching the partial bind and hashCode.
    if ((carouselElementId_String == null) != (that.carouselElementId_String == null)) {
      return false;
    }
    if (thumbnail_String != null ? !thumbnail_String.equals(that.thumbnail_String) : that.thumbnail_String != null) {
      return false;
    }
    if (username_String != null ? !username_String.equals(that.username_String) : that.username_String != null) {
      return false;
    }
    if (strikesCount_Long != that.strikesCount_Long) {
      return false;
    }
    if (likesCount_Long != that.likesCount_Long) {
      return false;
    }
    if (userLikedCarouselItem_Boolean != that.userLikedCarouselItem_Boolean) {
      return false;
    }
    if (commentsCount_Long != that.commentsCount_Long) {
      return false;
    }
    if (isVerified_Boolean != that.isVerified_Boolean) {
      return false;
    }
    if (isEvent_Boolean != that.isEvent_Boolean) {
      return false;
    }
    if ((onCarouselItemLikeChangeListener_OnCheckedChangeListener == null) != (that.onCarouselItemLikeChangeListener_OnCheckedChangeListener == null)) {
      return false;
    }
    if ((onCarouselItemCommentsClickListener_OnClickListener == null) != (that.onCarouselItemCommentsClickListener_OnClickListener == null)) {
      return false;
    }
    if ((onCarouselItemSharedListener_OnClickListener == null) != (that.onCarouselItemSharedListener_OnClickListener == null)) {
      return false;
    }
    if ((onCarouselItemClickListener_OnClickListener == null) != (that.onCarouselItemClickListener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals field for field, so equal models always hash alike. This hash is the state
    // recorded at addTo and rechecked in handlePreBind and handlePostBind.
    int _result = super.hashCode();
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (carouselElementId_String != null ? 1 : 0);
    _result = 31 * _result + (thumbnail_String != null ? thumbnail_String.hashCode() : 0);
    _result = 31 * _result + (username_String != null ? username_String.hashCode() : 0);
    // Folds the 64-bit count into 32 bits by XOR of its halves. For example, 5 gives 5, and
    // 4294967297 (2^32 + 1) gives 1 ^ 1 = 0.
    _result = 31 * _result + (int) (strikesCount_Long ^ (strikesCount_Long >>> 32));
    _result = 31 * _result + (int) (likesCount_Long ^ (likesCount_Long >>> 32));
    _result = 31 * _result + (userLikedCarouselItem_Boolean ? 1 : 0);
    _result = 31 * _result + (int) (commentsCount_Long ^ (commentsCount_Long >>> 32));
    _result = 31 * _result + (isVerified_Boolean ? 1 : 0);
    _result = 31 * _result + (isEvent_Boolean ? 1 : 0);
    _result = 31 * _result + (onCarouselItemLikeChangeListener_OnCheckedChangeListener != null ? 1 : 0);
    _result = 31 * _result + (onCarouselItemCommentsClickListener_OnClickListener != null ? 1 : 0);
    _result = 31 * _result + (onCarouselItemSharedListener_OnClickListener != null ? 1 : 0);
    _result = 31 * _result + (onCarouselItemClickListener_OnClickListener != null ? 1 : 0);
    return _result;
  }

  @Override
  public String toString() {
    // Prints every value and listener but not the two hooks, then appends the base class's text.
    return "FeedCarouselItemModel_{"
        + "carouselElementId_String=" + carouselElementId_String
        + ", thumbnail_String=" + thumbnail_String
        + ", username_String=" + username_String
        + ", strikesCount_Long=" + strikesCount_Long
        + ", likesCount_Long=" + likesCount_Long
        + ", userLikedCarouselItem_Boolean=" + userLikedCarouselItem_Boolean
        + ", commentsCount_Long=" + commentsCount_Long
        + ", isVerified_Boolean=" + isVerified_Boolean
        + ", isEvent_Boolean=" + isEvent_Boolean
        + ", onCarouselItemLikeChangeListener_OnCheckedChangeListener=" + onCarouselItemLikeChangeListener_OnCheckedChangeListener
        + ", onCarouselItemCommentsClickListener_OnClickListener=" + onCarouselItemCommentsClickListener_OnClickListener
        + ", onCarouselItemSharedListener_OnClickListener=" + onCarouselItemSharedListener_OnClickListener
        + ", onCarouselItemClickListener_OnClickListener=" + onCarouselItemClickListener_OnClickListener
        + "}"
        + super.toString();
  }

  @Override
  public int getSpanSize(final int totalSpanCount, final int position, final int itemCount) {
    // Returning the full span count makes the item fill a whole grid row; with 3 spans it returns
    // 3.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    // Returns 0 because there is no layout resource whose id could serve as the view type.
    return 0;
  }
}
