/*
 * Describes one full-width row in an Epoxy list: an invitation with a title, a partner id and
 * accept and decline click handlers, on a SpecialEventInviteItem view that is built in code rather
 * than from a layout. The setters store each value, mark it in a four-bit set and return this so
 * calls can chain. addTo refuses the model unless title and partnerId were set. bind pushes the
 * stored values into the view, and the two-argument bind re-applies only what differs from the
 * model bound before. unbind removes both click listeners from the view. equals and hashCode
 * compare the strings by value but the listeners only by whether they are set.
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

public class SpecialEventInviteItemModel_ extends EpoxyModel<SpecialEventInviteItem> implements GeneratedModel<SpecialEventInviteItem>, SpecialEventInviteItemModelBuilder {
  private OnModelBoundListener<SpecialEventInviteItemModel_, SpecialEventInviteItem> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<SpecialEventInviteItemModel_, SpecialEventInviteItem> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Bits 0 to 3 record that title, partnerId, the accept listener and the decline listener were
   * set; addTo checks only bits 0 and 1.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(4);
  @NotNull
  private String title_String;
  @NotNull
  private String partnerId_String;
  @Nullable
  private View.OnClickListener onAcceptClickListener_OnClickListener;
  @Nullable
  private View.OnClickListener onDeclineClickListener_OnClickListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    // The required checks run after the model is handed to the controller, so a model missing its
    // title or partner id fails here with an IllegalStateException.
    if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
      throw new IllegalStateException("A value is required for setTitle");}
    if (!assignedAttributes_epoxyGeneratedModel.get(1)) {
      throw new IllegalStateException("A value is required for setPartnerId");}
  }

  @Override
  protected SpecialEventInviteItem buildView(ViewGroup parent) {
    SpecialEventInviteItem v = new SpecialEventInviteItem(parent.getContext());
    // The row fills the parent's width and takes the height its content needs.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final SpecialEventInviteItem object,
      final int position) {
    // A setter called between adding and binding makes this check fail with the message given.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(SpecialEventInviteItem object) {
    super.bind(object);
    // A full bind sets all four values, null listeners included, so nothing from the view's
    // previous row survives.
    object.setOnAcceptClickListener(onAcceptClickListener_OnClickListener);
    object.setOnDeclineClickListener(onDeclineClickListener_OnClickListener);
    object.setTitle(title_String);
    object.setPartnerId(partnerId_String);
  }

  @Override
  public void bind(SpecialEventInviteItem object, EpoxyModel previousModel) {
    // Anything other than this model type gives nothing to compare against, so a full bind is done
    // instead.
    if (!(previousModel instanceof SpecialEventInviteItemModel_)) {
      bind(object);
      return;
    }
    SpecialEventInviteItemModel_ that = (SpecialEventInviteItemModel_) previousModel;
    super.bind(object);
    // Listeners are compared only by whether they are set; swapping one non-null listener for
    // another does not call the setter here.
    if (((onAcceptClickListener_OnClickListener == null) != (that.onAcceptClickListener_OnClickListener == null))) {
      object.setOnAcceptClickListener(onAcceptClickListener_OnClickListener);
    }
    if (((onDeclineClickListener_OnClickListener == null) != (that.onDeclineClickListener_OnClickListener == null))) {
      object.setOnDeclineClickListener(onDeclineClickListener_OnClickListener);
    }
    // Titles compare with equals: "A" after "A" skips setTitle, while "A" after "B" calls it.
    if ((title_String == null) ? that.title_String != null : !title_String.equals(that.title_String)) {
      object.setTitle(title_String);
    }
    if ((partnerId_String == null) ? that.partnerId_String != null : !partnerId_String.equals(that.partnerId_String)) {
      object.setPartnerId(partnerId_String);
    }
  }

  @Override
  public void handlePostBind(final SpecialEventInviteItem object, final int position) {
    // The bound listener runs before the check, so a listener that edits this model makes the
    // check fail with the "during the bind call" message.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public SpecialEventInviteItemModel_ onBind(
      OnModelBoundListener<SpecialEventInviteItemModel_, SpecialEventInviteItem> listener) {
    // onMutation runs before the field changes so the base class can catch edits made after the
    // model was added to a controller.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(SpecialEventInviteItem object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Clearing both listeners means a recycled view cannot fire this model's handlers for another
    // row.
    object.setOnAcceptClickListener((View.OnClickListener) null);
    object.setOnDeclineClickListener((View.OnClickListener) null);
  }

  @Override
  public SpecialEventInviteItemModel_ onUnbind(
      OnModelUnboundListener<SpecialEventInviteItemModel_, SpecialEventInviteItem> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public SpecialEventInviteItemModel_ title(@NotNull String title) {
    // A null title is rejected before any state changes, so a failed call leaves the bit and the
    // field as they were.
    if (title == null) {
      throw new IllegalArgumentException("title cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.title_String = title;
    return this;
  }

  @NotNull
  public String title(
      ) {
    return title_String;
  }

  @Override
  public SpecialEventInviteItemModel_ partnerId(@NotNull String partnerId) {
    if (partnerId == null) {
      throw new IllegalArgumentException("partnerId cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.partnerId_String = partnerId;
    return this;
  }

  @NotNull
  public String partnerId(
      ) {
    return partnerId_String;
  }

  @Override
  public SpecialEventInviteItemModel_ onAcceptClickListener(
      @Nullable OnModelClickListener<SpecialEventInviteItemModel_, SpecialEventInviteItem> listener) {
    // A model-aware listener is wrapped into a plain View.OnClickListener. Passing null clears the
    // field but still marks bit 2 as set.
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    if (listener == null) {
      onAcceptClickListener_OnClickListener = null;
    } else {
      onAcceptClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public SpecialEventInviteItemModel_ onAcceptClickListener(
      @Nullable View.OnClickListener listener) {
    // The plain-listener overload stores the listener exactly as given and marks the same bit as
    // the wrapped form.
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.onAcceptClickListener_OnClickListener = listener;
    return this;
  }

  @Nullable
  public View.OnClickListener onAcceptClickListener(
      ) {
    return onAcceptClickListener_OnClickListener;
  }

  @Override
  public SpecialEventInviteItemModel_ onDeclineClickListener(
      @Nullable OnModelClickListener<SpecialEventInviteItemModel_, SpecialEventInviteItem> listener) {
    assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    if (listener == null) {
      onDeclineClickListener_OnClickListener = null;
    } else {
      onDeclineClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public SpecialEventInviteItemModel_ onDeclineClickListener(
      @Nullable View.OnClickListener listener) {
    assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.onDeclineClickListener_OnClickListener = listener;
    return this;
  }

  @Nullable
  public View.OnClickListener onDeclineClickListener(
      ) {
    return onDeclineClickListener_OnClickListener;
  }

  @Override
  public SpecialEventInviteItemModel_ id(long id) {
    // Each id overload defers to the base class and returns this typed as the model so chained
    // calls keep their type.
    super.id(id);
    return this;
  }

  @Override
  public SpecialEventInviteItemModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SpecialEventInviteItemModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SpecialEventInviteItemModel_ id(@androidx.annotation.Nullable CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  public SpecialEventInviteItemModel_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public SpecialEventInviteItemModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public SpecialEventInviteItemModel_ layout(@LayoutRes int layoutRes) {
    // The view is built in code, so a layout resource is always refused.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public SpecialEventInviteItemModel_ spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public SpecialEventInviteItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public SpecialEventInviteItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SpecialEventInviteItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // The row always takes every span: with 3 columns in a grid it returns 3, so it fills a full
    // line.
    return totalSpanCount;
  }

  @Override
  public SpecialEventInviteItemModel_ reset() {
    // After reset all bits are clear, so addTo fails again until title and partnerId are set anew.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    title_String = null;
    partnerId_String = null;
    onAcceptClickListener_OnClickListener = null;
    onDeclineClickListener_OnClickListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SpecialEventInviteItemModel_)) return false;
    if (!super.equals(o)) return false;
    SpecialEventInviteItemModel_ that = (SpecialEventInviteItemModel_) o;
    // As in bind, listeners count only as set or unset. Two models with different non-null
    // handlers are equal if their strings match.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((title_String == null) ? that.title_String != null : !title_String.equals(that.title_String)) {
      return false;
    }
    if ((partnerId_String == null) ? that.partnerId_String != null : !partnerId_String.equals(that.partnerId_String)) {
      return false;
    }
    if ((onAcceptClickListener_OnClickListener == null) != (that.onAcceptClickListener_OnClickListener == null)) {
      return false;
    }
    if ((onDeclineClickListener_OnClickListener == null) != (that.onDeclineClickListener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: each listener adds 1 or 0 and each string adds its hashCode, and every step
    // multiplies the total by 31.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (title_String != null ? title_String.hashCode() : 0);
    result = 31 * result + (partnerId_String != null ? partnerId_String.hashCode() : 0);
    result = 31 * result + (onAcceptClickListener_OnClickListener != null ? 1 : 0);
    result = 31 * result + (onDeclineClickListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The bound and unbound listeners are left out, and the base class's own string is appended
    // after the closing brace.
    return "SpecialEventInviteItemModel_{" +
        "title_String=" + title_String +
        ", partnerId_String=" + partnerId_String +
        ", onAcceptClickListener_OnClickListener=" + onAcceptClickListener_OnClickListener +
        ", onDeclineClickListener_OnClickListener=" + onDeclineClickListener_OnClickListener +
        "}" + super.toString();
  }

  // Views are built programmatically, so the view type must not come from a layout resource
  @Override
  protected int getViewType() {
    return 0;
  }
}
