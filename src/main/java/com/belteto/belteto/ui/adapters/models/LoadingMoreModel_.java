/*
 * Describes a full-width list row that shows a LoadingMore view, built in code and carrying no
 * attributes of its own. buildView creates the view. handlePreBind and handlePostBind check that
 * the model was not mutated after addTo. Optional bound and unbound listeners are attached through
 * onBind and onUnbind, each of which calls onMutation first so that a change made after adding is
 * caught. Layout resources are rejected because the view comes from a constructor, and the span
 * size is always the full span count.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import java.util.BitSet;

public class LoadingMoreModel_ extends EpoxyModel<LoadingMore> implements GeneratedModel<LoadingMore>, LoadingMoreModelBuilder {
  /**
   * Has no attribute bits to track, so it stays empty; reset clears it anyway.
   */
  private final BitSet assignedAttributes = new BitSet(0);
  private OnModelBoundListener<LoadingMoreModel_, LoadingMore> onModelBoundListener;
  private OnModelUnboundListener<LoadingMoreModel_, LoadingMore> onModelUnboundListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The debug validation runs after the base add, so validateStateHasNotChangedSinceAdded can
    // later compare the model against its state at add time.
    addWithDebugValidation(controller);
  }

  @Override
  @NonNull
  protected LoadingMore buildView(@NonNull ViewGroup parent) {
    LoadingMore v = new LoadingMore(parent.getContext());
    // Width fills the parent and height wraps the content. The params are set here because no
    // layout XML exists to supply them.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, LoadingMore viewToBind, final int position) {
    // Fails if any setter ran between addTo and this bind, which protects the rule that added
    // models are immutable.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(@NonNull LoadingMore object) {
    super.bind(object);
  }

  @Override
  public void bind(@NonNull LoadingMore object, @NonNull EpoxyModel previousModel) {
    // A previous model of another class gives nothing to compare against, so a full bind is done;
    // with no attributes, both paths end in the base bind.
    if (!(previousModel instanceof LoadingMoreModel_)) {
      bind(object);
      return;
    }
    LoadingMoreModel_ that = (LoadingMoreModel_) previousModel;
    super.bind(object);
  }

  @Override
  public void handlePostBind(LoadingMore object, int position) {
    // The listener fires after the view is bound. The state check then follows, so a listener that
    // mutates the model is reported.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public LoadingMoreModel_ onBind(@Nullable OnModelBoundListener<LoadingMoreModel_, LoadingMore> listener) {
    onMutation();
    this.onModelBoundListener = listener;
    return this;
  }

  @Override
  public void unbind(@NonNull LoadingMore object) {
    super.unbind(object);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  public LoadingMoreModel_ onUnbind(OnModelUnboundListener<LoadingMoreModel_, LoadingMore> listener) {
    onMutation();
    this.onModelUnboundListener = listener;
    return this;
  }

  @Override
  public LoadingMoreModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public LoadingMoreModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public LoadingMoreModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public LoadingMoreModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public LoadingMoreModel_ id(@Nullable CharSequence key1, @Nullable CharSequence... key2s) {
    super.id(key1, key2s);
    return this;
  }

  @Override
  public LoadingMoreModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public LoadingMoreModel_ layout(@LayoutRes int layoutRes) {
    // Always throws, because the view comes from buildView rather than from inflating a layout id.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public LoadingMoreModel_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public LoadingMoreModel_ show() {
    super.show();
    return this;
  }

  @Override
  public LoadingMoreModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public LoadingMoreModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public LoadingMoreModel_ reset() {
    // Clearing both listeners lets a reset model be reused without keeping old callbacks.
    onModelBoundListener = null;
    onModelUnboundListener = null;
    assignedAttributes.clear();
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LoadingMoreModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    LoadingMoreModel_ that = (LoadingMoreModel_) o;
    // Listeners are compared only by presence. Swapping one non-null lambda for another therefore
    // leaves the models equal and triggers no rebind.
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: each listener adds 1 if present and 0 if absent.
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LoadingMoreModel_{" +
        "}" + super.toString();
  }

  @Override
  protected int getViewType() {
    // Returns 0 instead of a layout-based type, since getDefaultLayout cannot supply one.
    return 0;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always claims every span; with 3 spans the row gets 3 and sits alone on its grid line.
    return totalSpanCount;
  }
}
