/*
 * Holds the state for one suggestions row in an Epoxy list and applies it to a
 * FeedSeriesSuggestions view that it builds in code rather than from a layout resource. Each
 * setter calls onMutation before storing its value, so a change made after the model is added to a
 * controller can be caught. A full bind pushes the Controller and suggestions into the view, a
 * diff bind pushes only what changed, and handlePostBind finishes with afterPropsSet. equals and
 * hashCode decide when Epoxy treats two models as having the same content.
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
import com.bluelinelabs.conductor.Controller;
import com.belteto.belteto.remote.models.SuggestionsResponseApiModel;

import java.util.BitSet;

import org.jetbrains.annotations.Nullable;

public class FeedSeriesSuggestionsModel_ extends EpoxyModel<FeedSeriesSuggestions>
    implements GeneratedModel<FeedSeriesSuggestions>, FeedSeriesSuggestionsModelBuilder {
  private OnModelBoundListener<FeedSeriesSuggestionsModel_, FeedSeriesSuggestions> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<FeedSeriesSuggestionsModel_, FeedSeriesSuggestions> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Bit 0 records that createChildRouter was set and bit 1 that suggestions was set; reset clears
   * both.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(2);
  @Nullable
  private Controller createChildRouter_Controller = null;
  @Nullable
  private SuggestionsResponseApiModel suggestions_SuggestionsResponseApiModel = null;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs the base add first, then addWithDebugValidation, whose recorded state lets the later
    // validateStateHasNotChangedSinceAdded calls detect edits.
    addWithDebugValidation(controller);
  }

  @Override
  protected FeedSeriesSuggestions buildView(ViewGroup parent) {
    // Creates the view from the parent's context with full width and content height, since no
    // layout resource exists for it.
    FeedSeriesSuggestions view = new FeedSeriesSuggestions(parent.getContext());
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, FeedSeriesSuggestions dataBindingHolder,
      int position) {
    // Checks before binding that the model was not changed after being added; an edit in between
    // fails here with this message and the row position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(FeedSeriesSuggestions holder) {
    super.bind(holder);
    holder.setSuggestions(suggestions_SuggestionsResponseApiModel);
    holder.createChildRouter(createChildRouter_Controller);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void bind(FeedSeriesSuggestions holder, EpoxyModel previousModel) {
    // When the recycled view last showed a different model type, nothing can be compared, so
    // everything is bound fresh.
    if (!(previousModel instanceof FeedSeriesSuggestionsModel_)) {
      bind(holder);
      return;
    }
    FeedSeriesSuggestionsModel_ that = (FeedSeriesSuggestionsModel_) previousModel;
    super.bind(holder);
    // Suggestions are compared by equals, with two nulls counting as equal, and are pushed only
    // when they differ.
    if (suggestions_SuggestionsResponseApiModel != null ? !suggestions_SuggestionsResponseApiModel.equals(that.suggestions_SuggestionsResponseApiModel) : that.suggestions_SuggestionsResponseApiModel != null) {
      holder.setSuggestions(suggestions_SuggestionsResponseApiModel);
    }
    // The controller is compared only by whether it is null. Going from null to a controller, or
    // back, calls createChildRouter, but swapping controller A for a different non-null controller
    // B calls nothing.
    if ((createChildRouter_Controller == null) != (that.createChildRouter_Controller == null)) {
      holder.createChildRouter(createChildRouter_Controller);
    }
  }

  @Override
  public void handlePostBind(final FeedSeriesSuggestions object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    // afterPropsSet runs last, after the bound listener and after the check that the listener did
    // not change the model.
    object.afterPropsSet();
  }

  @Override
  public void unbind(FeedSeriesSuggestions holder) {
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public FeedSeriesSuggestionsModel_ onBind(
      OnModelBoundListener<FeedSeriesSuggestionsModel_, FeedSeriesSuggestions> listener) {
    // onMutation comes before the assignment, so a change to a model already added is rejected
    // before the field is overwritten.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FeedSeriesSuggestionsModel_ onUnbind(
      OnModelUnboundListener<FeedSeriesSuggestionsModel_, FeedSeriesSuggestions> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always spans the whole row: in a grid of 3 spans it returns 3, whatever the position or item
    // count.
    return totalSpanCount;
  }

  public FeedSeriesSuggestionsModel_ createChildRouter(
      @Nullable Controller createChildRouter) {
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.createChildRouter_Controller = createChildRouter;
    return this;
  }

  @Nullable
  public Controller createChildRouter() {
    return createChildRouter_Controller;
  }

  public FeedSeriesSuggestionsModel_ suggestions(
      @Nullable SuggestionsResponseApiModel suggestions) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.suggestions_SuggestionsResponseApiModel = suggestions;
    return this;
  }

  @Nullable
  public SuggestionsResponseApiModel suggestions() {
    return suggestions_SuggestionsResponseApiModel;
  }

  @Override
  public FeedSeriesSuggestionsModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FeedSeriesSuggestionsModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FeedSeriesSuggestionsModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FeedSeriesSuggestionsModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FeedSeriesSuggestionsModel_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public FeedSeriesSuggestionsModel_ id(@androidx.annotation.Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public FeedSeriesSuggestionsModel_ layout(@LayoutRes int layoutRes) {
    // Layout-based setup is rejected because buildView creates the view in code.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public FeedSeriesSuggestionsModel_ spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public FeedSeriesSuggestionsModel_ show() {
    super.show();
    return this;
  }

  @Override
  public FeedSeriesSuggestionsModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FeedSeriesSuggestionsModel_ hide() {
    super.hide();
    return this;
  }

  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public FeedSeriesSuggestionsModel_ reset() {
    // Clears the listeners, the set-attribute bits and both values before the base reset restores
    // the inherited state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    createChildRouter_Controller = null;
    suggestions_SuggestionsResponseApiModel = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof FeedSeriesSuggestionsModel_)) return false;
    if (!super.equals(o)) return false;
    FeedSeriesSuggestionsModel_ that = (FeedSeriesSuggestionsModel_) o;
    // Listeners and the controller count only by presence, so two models with different non-null
    // listeners or controllers still compare equal. Only suggestions are compared by value.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((createChildRouter_Controller == null) != (that.createChildRouter_Controller == null)) {
      return false;
    }
    if (suggestions_SuggestionsResponseApiModel != null ? !suggestions_SuggestionsResponseApiModel.equals(that.suggestions_SuggestionsResponseApiModel) : that.suggestions_SuggestionsResponseApiModel != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: a present reference adds 1 and an absent one adds 0, so equal models hash
    // alike. For example, with base hash s, no listeners, a controller set and null suggestions,
    // the result is 31*(31*31*31*s + 1).
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (createChildRouter_Controller != null ? 1 : 0);
    result = 31 * result + (suggestions_SuggestionsResponseApiModel != null ? suggestions_SuggestionsResponseApiModel.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The listeners are left out of the text form; only the two values and the base description
    // appear.
    return "FeedSeriesSuggestionsModel_{"
        + "createChildRouter_Controller=" + createChildRouter_Controller
        + ", suggestions_SuggestionsResponseApiModel=" + suggestions_SuggestionsResponseApiModel
        + "}"
        + super.toString();
  }

  @Override
  protected int getViewType() {
    // Returns a fixed view type of 0, since getDefaultLayout throws and no layout id can serve as
    // the type.
    return 0;
  }
}
