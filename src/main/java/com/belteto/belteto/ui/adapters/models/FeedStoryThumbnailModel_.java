/*
 * Builds and binds one full-width story-thumbnail row in an Epoxy list. The fluent setters store a
 * value, mark its bit in a ten-bit set and call onMutation, and addTo then checks that storyType
 * and episodeNumber were given. The bind methods push the stored values onto a FeedStoryThumbnail
 * that is built in code, and a rebind against an earlier model touches only the attributes that
 * differ. Unbind removes the click handlers and calls clear on the view before it is reused.
 * equals and hashCode decide whether a diff treats two models as the same: some attributes are
 * compared by value and others only by whether they are null.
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
import com.airbnb.epoxy.OnModelLongClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.belteto.belteto.common.enums.StoryType;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FeedStoryThumbnailModel_ extends EpoxyModel<FeedStoryThumbnail> implements GeneratedModel<FeedStoryThumbnail>, FeedStoryThumbnailModelBuilder {
  /**
   * One bit per attribute, numbered 0 to 9 in setter order, from storyThumbnail at 0 to
   * storyLongClickListener at 9; addTo reads bits 6 and 7 and reset clears them all.
   */
  private final BitSet assignedAttributes = new BitSet(10);

  private OnModelBoundListener<FeedStoryThumbnailModel_, FeedStoryThumbnail> onModelBoundListener;

  private OnModelUnboundListener<FeedStoryThumbnailModel_, FeedStoryThumbnail> onModelUnboundListener;

  @Nullable
  private String storyThumbnail = null;

  private long strikesCount = 0L;

  private long readTime = 0L;

  private boolean fromProfile = false;

  private boolean showDraftBadge = false;

  private boolean showLiveBadge = false;

  /**
   * Required and has no default, so it stays null until storyType(...) runs; bit 6 records that it
   * was set.
   */
  @NotNull
  private StoryType storyType;

  /**
   * Required in the same way as storyType, tracked by bit 7.
   */
  @NotNull
  private String episodeNumber;

  @Nullable
  private View.OnClickListener storyClickListener = null;

  @Nullable
  private View.OnLongClickListener storyLongClickListener = null;


  /**
   * The required checks run after the model is registered and debug-validated, so a missing
   * storyType or episodeNumber fails here with IllegalStateException instead of reaching bind as
   * null.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    if (!assignedAttributes.get(6)) {
      throw new IllegalStateException("A value is required for setStoryType");
    }
    if (!assignedAttributes.get(7)) {
      throw new IllegalStateException("A value is required for setEpisodeNumber");
    }
  }

  /**
   * The view is created in code with match-parent width and wrap-content height, which is why the
   * layout-resource methods further down throw.
   */
  @Override
  protected FeedStoryThumbnail buildView(ViewGroup parent) {
    FeedStoryThumbnail view = new FeedStoryThumbnail(parent.getContext());
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
    return view;
  }

  /**
   * Before each bind, compares the model with the state it had when it was added and reports this
   * message if a setter ran in between.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final FeedStoryThumbnail viewToBind,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Full bind: pushes all ten values, whether or not they were set. It is used on first bind and
   * when the earlier model is of another class.
   */
  @Override
  public void bind(FeedStoryThumbnail view) {
    super.bind(view);
    view.setStrikesCount(strikesCount);
    view.setShowLiveBadge(showLiveBadge);
    view.setReadTime(readTime);
    view.setStoryType(storyType);
    view.setStoryThumbnail(storyThumbnail);
    view.setShowDraftBadge(showDraftBadge);
    view.setStoryClickListener(storyClickListener);
    view.setStoryLongClickListener(storyLongClickListener);
    view.setEpisodeNumber(episodeNumber);
    view.setFromProfile(fromProfile);
  }

  /**
   * Partial rebind: the primitive values and storyThumbnail are pushed only when they differ from
   * the earlier model. storyType, episodeNumber and both listeners are pushed only when their
   * null-ness differs, which is the same rule equals uses.
   */
  @Override
  public void bind(FeedStoryThumbnail view, EpoxyModel previousModel) {
    if (!(previousModel instanceof FeedStoryThumbnailModel_)) {
      bind(view);
      return;
    }
    FeedStoryThumbnailModel_ that = (FeedStoryThumbnailModel_) previousModel;
    super.bind(view);
    if (strikesCount != that.strikesCount) {
      view.setStrikesCount(strikesCount);
    }
    if (showLiveBadge != that.showLiveBadge) {
      view.setShowLiveBadge(showLiveBadge);
    }
    if (readTime != that.readTime) {
      view.setReadTime(readTime);
    }
    if ((storyType == null) != (that.storyType == null)) {
      view.setStoryType(storyType);
    }
    // Null-safe string comparison: null against "a" pushes, "a" against "a" skips, and null
    // against null skips.
    if (storyThumbnail != null ? !storyThumbnail.equals(that.storyThumbnail) : that.storyThumbnail != null) {
      view.setStoryThumbnail(storyThumbnail);
    }
    if (showDraftBadge != that.showDraftBadge) {
      view.setShowDraftBadge(showDraftBadge);
    }
    if ((storyClickListener == null) != (that.storyClickListener == null)) {
      view.setStoryClickListener(storyClickListener);
    }
    if ((storyLongClickListener == null) != (that.storyLongClickListener == null)) {
      view.setStoryLongClickListener(storyLongClickListener);
    }
    if ((episodeNumber == null) != (that.episodeNumber == null)) {
      view.setEpisodeNumber(episodeNumber);
    }
    if (fromProfile != that.fromProfile) {
      view.setFromProfile(fromProfile);
    }
  }

  /**
   * The bound listener runs before the check, so a listener that changes the model is reported
   * with the "during the bind call" message.
   */
  @Override
  public void handlePostBind(final FeedStoryThumbnail object, final int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * The bound listener sets no bit in assignedAttributes, but onMutation still flags a change made
   * after the model was added.
   */
  @Override
  public FeedStoryThumbnailModel_ onBind(
      OnModelBoundListener<FeedStoryThumbnailModel_, FeedStoryThumbnail> listener) {
    onMutation();
    this.onModelBoundListener = listener;
    return this;
  }

  /**
   * Detaches both click handlers so a recycled view keeps no handler from its previous item, then
   * calls clear on the view.
   */
  @Override
  public void unbind(FeedStoryThumbnail view) {
    super.unbind(view);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, view);
    }
    view.setStoryClickListener((View.OnClickListener) null);
    view.setStoryLongClickListener((View.OnLongClickListener) null);
    view.clear();
  }

  @Override
  public FeedStoryThumbnailModel_ onUnbind(
      OnModelUnboundListener<FeedStoryThumbnailModel_, FeedStoryThumbnail> listener) {
    onMutation();
    this.onModelUnboundListener = listener;
    return this;
  }

  /**
   * Every attribute setter follows one pattern: mark its bit, call onMutation so a change after
   * adding is caught, assign the value, and return this for chaining.
   */
  @Override
  public FeedStoryThumbnailModel_ storyThumbnail(@Nullable String storyThumbnail) {
    assignedAttributes.set(0);
    onMutation();
    this.storyThumbnail = storyThumbnail;
    return this;
  }

  @Nullable
  public String storyThumbnail() {
    return storyThumbnail;
  }

  @Override
  public FeedStoryThumbnailModel_ strikesCount(long strikesCount) {
    assignedAttributes.set(1);
    onMutation();
    this.strikesCount = strikesCount;
    return this;
  }

  public long strikesCount() {
    return strikesCount;
  }

  @Override
  public FeedStoryThumbnailModel_ readTime(long readTime) {
    assignedAttributes.set(2);
    onMutation();
    this.readTime = readTime;
    return this;
  }

  public long readTime() {
    return readTime;
  }

  @Override
  public FeedStoryThumbnailModel_ fromProfile(boolean fromProfile) {
    assignedAttributes.set(3);
    onMutation();
    this.fromProfile = fromProfile;
    return this;
  }

  public boolean fromProfile() {
    return fromProfile;
  }

  @Override
  public FeedStoryThumbnailModel_ showDraftBadge(boolean showDraftBadge) {
    assignedAttributes.set(4);
    onMutation();
    this.showDraftBadge = showDraftBadge;
    return this;
  }

  public boolean showDraftBadge() {
    return showDraftBadge;
  }

  @Override
  public FeedStoryThumbnailModel_ showLiveBadge(boolean showLiveBadge) {
    assignedAttributes.set(5);
    onMutation();
    this.showLiveBadge = showLiveBadge;
    return this;
  }

  public boolean showLiveBadge() {
    return showLiveBadge;
  }

  @Override
  public FeedStoryThumbnailModel_ storyType(@NotNull StoryType storyType) {
    // Rejecting null keeps the rule that a set bit 6 means storyType is non-null.
    if (storyType == null) {
      throw new IllegalArgumentException("storyType cannot be null");
    }
    assignedAttributes.set(6);
    onMutation();
    this.storyType = storyType;
    return this;
  }

  @NotNull
  public StoryType storyType() {
    return storyType;
  }

  @Override
  public FeedStoryThumbnailModel_ episodeNumber(@NotNull String episodeNumber) {
    // Null is rejected for the same reason, so bit 7 implies a non-null episodeNumber.
    if (episodeNumber == null) {
      throw new IllegalArgumentException("episodeNumber cannot be null");
    }
    assignedAttributes.set(7);
    onMutation();
    this.episodeNumber = episodeNumber;
    return this;
  }

  @NotNull
  public String episodeNumber() {
    return episodeNumber;
  }

  /**
   * Wraps the model-aware listener so it can serve as a plain View.OnClickListener, and null
   * clears it. Both overloads use bit 8, so whichever runs last wins.
   */
  @Override
  public FeedStoryThumbnailModel_ storyClickListener(
      @Nullable OnModelClickListener<FeedStoryThumbnailModel_, FeedStoryThumbnail> listener) {
    assignedAttributes.set(8);
    onMutation();
    if (listener == null) {
      this.storyClickListener = null;
    } else {
      this.storyClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public FeedStoryThumbnailModel_ storyClickListener(
      @Nullable View.OnClickListener storyClickListener) {
    assignedAttributes.set(8);
    onMutation();
    this.storyClickListener = storyClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener storyClickListener() {
    return storyClickListener;
  }

  /**
   * Long-click counterpart that uses bit 9. The same wrapper class also acts as a
   * View.OnLongClickListener.
   */
  @Override
  public FeedStoryThumbnailModel_ storyLongClickListener(
      @Nullable OnModelLongClickListener<FeedStoryThumbnailModel_, FeedStoryThumbnail> listener) {
    assignedAttributes.set(9);
    onMutation();
    if (listener == null) {
      this.storyLongClickListener = null;
    } else {
      this.storyLongClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public FeedStoryThumbnailModel_ storyLongClickListener(
      @Nullable View.OnLongClickListener storyLongClickListener) {
    assignedAttributes.set(9);
    onMutation();
    this.storyLongClickListener = storyLongClickListener;
    return this;
  }

  @Nullable
  public View.OnLongClickListener storyLongClickListener() {
    return storyLongClickListener;
  }

  /**
   * The id overloads delegate to EpoxyModel and only narrow the return type so chained calls keep
   * this class.
   */
  @Override
  public FeedStoryThumbnailModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FeedStoryThumbnailModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FeedStoryThumbnailModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FeedStoryThumbnailModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FeedStoryThumbnailModel_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... keys2) {
    super.id(key1, keys2);
    return this;
  }

  @Override
  public FeedStoryThumbnailModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * Always throws, because the view comes from buildView and not from an inflated layout.
   */
  @Override
  public FeedStoryThumbnailModel_ layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public FeedStoryThumbnailModel_ spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public FeedStoryThumbnailModel_ show() {
    super.show();
    return this;
  }

  @Override
  public FeedStoryThumbnailModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FeedStoryThumbnailModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * Restores every default, including nulling storyType and episodeNumber and clearing the bits,
   * so addTo again requires both; super.reset runs last.
   */
  @Override
  public FeedStoryThumbnailModel_ reset() {
    onModelBoundListener = null;
    onModelUnboundListener = null;
    assignedAttributes.clear();
    storyThumbnail = null;
    strikesCount = 0L;
    readTime = 0L;
    fromProfile = false;
    showDraftBadge = false;
    showLiveBadge = false;
    storyType = null;
    episodeNumber = null;
    storyClickListener = null;
    storyLongClickListener = null;
    super.reset();
    return this;
  }

  /**
   * Identity checks short-circuit. Listeners, storyType and episodeNumber match on null-ness only,
   * so two models with different non-null click handlers count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof FeedStoryThumbnailModel_)) return false;
    if (!super.equals(o)) return false;
    FeedStoryThumbnailModel_ that = (FeedStoryThumbnailModel_) o;
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
      return false;
    }
    if (storyThumbnail != null ? !storyThumbnail.equals(that.storyThumbnail) : that.storyThumbnail != null) {
      return false;
    }
    if (strikesCount != that.strikesCount) {
      return false;
    }
    if (readTime != that.readTime) {
      return false;
    }
    if (fromProfile != that.fromProfile) {
      return false;
    }
    if (showDraftBadge != that.showDraftBadge) {
      return false;
    }
    if (showLiveBadge != that.showLiveBadge) {
      return false;
    }
    if ((storyType == null) != (that.storyType == null)) {
      return false;
    }
    if ((episodeNumber == null) != (that.episodeNumber == null)) {
      return false;
    }
    if ((storyClickListener == null) != (that.storyClickListener == null)) {
      return false;
    }
    if ((storyLongClickListener == null) != (that.storyLongClickListener == null)) {
      return false;
    }
    return true;
  }

  /**
   * Mirrors equals: null-ness fields add 1 or 0, and each long folds its high half into its low
   * half, for example strikesCount 5 adds 5 ^ 0 = 5.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (storyThumbnail != null ? storyThumbnail.hashCode() : 0);
    result = 31 * result + (int) (strikesCount ^ (strikesCount >>> 32));
    result = 31 * result + (int) (readTime ^ (readTime >>> 32));
    result = 31 * result + (fromProfile ? 1 : 0);
    result = 31 * result + (showDraftBadge ? 1 : 0);
    result = 31 * result + (showLiveBadge ? 1 : 0);
    result = 31 * result + (storyType != null ? 1 : 0);
    result = 31 * result + (episodeNumber != null ? 1 : 0);
    result = 31 * result + (storyClickListener != null ? 1 : 0);
    result = 31 * result + (storyLongClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FeedStoryThumbnailModel_{"
        + "storyThumbnail_String=" + storyThumbnail
        + ", strikesCount_Long=" + strikesCount
        + ", readTime_Long=" + readTime
        + ", fromProfile_Boolean=" + fromProfile
        + ", showDraftBadge_Boolean=" + showDraftBadge
        + ", showLiveBadge_Boolean=" + showLiveBadge
        + ", storyType_StoryType=" + storyType
        + ", episodeNumber_String=" + episodeNumber
        + ", storyClickListener_OnClickListener=" + storyClickListener
        + ", storyLongClickListener_OnLongClickListener=" + storyLongClickListener
        + "}"
        + super.toString();
  }

  /**
   * Returns the full span count, so the row fills the width of a grid, for example 3 of 3 columns.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    return 0;
  }
}
