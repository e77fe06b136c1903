/*
 * Describes one full-width character row for an Epoxy list. Each builder setter records a name,
 * colour, selection flag or click listener, marks its slot in a bit set and calls onMutation. When
 * the controller adds the model, a name must be present. The view is then built in code and
 * receives the values in bind: all of them on a first bind, or only the changed ones when a
 * previous model is given. afterPropsSet runs after binding, and unbind drops the click listener.
 * equals and hashCode compare values, but compare listeners only by whether they are set.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.belteto.belteto.ui.adapters.listeners.CharacterClickListener;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RoundedCharacterItemModel_ extends EpoxyModel<RoundedCharacterItem> implements GeneratedModel<RoundedCharacterItem>, RoundedCharacterItemModelBuilder {
  private OnModelBoundListener<RoundedCharacterItemModel_, RoundedCharacterItem> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<RoundedCharacterItemModel_, RoundedCharacterItem> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Slots 0 to 3 stand for name, colour, selection and listener. Only slot 0 is ever checked, by
   * addTo, and reset clears all four.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(4);
  @NotNull
  private String characterName_String;
  @ColorInt
  private int characterColor_Int = 0;
  private boolean isCharacterSelected_Boolean = false;
  @Nullable
  private CharacterClickListener clickListener_CharacterClickListener = null;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The name check runs after the model is already added to the controller, so a missing name
    // fails inside the controller's model-building pass.
    addWithDebugValidation(controller);
    if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
      throw new IllegalStateException("A value is required for setCharacterName");
    }
  }

  @Override
  protected RoundedCharacterItem buildView(ViewGroup parent) {
    RoundedCharacterItem v = new RoundedCharacterItem(parent.getContext());
    // Wrap-content in both directions with margin-aware params, because no layout resource exists
    // to supply params for this code-built view.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, RoundedCharacterItem object,
      final int position) {
    // Fails when a setter changed the model after it was added, because its state no longer
    // matches what was recorded at add time.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(RoundedCharacterItem object) {
    super.bind(object);
    // A fresh bind pushes all four values, whether or not a setter was ever called for them.
    object.setCharacterName(characterName_String);
    object.setIsCharacterSelected(isCharacterSelected_Boolean);
    object.setClickListener(clickListener_CharacterClickListener);
    object.setCharacterColor(characterColor_Int);
  }

  @Override
  public void bind(RoundedCharacterItem object, EpoxyModel previousModel) {
    // A null or different-typed previous model gives no baseline to diff against, so every value
    // is pushed.
    if (!(previousModel instanceof RoundedCharacterItemModel_)) {
      bind(object);
      return;
    }
    RoundedCharacterItemModel_ that = (RoundedCharacterItemModel_) previousModel;
    super.bind(object);
    // The name is set again only when its nullness or its text differs. For example, "Ann" to
    // "Ann" skips the setter, while "Ann" to "Bob" calls it.
    if ((characterName_String == null) != (that.characterName_String == null)) {
      object.setCharacterName(characterName_String);
    } else if (characterName_String != null && !characterName_String.equals(that.characterName_String)) {
        object.setCharacterName(characterName_String);
    }
    if (isCharacterSelected_Boolean != that.isCharacterSelected_Boolean) {
      object.setIsCharacterSelected(isCharacterSelected_Boolean);
    }
    // Listeners are compared only by presence, as in equals, so swapping one non-null listener for
    // another makes no setter call.
    if ((clickListener_CharacterClickListener == null) != (that.clickListener_CharacterClickListener == null)) {
      object.setClickListener(clickListener_CharacterClickListener);
    }
    if (characterColor_Int != that.characterColor_Int) {
      object.setCharacterColor(characterColor_Int);
    }
  }

  @Override
  public void handlePostBind(RoundedCharacterItem object, int position) {
    // The bound listener runs before the check below, so a listener that edits the model triggers
    // the "changed during the bind call" exception.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    // Runs last, after every property setter for this bind has been applied.
    object.afterPropsSet();
  }

  @Override
  public RoundedCharacterItemModel_ onBind(
      OnModelBoundListener<RoundedCharacterItemModel_, RoundedCharacterItem> listener) {
    // onMutation lets Epoxy reject edits made after the model is added. The listener also counts
    // toward equals, but only by being set or unset.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(RoundedCharacterItem object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Clearing the listener stops a recycled view from calling back for the row it showed before.
    object.setClickListener(null);
  }

  @Override
  public RoundedCharacterItemModel_ onUnbind(
      OnModelUnboundListener<RoundedCharacterItemModel_, RoundedCharacterItem> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RoundedCharacterItemModel_ characterName(@NotNull String characterName) {
    // An explicit check, so null fails here rather than later during bind.
    if (characterName == null) {
      throw new IllegalArgumentException("characterName cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.characterName_String = characterName;
    return this;
  }

  @NotNull
  public String characterName() {
    return characterName_String;
  }

  @Override
  public RoundedCharacterItemModel_ characterColor(@ColorInt int characterColor) {
    // Colour is optional. Slot 1 is never checked, and an unset colour binds as 0.
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.characterColor_Int = characterColor;
    return this;
  }

  @ColorInt
  public int characterColor() {
    return characterColor_Int;
  }

  @Override
  public RoundedCharacterItemModel_ isCharacterSelected(boolean isCharacterSelected) {
    // Optional as well; unset, the row binds as not selected.
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.isCharacterSelected_Boolean = isCharacterSelected;
    return this;
  }

  public boolean isCharacterSelected() {
    return isCharacterSelected_Boolean;
  }

  @Override
  public RoundedCharacterItemModel_ clickListener(
      @Nullable CharacterClickListener clickListener) {
    // Null is accepted and is passed to the view as is.
    assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.clickListener_CharacterClickListener = clickListener;
    return this;
  }

  @Nullable
  public CharacterClickListener clickListener() {
    return clickListener_CharacterClickListener;
  }

  @Override
  public RoundedCharacterItemModel_ id(long id) {
    // Each id overload delegates to the base model and returns this, so calls keep the concrete
    // type when chained.
    super.id(id);
    return this;
  }

  @Override
  public RoundedCharacterItemModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RoundedCharacterItemModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public RoundedCharacterItemModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RoundedCharacterItemModel_ id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public RoundedCharacterItemModel_ id(@Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public RoundedCharacterItemModel_ layout(@LayoutRes int layoutRes) {
    // The view is always built by buildView, so a layout resource has nowhere to go.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic"
        + " views.");
  }

  @Override
  public RoundedCharacterItemModel_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public RoundedCharacterItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public RoundedCharacterItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public RoundedCharacterItemModel_ hide() {
    super.hide();
    return this;
  }

  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created "
        + "programmatically.");
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // The row always spans the full grid width. For example, with 3 spans it takes all 3.
    return totalSpanCount;
  }

  @Override
  public RoundedCharacterItemModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    // With the bits cleared, the next addTo again demands a name.
    assignedAttributes_epoxyGeneratedModel.clear();
    characterName_String = null;
    characterColor_Int = 0;
    isCharacterSelected_Boolean = false;
    clickListener_CharacterClickListener = null;
    super.reset();
    return this;
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof RoundedCharacterItemModel_)) {
      return false;
    }
    // The base comparison covers id and the other base state before the fields here are compared.
    if (!super.equals(o)) {
      return false;
    }
    RoundedCharacterItemModel_ that = (RoundedCharacterItemModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (characterName_String != null ? !characterName_String.equals(that.characterName_String) : that.characterName_String != null) {
      return false;
    }
    if (characterColor_Int != that.characterColor_Int) {
      return false;
    }
    if (isCharacterSelected_Boolean != that.isCharacterSelected_Boolean) {
      return false;
    }
    if ((clickListener_CharacterClickListener == null) != (that.clickListener_CharacterClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Listeners add only 1 or 0, so models that differ only in which non-null listener they hold
    // hash alike, in step with equals.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    // Guarded because reset can leave the name null.
    result = 31 * result + (characterName_String != null ? characterName_String.hashCode() : 0);
    result = 31 * result + characterColor_Int;
    result = 31 * result + (isCharacterSelected_Boolean ? 1 : 0);
    result = 31 * result + (clickListener_CharacterClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows the four property values, followed by the base model's own description.
    return "RoundedCharacterItemModel_{"
        + "characterName_String=" + characterName_String
        + ", characterColor_Int=" + characterColor_Int
        + ", isCharacterSelected_Boolean=" + isCharacterSelected_Boolean
        + ", clickListener_CharacterClickListener=" + clickListener_CharacterClickListener
        + "}"
        + super.toString();
  }
}
