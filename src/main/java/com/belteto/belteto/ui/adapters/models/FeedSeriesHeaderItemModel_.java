/*
 * Describes one feed header row for an Epoxy RecyclerView list. It holds series and author details
 * plus click handlers, builds a FeedSeriesHeaderItem view in code, and copies its values onto that
 * view when bound. A controller fills the model through chained setters, each of which marks a bit
 * in assignedAttributes and calls onMutation. The controller then adds it with addTo, which
 * rejects the model if title, description, author or isVerifiedOrModerator was never set. During
 * binding, the two-argument bind pushes only values that differ from the previous model, and
 * unbind detaches click handlers and clears the view. equals and hashCode cover every stored
 * value, listeners only by presence, and drive both list diffing and the checks that the model was
 * not changed after being added.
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FeedSeriesHeaderItemModel_ extends EpoxyModel<FeedSeriesHeaderItem>
    implements GeneratedModel<FeedSeriesHeaderItem>, FeedSeriesHeaderItemModelBuilder {
  /**
   * Called after each bind with this model, the view and its adapter position. It is set through
   * onBind, and equals and hashCode count it only by whether it is present.
   */
  private OnModelBoundListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> onModelBoundListener;
  /**
   * Called from unbind before the view's click handlers are detached. It is set through onUnbind.
   */
  private OnModelUnboundListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> onModelUnboundListener;
  /**
   * One bit per attribute setter, in the order the setters appear: seriesType is bit 0 and
   * onAuthorProfilePictureClickListener is bit 13. addTo reads bits 2, 3, 4 and 9, and reset
   * clears them all.
   */
  private final BitSet assignedAttributes = new BitSet(14);
  /**
   * The stored values below are copied onto the view in bind. Any value never set goes through as
   * null, 0 or false.
   */
  private String seriesType_String;
  private String thumbnail_String;
  private String title_String;
  private String description_String;
  private String author_String;
  private String authorProfilePicture_String;
  private long strikesCount_Long;
  private long viewsCount_Long;
  private boolean isNewReader_Boolean;
  /**
   * Holds a String despite its name, and is one of the four values addTo requires.
   */
  private String isVerifiedOrModerator_String;
  /**
   * Each click field holds either the caller's own View.OnClickListener or a wrapper around an
   * OnModelClickListener. equals, hashCode and the diffing bind look only at whether it is null.
   */
  private View.OnClickListener onShareClick_OnClickListener;
  private View.OnClickListener onReadNowClickListener_OnClickListener;
  private View.OnClickListener onKeepReadingClickListener_OnClickListener;
  private View.OnClickListener onAuthorProfilePictureClickListener_OnClickListener;

  public FeedSeriesHeaderItemModel_() {
    // Sets the same zero that reset restores.
    strikesCount_Long = 0;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Lets the base class record this model's state, so handlePreBind and handlePostBind can
    // detect later mutations.
    addWithDebugValidation(controller);
    // Required values are bit 2 title, 3 description, 4 author and 9 isVerifiedOrModerator. For
    // example, a model given only title and author fails at the description check.
    if (!assignedAttributes.get(2)) {
      throw new IllegalStateException("A value is required for setTitle");
    }
    if (!assignedAttributes.get(3)) {
      throw new IllegalStateException("A value is required for setDescription");
    }
    if (!assignedAttributes.get(4)) {
      throw new IllegalStateException("A value is required for setAuthor");
    }
    if (!assignedAttributes.get(9)) {
      throw new IllegalStateException("A value is required for isVerifiedOrModerator");
    }
  }

  @Override
  protected FeedSeriesHeaderItem buildView(ViewGroup parent) {
    // The view is constructed directly from the parent's context with no layout inflation, which
    // is why layout() and getDefaultLayout() throw.
    FeedSeriesHeaderItem v = new FeedSeriesHeaderItem(parent.getContext());
    // Width matches the parent and height wraps the content. Margin params leave room for margins
    // set elsewhere.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final FeedSeriesHeaderItem object,
      final int position) {
    // Compares the current state with what addTo recorded, so a setter called after adding is
    // reported here together with the position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(FeedSeriesHeaderItem object) {
    // Every field is pushed unconditionally. This path serves a fresh view, or a previous model of
    // another type.
    super.bind(object);
    object.setThumbnail(thumbnail_String);
    object.setTitle(title_String);
    object.setOnAuthorProfilePictureClickListener(onAuthorProfilePictureClickListener_OnClickListener);
    object.setDescription(description_String);
    object.setViewsCount(viewsCount_Long);
    object.setAuthorProfilePicture(authorProfilePicture_String);
    object.setOnKeepReadingClickListener(onKeepReadingClickListener_OnClickListener);
    object.isNewReader(isNewReader_Boolean);
    object.setOnShareClick(onShareClick_OnClickListener);
    object.setAuthor(author_String);
    object.setStrikesCount(strikesCount_Long);
    object.isVerifiedOrModerator(isVerifiedOrModerator_String);
    object.setOnReadNowClickListener(onReadNowClickListener_OnClickListener);
    object.setSeriesType(seriesType_String);
  }

  @Override
  public void bind(FeedSeriesHeaderItem object, EpoxyModel previousModel) {
    // With nothing of the same type to diff against, it falls back to the full bind.
    if (!(previousModel instanceof FeedSeriesHeaderItemModel_)) {
      bind(object);
      return;
    }
    FeedSeriesHeaderItemModel_ that = (FeedSeriesHeaderItemModel_) previousModel;
    super.bind(object);
    // Null-safe string comparison: the setter runs when exactly one side is null or the texts
    // differ. For example, "Part 1" then "Part 1" skips it, while "Part 1" then null calls
    // setThumbnail(null).
    if (thumbnail_String != null ? !thumbnail_String.equals(that.thumbnail_String) : that.thumbnail_String != null) {
      object.setThumbnail(thumbnail_String);
    }
    if (title_String != null ? !title_String.equals(that.title_String) : that.title_String != null) {
      object.setTitle(title_String);
    }
    // Listeners are compared only by presence, as in equals. Replacing one non-null listener with
    // another non-null listener makes no setter call here.
    if ((onAuthorProfilePictureClickListener_OnClickListener == null) != (that.onAuthorProfilePictureClickListener_OnClickListener == null)) {
      object.setOnAuthorProfilePictureClickListener(onAuthorProfilePictureClickListener_OnClickListener);
    }
    if (description_String != null ? !description_String.equals(that.description_String) : that.description_String != null) {
      object.setDescription(description_String);
    }
    // Primitive values are compared directly. For example, 120 then 121 views calls
    // setViewsCount(121), while 120 then 120 leaves the view as it was.
    if (viewsCount_Long != that.viewsCount_Long) {
      object.setViewsCount(viewsCount_Long);
    }
    if (authorProfilePicture_String != null ? !authorProfilePicture_String.equals(that.authorProfilePicture_String) : that.authorProfilePicture_String != null) {
      object.setAuthorProfilePicture(authorProfilePicture_String);
    }
    if ((onKeepReadingClickListener_OnClickListener == null) != (that.onKeepReadingClickListener_OnClickListener == null)) {
      object.setOnKeepReadingClickListener(onKeepReadingClickListener_OnClickListener);
    }
    // The view method isNewReader is called only when the flag flips between true and false.
    if (isNewReader_Boolean != that.isNewReader_Boolean) {
      object.isNewReader(isNewReader_Boolean);
    }
    if ((onShareClick_OnClickListener == null) != (that.onShareClick_OnClickListener == null)) {
      object.setOnShareClick(onShareClick_OnClickListener);
    }
    if (author_String != null ? !author_String.equals(that.author_String) : that.author_String != null) {
      object.setAuthor(author_String);
    }
    if (strikesCount_Long != that.strikesCount_Long) {
      object.setStrikesCount(strikesCount_Long);
    }
    if (isVerifiedOrModerator_String != null ? !isVerifiedOrModerator_String.equals(that.isVerifiedOrModerator_String) : that.isVerifiedOrModerator_String != null) {
      object.isVerifiedOrModerator(isVerifiedOrModerator_String);
    }
    if ((onReadNowClickListener_OnClickListener == null) != (that.onReadNowClickListener_OnClickListener == null)) {
      object.setOnReadNowClickListener(onReadNowClickListener_OnClickListener);
    }
    if (seriesType_String != null ? !seriesType_String.equals(that.seriesType_String) : that.seriesType_String != null) {
      object.setSeriesType(seriesType_String);
    }
  }

  @Override
  public void handlePostBind(final FeedSeriesHeaderItem object, final int position) {
    // The bound listener sees the view after all values have been applied.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, object, position);
    }
    // Runs after the listener, so a listener that mutates the model during its callback fails this
    // check.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public FeedSeriesHeaderItemModel_ onBind(
      OnModelBoundListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> listener) {
    // Listener setters count as mutations because equals and hashCode track whether the listeners
    // are present.
    onMutation();
    this.onModelBoundListener = listener;
    return this;
  }

  @Override
  public void unbind(FeedSeriesHeaderItem object) {
    super.unbind(object);
    // The unbound listener runs while the view still carries this model's handlers.
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, object);
    }
    // Click handlers are detached before clear() runs, so a recycled view keeps none of this
    // model's handlers.
    object.setOnShareClick((android.view.View.OnClickListener) null);
    object.setOnReadNowClickListener((android.view.View.OnClickListener) null);
    object.setOnKeepReadingClickListener((android.view.View.OnClickListener) null);
    object.setOnAuthorProfilePictureClickListener((android.view.View.OnClickListener) null);
    object.clear();
  }

  @Override
  public FeedSeriesHeaderItemModel_ onUnbind(
      OnModelUnboundListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> listener) {
    // Same mutation rule as onBind, since the unbound listener's presence also feeds equals.
    onMutation();
    this.onModelUnboundListener = listener;
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ seriesType(@Nullable String seriesType) {
    // The bit is set even for null, so passing null still marks seriesType as assigned.
    assignedAttributes.set(0);
    onMutation();
    this.seriesType_String = seriesType;
    return this;
  }

  @Nullable
  public String seriesType() {
    return seriesType_String;
  }

  @Override
  public FeedSeriesHeaderItemModel_ thumbnail(@Nullable String thumbnail) {
    assignedAttributes.set(1);
    onMutation();
    this.thumbnail_String = thumbnail;
    return this;
  }

  @Nullable
  public String thumbnail() {
    return thumbnail_String;
  }

  @Override
  public FeedSeriesHeaderItemModel_ title(@NotNull String title) {
    // The null check runs before the bit is set, so a rejected null leaves title unassigned and
    // addTo still complains.
    if (title == null) {
      throw new IllegalArgumentException("title cannot be null");
    }
    assignedAttributes.set(2);
    onMutation();
    this.title_String = title;
    return this;
  }

  @NotNull
  public String title() {
    return title_String;
  }

  @Override
  public FeedSeriesHeaderItemModel_ description(@NotNull String description) {
    // Same rule as title: a null throws before bit 3 is marked.
    if (description == null) {
      throw new IllegalArgumentException("description cannot be null");
    }
    assignedAttributes.set(3);
    onMutation();
    this.description_String = description;
    return this;
  }

  @NotNull
  public String description() {
    return description_String;
  }

  @Override
  public FeedSeriesHeaderItemModel_ author(@NotNull String author) {
    // Same rule as title: a null throws before bit 4 is marked.
    if (author == null) {
      throw new IllegalArgumentException("author cannot be null");
    }
    assignedAttributes.set(4);
    onMutation();
    this.author_String = author;
    return this;
  }

  @NotNull
  public String author() {
    return author_String;
  }

  @Override
  public FeedSeriesHeaderItemModel_ authorProfilePicture(@Nullable String authorProfilePicture) {
    // Optional value, and null is accepted and stored.
    assignedAttributes.set(5);
    onMutation();
    this.authorProfilePicture_String = authorProfilePicture;
    return this;
  }

  @Nullable
  public String authorProfilePicture() {
    return authorProfilePicture_String;
  }

  @Override
  public FeedSeriesHeaderItemModel_ strikesCount(long strikesCount) {
    // Not required by addTo; if this is never called, the count stays 0.
    assignedAttributes.set(6);
    onMutation();
    this.strikesCount_Long = strikesCount;
    return this;
  }

  public long strikesCount() {
    return strikesCount_Long;
  }

  @Override
  public FeedSeriesHeaderItemModel_ viewsCount(long viewsCount) {
    // Not required; an unset count binds as 0.
    assignedAttributes.set(7);
    onMutation();
    this.viewsCount_Long = viewsCount;
    return this;
  }

  public long viewsCount() {
    return viewsCount_Long;
  }

  @Override
  public FeedSeriesHeaderItemModel_ isNewReader(boolean isNewReader) {
    // Not required; an unset flag binds as false.
    assignedAttributes.set(8);
    onMutation();
    this.isNewReader_Boolean = isNewReader;
    return this;
  }

  public boolean isNewReader() {
    return isNewReader_Boolean;
  }

  @Override
  public FeedSeriesHeaderItemModel_ isVerifiedOrModerator(@NotNull String isVerifiedOrModerator) {
    // A null throws before bit 9 is marked, so the addTo check for this value still fails.
    if (isVerifiedOrModerator == null) {
      throw new IllegalArgumentException("isVerifiedOrModerator cannot be null");
    }
    assignedAttributes.set(9);
    onMutation();
    this.isVerifiedOrModerator_String = isVerifiedOrModerator;
    return this;
  }

  @NotNull
  public String isVerifiedOrModerator() {
    return isVerifiedOrModerator_String;
  }

  @Override
  public FeedSeriesHeaderItemModel_ onShareClick(
      @Nullable
      OnModelClickListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> onShareClick) {
    // Both onShareClick overloads mark bit 10, so whichever was called last decides the stored
    // handler.
    assignedAttributes.set(10);
    onMutation();
    // A null argument clears the handler. A non-null model listener is wrapped, so the view
    // receives a plain View.OnClickListener.
    if (onShareClick == null) {
      this.onShareClick_OnClickListener = null;
    } else {
      this.onShareClick_OnClickListener = new WrappedEpoxyModelClickListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem>(onShareClick);
    }
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ onShareClick(
      @Nullable
      android.view.View.OnClickListener onShareClick) {
    // The plain-listener overload stores the argument as given, with no wrapping.
    assignedAttributes.set(10);
    onMutation();
    this.onShareClick_OnClickListener = onShareClick;
    return this;
  }

  @Nullable
  public android.view.View.OnClickListener onShareClick() {
    return onShareClick_OnClickListener;
  }

  @Override
  public FeedSeriesHeaderItemModel_ onReadNowClickListener(
      @Nullable
      OnModelClickListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> onReadNowClickListener) {
    // Both overloads mark bit 11. A null argument clears the handler, and a non-null one is
    // wrapped.
    assignedAttributes.set(11);
    onMutation();
    if (onReadNowClickListener == null) {
      this.onReadNowClickListener_OnClickListener = null;
    } else {
      this.onReadNowClickListener_OnClickListener = new WrappedEpoxyModelClickListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem>(onReadNowClickListener);
    }
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ onReadNowClickListener(
      @Nullable
      android.view.View.OnClickListener onReadNowClickListener) {
    // Stores the plain listener directly under the same bit 11.
    assignedAttributes.set(11);
    onMutation();
    this.onReadNowClickListener_OnClickListener = onReadNowClickListener;
    return this;
  }

  @Nullable
  public android.view.View.OnClickListener onReadNowClickListener() {
    return onReadNowClickListener_OnClickListener;
  }

  @Override
  public FeedSeriesHeaderItemModel_ onKeepReadingClickListener(
      @Nullable
      OnModelClickListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> onKeepReadingClickListener) {
    // Both overloads mark bit 12. A null argument clears the handler, and a non-null one is
    // wrapped.
    assignedAttributes.set(12);
    onMutation();
    if (onKeepReadingClickListener == null) {
      this.onKeepReadingClickListener_OnClickListener = null;
    } else {
      this.onKeepReadingClickListener_OnClickListener = new WrappedEpoxyModelClickListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem>(onKeepReadingClickListener);
    }
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ onKeepReadingClickListener(
      @Nullable
      android.view.View.OnClickListener onKeepReadingClickListener) {
    // Stores the plain listener directly under the same bit 12.
    assignedAttributes.set(12);
    onMutation();
    this.onKeepReadingClickListener_OnClickListener = onKeepReadingClickListener;
    return this;
  }

  @Nullable
  public android.view.View.OnClickListener onKeepReadingClickListener() {
    return onKeepReadingClickListener_OnClickListener;
  }

  @Override
  public FeedSeriesHeaderItemModel_ onAuthorProfilePictureClickListener(
      @Nullable
      OnModelClickListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem> onAuthorProfilePictureClickListener) {
    // Both overloads mark bit 13. A null argument clears the handler, and a non-null one is
    // wrapped.
    assignedAttributes.set(13);
    onMutation();
    if (onAuthorProfilePictureClickListener == null) {
      this.onAuthorProfilePictureClickListener_OnClickListener = null;
    } else {
      this.onAuthorProfilePictureClickListener_OnClickListener = new WrappedEpoxyModelClickListener<FeedSeriesHeaderItemModel_, FeedSeriesHeaderItem>(onAuthorProfilePictureClickListener);
    }
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ onAuthorProfilePictureClickListener(
      @Nullable
      android.view.View.OnClickListener onAuthorProfilePictureClickListener) {
    // Stores the plain listener directly under the same bit 13.
    assignedAttributes.set(13);
    onMutation();
    this.onAuthorProfilePictureClickListener_OnClickListener = onAuthorProfilePictureClickListener;
    return this;
  }

  @Nullable
  public android.view.View.OnClickListener onAuthorProfilePictureClickListener() {
    return onAuthorProfilePictureClickListener_OnClickListener;
  }

  @Override
  public FeedSeriesHeaderItemModel_ id(long id) {
    // Each id overload hands the key to the base class and returns this, so id calls can chain
    // with the attribute setters.
    super.id(id);
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ layout(@LayoutRes int layoutRes) {
    // Always throws, because the view is built in code rather than from a layout resource.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public FeedSeriesHeaderItemModel_ spanSizeOverride(
      @Nullable SpanSizeOverrideCallback spanSizeOverride) {
    // Forwards to the base class and returns this for chaining, the same way the show and hide
    // overloads below do.
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FeedSeriesHeaderItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Always throws for the same reason as layout(). getViewType is overridden so this is not
    // reached through the view-type lookup.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public FeedSeriesHeaderItemModel_ reset() {
    // Restores every field to its default and clears the assigned bits, so a reset model fails
    // addTo until the four required values are set again. super.reset runs last.
    onModelBoundListener = null;
    onModelUnboundListener = null;
    assignedAttributes.clear();
    seriesType_String = (String) null;
    thumbnail_String = (String) null;
    title_String = null;
    description_String = null;
    author_String = null;
    authorProfilePicture_String = (String) null;
    strikesCount_Long = 0;
    viewsCount_Long = 0;
    isNewReader_Boolean = false;
    isVerifiedOrModerator_String = null;
    onShareClick_OnClickListener = null;
    onReadNowClickListener_OnClickListener = null;
    onKeepReadingClickListener_OnClickListener = null;
    onAuthorProfilePictureClickListener_OnClickListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof FeedSeriesHeaderItemModel_)) return false;
    // Base-class state such as the id is compared before any of this model's fields.
    if (!super.equals(o)) return false;
    FeedSeriesHeaderItemModel_ that = (FeedSeriesHeaderItemModel_) o;
    // Bound and unbound listeners only need to agree on presence, so two models with different
    // non-null listeners can still be equal.
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
      return false;
    }
    if (seriesType_String != null ? !seriesType_String.equals(that.seriesType_String) : that.seriesType_String != null) {
      return false;
    }
    if (thumbnail_String != null ? !thumbnail_String.equals(that.thumbnail_String) : that.thumbnail_String != null) {
      return false;
    }
    if (title_String != null ? !title_String.equals(that.title_String) : that.title_String != null) {
      return false;
    }
    if (description_String != null ? !description_String.equals(that.description_String) : that.description_String != null) {
      return false;
    }
    if (author_String != null ? !author_String.equals(that.author_String) : that.author_String != null) {
      return false;
    }
    if (authorProfilePicture_String != null ? !authorProfilePicture_String.equals(that.authorProfilePicture_String) : that.authorProfilePicture_String != null) {
      return false;
    }
    // Counts and the flag must match exactly. For example, 3 strikes against 4 strikes makes the
    // models unequal.
    if (strikesCount_Long != that.strikesCount_Long) {
      return false;
    }
    if (viewsCount_Long != that.viewsCount_Long) {
      return false;
    }
    if (isNewReader_Boolean != that.isNewReader_Boolean) {
      return false;
    }
    if (isVerifiedOrModerator_String != null ? !isVerifiedOrModerator_String.equals(that.isVerifiedOrModerator_String) : that.isVerifiedOrModerator_String != null) {
      return false;
    }
    if ((onShareClick_OnClickListener == null) != (that.onShareClick_OnClickListener == null)) {
      return false;
    }
    if ((onReadNowClickListener_OnClickListener == null) != (that.onReadNowClickListener_OnClickListener == null)) {
      return false;
    }
    if ((onKeepReadingClickListener_OnClickListener == null) != (that.onKeepReadingClickListener_OnClickListener == null)) {
      return false;
    }
    if ((onAuthorProfilePictureClickListener_OnClickListener == null) != (that.onAuthorProfilePictureClickListener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A listener adds 1 or 0 rather than its own hash, which keeps hashCode consistent with equals
    // comparing listeners by presence.
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    // Each step multiplies by 31 and adds the next field's hash, with 0 for null. Field order
    // therefore changes the result.
    result = 31 * result + (seriesType_String != null ? seriesType_String.hashCode() : 0);
    result = 31 * result + (thumbnail_String != null ? thumbnail_String.hashCode() : 0);
    result = 31 * result + (title_String != null ? title_String.hashCode() : 0);
    result = 31 * result + (description_String != null ? description_String.hashCode() : 0);
    result = 31 * result + (author_String != null ? author_String.hashCode() : 0);
    result = 31 * result + (authorProfilePicture_String != null ? authorProfilePicture_String.hashCode() : 0);
    // Folds the long into an int by xoring its high and low 32-bit halves. For example, 5 gives 5,
    // and 4294967297 (high half 1, low half 1) gives 0.
    result = 31 * result + (int) (strikesCount_Long ^ (strikesCount_Long >>> 32));
    result = 31 * result + (int) (viewsCount_Long ^ (viewsCount_Long >>> 32));
    // The flag contributes 1 for true and 0 for false.
    result = 31 * result + (isNewReader_Boolean ? 1 : 0);
    result = 31 * result + (isVerifiedOrModerator_String != null ? isVerifiedOrModerator_String.hashCode() : 0);
    result = 31 * result + (onShareClick_OnClickListener != null ? 1 : 0);
    result = 31 * result + (onReadNowClickListener_OnClickListener != null ? 1 : 0);
    result = 31 * result + (onKeepReadingClickListener_OnClickListener != null ? 1 : 0);
    result = 31 * result + (onAuthorProfilePictureClickListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists every stored value, but not the bound or unbound listeners. Base-class fields are
    // appended after the closing brace.
    return "FeedSeriesHeaderItemModel_{"
        + "seriesType_String=" + seriesType_String
        + ", thumbnail_String=" + thumbnail_String
        + ", title_String=" + title_String
        + ", description_String=" + description_String
        + ", author_String=" + author_String
        + ", authorProfilePicture_String=" + authorProfilePicture_String
        + ", strikesCount_Long=" + strikesCount_Long
        + ", viewsCount_Long=" + viewsCount_Long
        + ", isNewReader_Boolean=" + isNewReader_Boolean
        + ", isVerifiedOrModerator_String=" + isVerifiedOrModerator_String
        + ", onShareClick_OnClickListener=" + onShareClick_OnClickListener
        + ", onReadNowClickListener_OnClickListener=" + onReadNowClickListener_OnClickListener
        + ", onKeepReadingClickListener_OnClickListener=" + onKeepReadingClickListener_OnClickListener
        + ", onAuthorProfilePictureClickListener_OnClickListener=" + onAuthorProfilePictureClickListener_OnClickListener
        + "}"
        + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Returns the whole span count, so in a 3-span grid this row takes all 3 spans at every
    // position.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    // Fixed view type. The base default would derive it from the layout, and getDefaultLayout
    // throws here.
    return 0;
  }
}
