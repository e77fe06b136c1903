/*
 * Holds the values for one story-thumbnail row and applies them to a ReadStoryThumbnail view
 * inside an Epoxy list. Callers chain the setters, then addTo places the model in an
 * EpoxyController. The view is built in code with full width and wrapped height, and bind pushes
 * the stored values onto it, or only the changed ones when a previous model is given. A BitSet
 * records which setters ran so addTo can insist on a title, and each setter calls onMutation so
 * edits made after the model was added can be flagged. After binding, the bound listener runs and
 * the view's afterPropsSet is called; unbinding runs the unbound listener and clears the view.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReadStoryThumbnailModel_ extends EpoxyModel<ReadStoryThumbnail>
    implements GeneratedModel<ReadStoryThumbnail>, ReadStoryThumbnailModelBuilder {
  private OnModelBoundListener<ReadStoryThumbnailModel_, ReadStoryThumbnail> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<ReadStoryThumbnailModel_, ReadStoryThumbnail> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * One bit per attribute in setter order: 0 thumbnail, 1 price, 2 title, 3 description, 4 strikes
   * count, 5 read time. A bit is set by any call to its setter, even with an unchanged value, and
   * only reset clears the bits.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(6);
  @Nullable
  private String storyThumbnail_String;
  private long storyPrice_Long;
  @NotNull
  private String title_String;
  @Nullable
  private String description_String;
  private long strikesCount_Long;
  private long readTime_Long;

  public ReadStoryThumbnailModel_() {
    super();
  }

  /**
   * Throws IllegalStateException when bit 2 is clear, so a model whose title() was never called
   * fails as it is added rather than later when bound.
   */
  @Override
  public void addTo(EpoxyController epoxyController) {
    super.addTo(epoxyController);
    addWithDebugValidation(epoxyController);
    if (!assignedAttributes_epoxyGeneratedModel.get(2)) {
      throw new IllegalStateException("A value is required for setTitle");
    }
  }

  /**
   * The view is constructed from the parent's context instead of being inflated, which is why
   * layout() and getDefaultLayout() throw; MATCH_PARENT width with WRAP_CONTENT height makes each
   * row span the list.
   */
  @Override
  protected ReadStoryThumbnail buildView(ViewGroup parent) {
    ReadStoryThumbnail viewProxy = new ReadStoryThumbnail(parent.getContext());
    viewProxy.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return viewProxy;
  }

  /**
   * Runs before binding and checks that no setter changed the model between addTo and this bind.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ReadStoryThumbnail object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Sets all six values on the view unconditionally; used for a first bind or when the previous
   * model is of another type.
   */
  @Override
  public void bind(ReadStoryThumbnail object) {
    super.bind(object);
    object.setStoryPrice(storyPrice_Long);
    object.setStrikesCount(strikesCount_Long);
    object.setReadTime(readTime_Long);
    object.setTitle(title_String);
    object.setStoryThumbnail(storyThumbnail_String);
    object.setDescription(description_String);
  }

  /**
   * Compares each field with the previous model and calls only the view setters whose values
   * differ. Example: if only strikesCount goes from 3 to 4, setStrikesCount(4) is the single
   * setter call. Strings use equals, with null matching only null.
   */
  @Override
  public void bind(ReadStoryThumbnail object, EpoxyModel previousModel) {
    if (!(previousModel instanceof ReadStoryThumbnailModel_)) {
      bind(object);
      return;
    }
    ReadStoryThumbnailModel_ that = (ReadStoryThumbnailModel_) previousModel;
    super.bind(object);
    if (storyPrice_Long != that.storyPrice_Long) {
      object.setStoryPrice(storyPrice_Long);
    }
    if (strikesCount_Long != that.strikesCount_Long) {
      object.setStrikesCount(strikesCount_Long);
    }
    if (readTime_Long != that.readTime_Long) {
      object.setReadTime(readTime_Long);
    }
    if ((title_String != null ? !title_String.equals(that.title_String) : that.title_String != null)) {
      object.setTitle(title_String);
    }
    if ((storyThumbnail_String != null ? !storyThumbnail_String.equals(that.storyThumbnail_String) : that.storyThumbnail_String != null)) {
      object.setStoryThumbnail(storyThumbnail_String);
    }
    if ((description_String != null ? !description_String.equals(that.description_String) : that.description_String != null)) {
      object.setDescription(description_String);
    }
  }

  /**
   * The bound listener runs first. The model is then checked for changes made during the bind, and
   * afterPropsSet comes last, once every value has reached the view.
   */
  @Override
  public void handlePostBind(ReadStoryThumbnail object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    object.afterPropsSet();
  }

  /**
   * Replacing a listener counts as a mutation; equals and hashCode only look at whether a listener
   * is present, not at which one.
   */
  @Override
  public ReadStoryThumbnailModel_ onBind(
      OnModelBoundListener<ReadStoryThumbnailModel_, ReadStoryThumbnail> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The unbound listener runs before clear(), so it still sees the view as this model filled it.
   */
  @Override
  public void unbind(ReadStoryThumbnail object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    object.clear();
  }

  @Override
  public ReadStoryThumbnailModel_ onUnbind(
      OnModelUnboundListener<ReadStoryThumbnailModel_, ReadStoryThumbnail> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Each setter marks its bit, calls onMutation before writing so a change to an already added
   * model can be detected, and returns this for chaining.
   */
  @Override
  public ReadStoryThumbnailModel_ storyThumbnail(@Nullable String storyThumbnail) {
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.storyThumbnail_String = storyThumbnail;
    return this;
  }

  @Nullable
  public String storyThumbnail() {
    return storyThumbnail_String;
  }

  @Override
  public ReadStoryThumbnailModel_ storyPrice(long storyPrice) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.storyPrice_Long = storyPrice;
    return this;
  }

  public long storyPrice() {
    return storyPrice_Long;
  }

  /**
   * A null title is rejected before the bit is set or onMutation runs, so a failed call leaves the
   * model unchanged.
   */
  @Override
  public ReadStoryThumbnailModel_ title(@NotNull String title) {
    if (title == null) {
      throw new IllegalArgumentException("title cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.title_String = title;
    return this;
  }

  @NotNull
  public String title() {
    return title_String;
  }

  @Override
  public ReadStoryThumbnailModel_ description(@Nullable String description) {
    assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.description_String = description;
    return this;
  }

  @Nullable
  public String description() {
    return description_String;
  }

  @Override
  public ReadStoryThumbnailModel_ strikesCount(long strikesCount) {
    assignedAttributes_epoxyGeneratedModel.set(4);
    onMutation();
    this.strikesCount_Long = strikesCount;
    return this;
  }

  public long strikesCount() {
    return strikesCount_Long;
  }

  @Override
  public ReadStoryThumbnailModel_ readTime(long readTime) {
    assignedAttributes_epoxyGeneratedModel.set(5);
    onMutation();
    this.readTime_Long = readTime;
    return this;
  }

  public long readTime() {
    return readTime_Long;
  }

  /**
   * The id overloads pass straight to EpoxyModel and only narrow the return type so chaining keeps
   * this class.
   */
  @Override
  public ReadStoryThumbnailModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ReadStoryThumbnailModel_ id(@androidx.annotation.Nullable Number... _epoxyIdHashCodes) {
    super.id(_epoxyIdHashCodes);
    return this;
  }

  @Override
  public ReadStoryThumbnailModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ReadStoryThumbnailModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ReadStoryThumbnailModel_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... key2s) {
    super.id(key1, key2s);
    return this;
  }

  @Override
  public ReadStoryThumbnailModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * Views are built in buildView, so any layout resource is refused.
   */
  @Override
  public ReadStoryThumbnailModel_ layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public ReadStoryThumbnailModel_ spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public ReadStoryThumbnailModel_ show() {
    super.show();
    return this;
  }

  @Override
  public ReadStoryThumbnailModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ReadStoryThumbnailModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Returns the full span count for every position, so in a grid each thumbnail takes a whole row;
   * with 3 spans it returns 3.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * Every instance reports the same view type, 0.
   */
  @Override
  protected int getViewType() {
      return 0;
  }

  /**
   * Returns the model to its just-constructed state: both listeners and all six values cleared,
   * and the bits cleared so addTo again demands a title; the base state is reset last.
   */
  @Override
  public ReadStoryThumbnailModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    storyThumbnail_String = null;
    storyPrice_Long = 0;
    title_String = null;
    description_String = null;
    strikesCount_Long = 0;
    readTime_Long = 0;
    super.reset();
    return this;
  }

  /**
   * Equality covers the base model state, whether each listener is present, and all six values.
   * Two models that differ only in which listener instance they hold are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ReadStoryThumbnailModel_)) return false;
    if (!super.equals(o)) return false;
    ReadStoryThumbnailModel_ that = (ReadStoryThumbnailModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (storyThumbnail_String != null ? !storyThumbnail_String.equals(that.storyThumbnail_String) : that.storyThumbnail_String != null) {
      return false;
    }
    if (storyPrice_Long != that.storyPrice_Long) {
      return false;
    }
    if (title_String != null ? !title_String.equals(that.title_String) : that.title_String != null) {
      return false;
    }
    if (description_String != null ? !description_String.equals(that.description_String) : that.description_String != null) {
      return false;
    }
    if (strikesCount_Long != that.strikesCount_Long) {
      return false;
    }
    if (readTime_Long != that.readTime_Long) {
      return false;
    }
    return true;
  }

  /**
   * Mixes the same fields as equals with the multiplier 31. Each long is folded to an int by
   * XORing its high and low halves; a price of 5 contributes 5 because its high half is 0.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (storyThumbnail_String != null ? storyThumbnail_String.hashCode() : 0);
    result = 31 * result + (int) (storyPrice_Long ^ (storyPrice_Long >>> 32));
    result = 31 * result + (title_String != null ? title_String.hashCode() : 0);
    result = 31 * result + (description_String != null ? description_String.hashCode() : 0);
    result = 31 * result + (int) (strikesCount_Long ^ (strikesCount_Long >>> 32));
    result = 31 * result + (int) (readTime_Long ^ (readTime_Long >>> 32));
    return result;
  }

  /**
   * Lists the six values, then appends the base model's own description.
   */
  @Override
  public String toString() {
    return "ReadStoryThumbnailModel_{"
        + "storyThumbnail_String=" + storyThumbnail_String
        + ", storyPrice_Long=" + storyPrice_Long
        + ", title_String=" + title_String
        + ", description_String=" + description_String
        + ", strikesCount_Long=" + strikesCount_Long
        + ", readTime_Long=" + readTime_Long
        + "}"
        + super.toString();
  }
}
