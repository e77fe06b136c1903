/*
 * Epoxy model that builds a WriteStoryAddLine view in code, gives it an optional click listener on
 * bind and takes the listener away on unbind. The controller calls addTo, then handlePreBind, one
 * of the bind methods and handlePostBind, and the two validation calls check that the model was
 * not changed in between. Each setter calls onMutation before writing and returns this, so calls
 * can be chained. Equality, hashing and the diffing bind look only at whether each listener is
 * null, not at which listener it is.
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

import org.jetbrains.annotations.Nullable;

public class WriteStoryAddLineModel_ extends EpoxyModel<WriteStoryAddLine> implements GeneratedModel<WriteStoryAddLine>, WriteStoryAddLineModelBuilder {
  /**
   * Called from handlePostBind after the view is bound; set through onBind, cleared by reset.
   */
  private OnModelBoundListener<WriteStoryAddLineModel_, WriteStoryAddLine> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<WriteStoryAddLineModel_, WriteStoryAddLine> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * One bit. Index 0 is set by either addLineClickListener setter and cleared by reset; no shown
   * code reads it.
   */
  private final BitSet assignedAttributes__epoxyGeneratedModel = new BitSet(1);

  @Nullable
  private View.OnClickListener addLineClickListener_OnClickListener = null;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the base registration so that later changes to this model can be caught by
    // validateStateHasNotChangedSinceAdded.
    addWithDebugValidation(controller);
  }

  @Override
  protected WriteStoryAddLine buildView(ViewGroup parent) {
    WriteStoryAddLine v = new WriteStoryAddLine(parent.getContext());
    // Margin-aware params let the parent apply margins; the row fills the width and its height
    // wraps its content.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final WriteStoryAddLine object,
      final int position) {
    // Fails when any setter ran after addTo and before this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(WriteStoryAddLine object) {
    super.bind(object);
    // Null is passed through as well, which leaves the button with no listener.
    object.setAddLineClickListener(addLineClickListener_OnClickListener);
  }

  @Override
  public void bind(WriteStoryAddLine object, EpoxyModel previousModel) {
    // With no earlier model of this type there is nothing to diff, so a full bind runs.
    if (!(previousModel instanceof WriteStoryAddLineModel_)) {
      bind(object);
      return;
    }
    WriteStoryAddLineModel_ that = (WriteStoryAddLineModel_) previousModel;
    super.bind(object);
    // Only a change in null-ness triggers a set: old listener A and new listener B, both non-null,
    // skip the call and the view keeps A.
    if ((addLineClickListener_OnClickListener == null) != (that.addLineClickListener_OnClickListener == null)) {
      object.setAddLineClickListener(addLineClickListener_OnClickListener);
    }
  }

  @Override
  public void handlePostBind(final WriteStoryAddLine object, int position) {
    // The listener runs before the check, so a change it makes to the model is caught by the check
    // on the next line.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public WriteStoryAddLineModel_ onBind(
      OnModelBoundListener<WriteStoryAddLineModel_, WriteStoryAddLine> listener) {
    // Called before the field changes so the base class can check that the model may still be
    // changed.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(WriteStoryAddLine object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Cleared after the unbound listener runs, so a recycled view does not keep this model's
    // listener.
    object.setAddLineClickListener(null);
  }

  @Override
  public WriteStoryAddLineModel_ onUnbind(
      OnModelUnboundListener<WriteStoryAddLineModel_, WriteStoryAddLine> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public WriteStoryAddLineModel_ addLineClickListener(
      @Nullable OnModelClickListener<WriteStoryAddLineModel_, WriteStoryAddLine> addLineClickListener) {
    // Both setters mark the same bit, since they write the same field.
    assignedAttributes__epoxyGeneratedModel.set(0);
    onMutation();
    if (addLineClickListener == null) {
      this.addLineClickListener_OnClickListener = null;
    } else {
      // The wrapper turns the model-aware listener into a plain View.OnClickListener that the view
      // can store; passing null clears it.
      this.addLineClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(addLineClickListener);
    }
    return this;
  }

  @Override
  public WriteStoryAddLineModel_ addLineClickListener(
      @Nullable View.OnClickListener addLineClickListener) {
    assignedAttributes__epoxyGeneratedModel.set(0);
    onMutation();
    this.addLineClickListener_OnClickListener = addLineClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener addLineClickListener() {
    return addLineClickListener_OnClickListener;
  }

  @Override
  public WriteStoryAddLineModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public WriteStoryAddLineModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public WriteStoryAddLineModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public WriteStoryAddLineModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public WriteStoryAddLineModel_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public WriteStoryAddLineModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public WriteStoryAddLineModel_ layout(@LayoutRes int layoutRes) {
    // The view comes from buildView, so a layout resource cannot be used.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public WriteStoryAddLineModel_ spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public WriteStoryAddLineModel_ show() {
    super.show();
    return this;
  }

  @Override
  public WriteStoryAddLineModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public WriteStoryAddLineModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Throws for the same reason as layout.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public WriteStoryAddLineModel_ reset() {
    // Clears this model's own state before the base class resets its part.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes__epoxyGeneratedModel.clear();
    addLineClickListener_OnClickListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof WriteStoryAddLineModel_)) return false;
    if (!super.equals(o)) return false;
    WriteStoryAddLineModel_ that = (WriteStoryAddLineModel_) o;
    // Two models that each hold a different non-null listener count as equal here.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((addLineClickListener_OnClickListener == null) != (that.addLineClickListener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Adds 1 or 0 per listener so the hash agrees with equals, which also compares only null-ness.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (addLineClickListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "WriteStoryAddLineModel_{" +
        "addLineClickListener_OnClickListener=" + addLineClickListener_OnClickListener +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always takes every span, so the row spans the full grid width.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    // Every instance reports view type 0.
    return 0;
  }
}
