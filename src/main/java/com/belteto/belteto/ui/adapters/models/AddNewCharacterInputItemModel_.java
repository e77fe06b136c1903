/*
 * Describes one full-width row that holds an AddNewCharacterInputItem view in an Epoxy list.
 * Callers chain text and textListener, then addTo puts the model into a controller, which later
 * builds the view in code and binds it. Binding pushes the listener and then the text into the
 * view. When a previous model of the same class is supplied, only values that differ are pushed.
 * Bound and unbound callbacks run around those steps, and text, listener presence and callback
 * presence all feed equals and hashCode, which decide whether the row counts as changed.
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
import com.belteto.belteto.ui.adapters.listeners.EditCharactersListener;

import java.util.BitSet;

import org.jetbrains.annotations.Nullable;

/**
 * Generated file. Do not modify! 
 */
public class AddNewCharacterInputItemModel_ extends EpoxyModel<AddNewCharacterInputItem> implements GeneratedModel<AddNewCharacterInputItem>, AddNewCharacterInputItemModelBuilder {
  private OnModelBoundListener<AddNewCharacterInputItemModel_, AddNewCharacterInputItem> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<AddNewCharacterInputItemModel_, AddNewCharacterInputItem> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Records which attributes a setter has touched: bit 0 for text, bit 1 for textListener; reset
   * clears both bits.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(2);
  @Nullable
  private String text_String;
  @Nullable
  private EditCharactersListener textListener_EditCharactersListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  protected AddNewCharacterInputItem buildView(ViewGroup parent) {
    AddNewCharacterInputItem v = new AddNewCharacterInputItem(parent.getContext());
    // Width fills the parent and height wraps the content; margin-capable params let the parent
    // apply margins to the row.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, final AddNewCharacterInputItem view,
      final int position) {
    // Compares the current state with the state captured when the model was added and reports the
    // given message if they differ.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(AddNewCharacterInputItem object) {
    super.bind(object);
    // Order is listener first, then text; the diffing bind below keeps the same order.
    object.setTextListener(textListener_EditCharactersListener);
    object.setText(text_String);
  }

  @Override
  public void bind(AddNewCharacterInputItem object, EpoxyModel previousModel) {
    // With no same-class previous model there is nothing to diff against, so every attribute is
    // pushed.
    if (!(previousModel instanceof AddNewCharacterInputItemModel_)) {
      bind(object);
      return;
    }
    AddNewCharacterInputItemModel_ that = (AddNewCharacterInputItemModel_) previousModel;
    super.bind(object);
    // Only a switch between null and non-null re-sets the listener; replacing one non-null
    // listener with another leaves the view's listener as it was, which matches how equals
    // compares listeners.
    if ((textListener_EditCharactersListener == null) != (that.textListener_EditCharactersListener == null)) {
      object.setTextListener(textListener_EditCharactersListener);
    }
    // Null-safe text compare: previous "a" and now null pushes null, while both null pushes
    // nothing.
    if (text_String != null ? !text_String.equals(that.text_String) : that.text_String != null) {
      object.setText(text_String);
    }
  }

  @Override
  public void handlePostBind(AddNewCharacterInputItem object, int position) {
    // The bound callback runs before the second state check, so a change the callback makes to the
    // model is caught by that check.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    // afterProSet runs last, after every setter and the bound callback.
    object.afterProSet();
  }

  @Override
  public AddNewCharacterInputItemModel_ onBind(
      OnModelBoundListener<AddNewCharacterInputItemModel_, AddNewCharacterInputItem> listener) {
    // onMutation comes before the write so the base class can react to a change made after the
    // model was added.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(AddNewCharacterInputItem object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Clears the view's listener after the unbound callback so a recycled view keeps no reference
    // to this model's listener.
    object.setTextListener(null);
  }

  @Override
  public AddNewCharacterInputItemModel_ onUnbind(
      OnModelUnboundListener<AddNewCharacterInputItemModel_, AddNewCharacterInputItem> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public AddNewCharacterInputItemModel_ text(@Nullable String text) {
    // The bit is set even when the value is null, so an explicit null still counts as assigned.
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.text_String = text;
    return this;
  }

  @Nullable
  public String text() {
    return text_String;
  }

  @Override
  public AddNewCharacterInputItemModel_ textListener(
      @Nullable EditCharactersListener textListener) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.textListener_EditCharactersListener = textListener;
    return this;
  }

  @Nullable
  public EditCharactersListener textListener() {
    return textListener_EditCharactersListener;
  }

  @Override
  public AddNewCharacterInputItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public AddNewCharacterInputItemModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public AddNewCharacterInputItemModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public AddNewCharacterInputItemModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public AddNewCharacterInputItemModel_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public AddNewCharacterInputItemModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public AddNewCharacterInputItemModel_ layout(@LayoutRes int layoutRes) {
    // The view is built in code by buildView, so a layout resource cannot be set and any call
    // throws.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public AddNewCharacterInputItemModel_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always spans every column of a grid, e.g. 3 of 3 columns.
    return totalSpanCount;
  }

  @Override
  public AddNewCharacterInputItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public AddNewCharacterInputItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public AddNewCharacterInputItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  public AddNewCharacterInputItemModel_ reset() {
    // Every field returns to its initial value before the base reset, so a reused model carries
    // over no text, listener or callback.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    text_String = null;
    textListener_EditCharactersListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AddNewCharacterInputItemModel_)) return false;
    // Base state such as the id must match before the fields declared here are compared.
    if (!super.equals(o)) return false;
    AddNewCharacterInputItemModel_ that = (AddNewCharacterInputItemModel_) o;
    // Callbacks count only by presence, not identity, so two models holding different non-null
    // callbacks are equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (text_String != null ? !text_String.equals(that.text_String) : that.text_String != null) {
      return false;
    }
    if ((textListener_EditCharactersListener == null) != (that.textListener_EditCharactersListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Presence folds in as 1 or 0, matching equals; e.g. with base hash h, both callbacks null,
    // text null and listener set, the result is 923521·h + 1.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (text_String != null ? text_String.hashCode() : 0);
    result = 31 * result + (textListener_EditCharactersListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AddNewCharacterInputItemModel_{" +
        "text_String=" + text_String +
        ", textListener_EditCharactersListener=" + textListener_EditCharactersListener +
        "}" + super.toString();
  }
}
