/*
 * Describes one full-width row that holds a CarouselIndicatorItem in an Epoxy list, configured by
 * an indicator count and a selected index, both starting at 0. Binding pushes the count and then
 * the selection into the view; with a previous model of the same class, only the integers that
 * changed are pushed. Both ints feed equals and hashCode, which decide whether the row counts as
 * changed, while callbacks count only by presence. The model also asks Epoxy to save its view's
 * state.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import java.util.BitSet;

/**
 * Generated file. Do not modify! 
 */
public class CarouselIndicatorItemModel_ extends EpoxyModel<CarouselIndicatorItem> implements GeneratedModel<CarouselIndicatorItem>, CarouselIndicatorItemModelBuilder {
  private OnModelBoundListener<CarouselIndicatorItemModel_, CarouselIndicatorItem> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<CarouselIndicatorItemModel_, CarouselIndicatorItem> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Bit 0 marks indicatorsCount as set and bit 1 marks selectedIndicator; reset clears both.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(2);
  private int indicatorsCount_Int = 0;
  private int selectedIndicator_Int = 0;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  protected CarouselIndicatorItem buildView(ViewGroup parent) {
    CarouselIndicatorItem v = new CarouselIndicatorItem(parent.getContext());
    // Width fills the parent and height wraps the indicators.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, final CarouselIndicatorItem view,
      final int position) {
    // Reports the given message if the model's state differs from the state captured when it was
    // added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(CarouselIndicatorItem object) {
    super.bind(object);
    // The count goes in before the selected index, and the diffing bind keeps that order, so a new
    // index is applied after any new count.
    object.setIndicatorsCount(indicatorsCount_Int);
    object.setSelectedIndicator(selectedIndicator_Int);
  }

  @Override
  public void bind(CarouselIndicatorItem object, EpoxyModel previousModel) {
    // Without a same-class previous model, both ints are pushed.
    if (!(previousModel instanceof CarouselIndicatorItemModel_)) {
      bind(object);
      return;
    }
    CarouselIndicatorItemModel_ that = (CarouselIndicatorItemModel_) previousModel;
    super.bind(object);
    // Each int is pushed again only if it differs; e.g. previous 5 and 2, now 5 and 3, calls only
    // setSelectedIndicator(3).
    if (indicatorsCount_Int != that.indicatorsCount_Int) {
      object.setIndicatorsCount(indicatorsCount_Int);
    }
    if (selectedIndicator_Int != that.selectedIndicator_Int) {
      object.setSelectedIndicator(selectedIndicator_Int);
    }
  }

  @Override
  public void handlePostBind(CarouselIndicatorItem object, int position) {
    // The bound callback runs before the state check, so a change the callback makes to the model
    // is caught.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public CarouselIndicatorItemModel_ onBind(
      OnModelBoundListener<CarouselIndicatorItemModel_, CarouselIndicatorItem> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(CarouselIndicatorItem object) {
    // Nothing on the view is cleared here; only the unbound callback runs.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public CarouselIndicatorItemModel_ onUnbind(
      OnModelUnboundListener<CarouselIndicatorItemModel_, CarouselIndicatorItem> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public CarouselIndicatorItemModel_ indicatorsCount(int indicatorsCount) {
    // The bit is set before onMutation and before the value is stored.
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.indicatorsCount_Int = indicatorsCount;
    return this;
  }

  public int indicatorsCount() {
    return indicatorsCount_Int;
  }

  @Override
  public CarouselIndicatorItemModel_ selectedIndicator(int selectedIndicator) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.selectedIndicator_Int = selectedIndicator;
    return this;
  }

  public int selectedIndicator() {
    return selectedIndicator_Int;
  }

  @Override
  public CarouselIndicatorItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CarouselIndicatorItemModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CarouselIndicatorItemModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CarouselIndicatorItemModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CarouselIndicatorItemModel_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public CarouselIndicatorItemModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public CarouselIndicatorItemModel_ layout(@LayoutRes int layoutRes) {
    // The view is built in code, so any layout resource is refused.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public CarouselIndicatorItemModel_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always takes the full row of a grid.
    return totalSpanCount;
  }

  @Override
  public CarouselIndicatorItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public CarouselIndicatorItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CarouselIndicatorItemModel_ hide() {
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
  public boolean shouldSaveViewState() {
    return true;
  }

  @Override
  public CarouselIndicatorItemModel_ reset() {
    // Restores the 0 defaults and drops both callbacks before the base reset.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    indicatorsCount_Int = 0;
    selectedIndicator_Int = 0;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof CarouselIndicatorItemModel_)) return false;
    if (!super.equals(o)) return false;
    CarouselIndicatorItemModel_ that = (CarouselIndicatorItemModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Plain int compares: count 4 versus 5 makes the models unequal.
    if (indicatorsCount_Int != that.indicatorsCount_Int) {
      return false;
    }
    if (selectedIndicator_Int != that.selectedIndicator_Int) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    // Ints fold in unchanged and wrap on overflow; e.g. base h, no callbacks, count 4, selected 1
    // gives 923521·h + 125.
    result = 31 * result + indicatorsCount_Int;
    result = 31 * result + selectedIndicator_Int;
    return result;
  }

  @Override
  public String toString() {
    return "CarouselIndicatorItemModel_{" +
        "indicatorsCount_Int=" + indicatorsCount_Int +
        ", selectedIndicator_Int=" + selectedIndicator_Int +
        "}" + super.toString();
  }
}
