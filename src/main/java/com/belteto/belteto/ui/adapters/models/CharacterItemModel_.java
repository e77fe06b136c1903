/*
 * Describes a RecyclerView row in Epoxy that builds a CharacterItem view in code and pushes one
 * text attribute, the character name, onto it when bound. The characterName setters store the
 * value and mark it as set in a one-bit set, and addTo rejects the model unless that mark is
 * present. The name setters and the listener setters call onMutation first. handlePreBind and
 * handlePostBind then check that the model was not changed between being added and being bound, or
 * during the bind. equals and hashCode cover the name and whether each listener is present, which
 * lets the controller compare models and rebind only what changed.
 */
package com.belteto.belteto.ui.adapters.models;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.StringAttributeData;

import java.util.BitSet;

/**
 * Model for character list item
 */
public class CharacterItemModel_ extends EpoxyModel<CharacterItem> implements GeneratedModel<CharacterItem>, CharacterItemModelBuilder {
  /**
   * Optional callbacks run from handlePostBind and unbind; equals and hashCode count only whether
   * each one is set, not which listener it is.
   */
  private OnModelBoundListener<CharacterItemModel_, CharacterItem> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<CharacterItemModel_, CharacterItem> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Bit 0 records that some characterName setter ran since construction or the last reset; addTo
   * checks it and reset clears it.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(1);
  /**
   * Holds either a literal CharSequence or a string or plural resource with its arguments; the
   * text is only resolved against a Context at bind time or in getCharacterName.
   */
  private StringAttributeData characterName = new StringAttributeData();

  public CharacterItemModel_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    // Throws IllegalStateException when no characterName overload was called, for example on a
    // fresh model or one that was just reset.
    if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
      throw new IllegalStateException("A value is required for setCharacterName");
    }
  }

  @Override
  protected CharacterItem buildView(ViewGroup parent) {
    // The view is constructed from the parent's Context rather than inflated, which is why
    // layout() and getDefaultLayout both throw.
    CharacterItem view = new CharacterItem(parent.getContext());
    // The row takes the parent's full width, and its height wraps the content.
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, CharacterItem view, final int position) {
    // Fails with the adapter position if the model's state no longer matches what it was when it
    // was added to the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(CharacterItem view) {
    super.bind(view);
    // Resolving against the view's Context here turns resource ids and format arguments into text
    // at bind time.
    view.setCharacterName(characterName.toString(view.getContext()));
  }

  @SuppressWarnings({
      "NonEmptyMethod",
      "unchecked"
  })
  @Override
  public void bind(CharacterItem view, EpoxyModel previousModel) {
    // A full bind is done when there is no previous model of this type to compare against.
    if (!(previousModel instanceof CharacterItemModel_)) {
      bind(view);
      return;
    }
    CharacterItemModel_ that = (CharacterItemModel_) previousModel;
    super.bind(view);
    // Sets the text only when the stored name differs from the previously bound model's; two
    // models holding the same literal text skip the view update.
    if ((characterName != null ? !characterName.equals(that.characterName) : that.characterName != null)) {
        view.setCharacterName(characterName.toString(view.getContext()));
    }
  }

  @Override
  public void handlePostBind(CharacterItem object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener runs before the validation below, so a listener that changes this model makes
      // the following check fail.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public CharacterItemModel_ onBind(
      OnModelBoundListener<CharacterItemModel_, CharacterItem> listener) {
    // Registering a listener counts as a change to the model and is subject to the same mutation
    // checks as the attribute setters.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(CharacterItem object) {
    super.unbind(object);
    // Runs after the base unbind, and only if a listener was registered through onUnbind.
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public CharacterItemModel_ onUnbind(
      OnModelUnboundListener<CharacterItemModel_, CharacterItem> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Resolves the stored name on every call with the caller's Context, so a resource-based name is
   * looked up anew each time.
   */
  public CharSequence getCharacterName(Context context) {
    return characterName.toString(context);
  }

    @Override public CharacterItemModel_ characterName(@NonNull CharSequence characterName) {
        onMutation();
        // The assigned bit is set before the null check, so a null argument marks the attribute as
        // set, throws IllegalArgumentException and keeps the previous value.
        assignedAttributes_epoxyGeneratedModel.set(0);
        if (characterName == null) {
            throw new IllegalArgumentException("characterName cannot be null");
        }
        this.characterName.setValue(characterName);

        return this;
    }

    @Override public CharacterItemModel_ characterName(@StringRes int stringRes) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(0);
        // Only the resource id is kept; the string is looked up when the view is bound.
        this.characterName.setValue(stringRes);

        return this;
    }

    @Override public CharacterItemModel_ characterName(@StringRes int stringRes, Object... formatArgs) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(0);
        // The resource and its format arguments are kept together and formatted at bind time.
        this.characterName.setValue(stringRes, formatArgs);

        return this;
    }

    @Override public CharacterItemModel_ characterNameQuantityRes(@PluralsRes int pluralRes, int quantity,
            Object... formatArgs) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(0);
        // The quantity selects the plural form and formatArgs fill it in; for example, in English
        // a quantity of 1 picks the "one" form and 3 picks the "other" form.
        this.characterName.setValue(pluralRes, quantity, formatArgs);

        return this;
    }

    /**
     * The id overloads delegate to EpoxyModel and return this, so chained calls keep the
     * CharacterItemModel_ type.
     */
    @Override public CharacterItemModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override public CharacterItemModel_ id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override public CharacterItemModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override public CharacterItemModel_ id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    @Override public CharacterItemModel_ id(@Nullable CharSequence key1, @Nullable CharSequence... otherKeys) {
        super.id(key1, otherKeys);
        return this;
    }

    @Override public CharacterItemModel_ id(@Nullable CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override public CharacterItemModel_ layout(@LayoutRes int layoutRes) {
        // This throws on every call because the view is always built programmatically in
        // buildView.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override public CharacterItemModel_ spanSizeOverride(@Nullable SpanSizeOverrideCallback spanSizeCallback) {
        // Passes the callback to EpoxyModel; getSpanSize below gives the default that applies when
        // no override is set.
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override public CharacterItemModel_ show() {
        // show, show(boolean) and hide only forward to EpoxyModel and return this for chaining.
        super.show();
        return this;
    }

    @Override public CharacterItemModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override public CharacterItemModel_ hide() {
        super.hide();
        return this;
    }

    @LayoutRes
  @Override
  protected int getDefaultLayout() {
    // There is no layout resource for this model, so any lookup of the default layout fails.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public CharacterItemModel_ reset() {
    // Returns the model to its freshly constructed state: both listeners are cleared, the assigned
    // bit is cleared and a new empty name holder is created, so addTo throws until a name is set
    // again.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    characterName = new StringAttributeData();
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof CharacterItemModel_)) return false;
    if (!super.equals(o)) return false;
    CharacterItemModel_ that = (CharacterItemModel_)o;
    // Listeners are compared only by whether they are null, so two models with different non-null
    // bound listeners still count as equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // The name holders are compared by their stored value and resource arguments, not by resolved
    // text.
    if ((this.characterName != null ? !this.characterName.equals(that.characterName) : that.characterName != null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 or 0; for example, having only a bound listener contributes 31 ×
    // (previous result) + 1 at this step.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (characterName != null ? characterName.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CharacterItemModel_{" +
        "characterName_StringAttributeData=" + characterName +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int spanCount, int position, int totalSpanCount) {
    // Always takes the full row; in a grid with a span count of 3, the item spans all 3 columns.
    return spanCount;
  }

    @Override protected int getViewType() {
        // Every instance reports the same view type, 0.
        return 0;
    }
}
