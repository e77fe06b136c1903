/*
 * Describes one full-width StorySection row in an Epoxy list. Callers set the character name,
 * username, text, colour, expansion flag and long-press listener through chained setters; each
 * setter calls onMutation and marks its slot in a bit set. addTo rejects the model unless the
 * name, username and text were all given. To show the row, buildView creates the view, and bind
 * pushes every property, or only the changed ones when the previous model is also a
 * StorySectionModel_. handlePostBind then runs the bound hook and afterPropsSet; unbind detaches
 * the listener and clears the view, and reset returns every field to its default.
 */
package com.belteto.belteto.ui.adapters.models;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelLongClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import java.util.BitSet;

import org.jetbrains.annotations.Nullable;

public class StorySectionModel_ extends EpoxyModel<StorySection>
    implements GeneratedModel<StorySection>, StorySectionModelBuilder {
  private OnModelBoundListener<StorySectionModel_, StorySection> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<StorySectionModel_, StorySection> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Records which setters have run: bit 0 colour, 1 expansion flag, 2 character name, 3 text, 4
   * username and 5 long-press listener. addTo checks only bits 2, 3 and 4, and reset clears them
   * all.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(6);

  @ColorInt
  private int characterColor_Int = 0;

  private boolean allowSectionExpansion_Boolean = false;

  /**
   * Each text property is held as StringAttributeData, so it can hold a plain CharSequence, a
   * string resource with optional format arguments, or a plural resource. It becomes real text
   * only in bind, where the view's Context resolves it.
   */
  private StringAttributeData characterName_StringAttributeData = new StringAttributeData();

  private StringAttributeData text_StringAttributeData = new StringAttributeData();

  private StringAttributeData username_StringAttributeData = new StringAttributeData();

  /**
   * Null means the row has no long-press handler; bind passes the null on to the view.
   */
  @Nullable
  private View.OnLongClickListener longPressListener_OnLongClickListener = (View.OnLongClickListener) null;

  public StorySectionModel_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // EpoxyModel pairs this call with the validateStateHasNotChangedSinceAdded calls in
    // handlePreBind and handlePostBind to detect changes made to the model after it was added.
    addWithDebugValidation(controller);
    // The three required texts are checked in the order name, username, text, so the exception
    // names the first one missing. An id, colour, flag or listener is never required here.
    if (!assignedAttributes_epoxyGeneratedModel.get(2)) {
      throw new IllegalStateException("A value is required for setCharacterName");
    }
    if (!assignedAttributes_epoxyGeneratedModel.get(4)) {
      throw new IllegalStateException("A value is required for setUsername");
    }
    if (!assignedAttributes_epoxyGeneratedModel.get(3)) {
      throw new IllegalStateException("A value is required for setText");
    }
  }

  @Override
  protected StorySection buildView(ViewGroup parent) {
    StorySection v = new StorySection(parent.getContext());
    // Fills the parent's width, and the height follows the content, so the row grows with the
    // story text.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final StorySection object, final int position) {
    // Fails before any setter is called if the model was changed after addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(StorySection object) {
    super.bind(object);
    // A full bind pushes all six properties every time. afterPropsSet only runs later, in
    // handlePostBind, once all of them are in place.
    object.setCharacterName(characterName_StringAttributeData.toString(object.getContext()));
    object.setUsername(username_StringAttributeData.toString(object.getContext()));
    object.setCharacterColor(characterColor_Int);
    object.setAllowSectionExpansion(allowSectionExpansion_Boolean);
    object.setLongPressListener(longPressListener_OnLongClickListener);
    object.setText(text_StringAttributeData.toString(object.getContext()));
  }

  @Override
  public void bind(final StorySection object, EpoxyModel previousModel) {
    // A null previous model or one of another class gives no usable baseline, so it falls back to
    // the full bind.
    if (!(previousModel instanceof StorySectionModel_)) {
      bind(object);
      return;
    }
    StorySectionModel_ that = (StorySectionModel_) previousModel;
    super.bind(object);
    // Pushes only what differs from the previous model. For example, if only the text changed,
    // only setText runs. The long-press listener is compared only by whether it is present, so one
    // non-null listener replacing another is not pushed here.
    if (characterName_StringAttributeData != null ? !characterName_StringAttributeData.equals(that.characterName_StringAttributeData) : that.characterName_StringAttributeData != null) {
      object.setCharacterName(characterName_StringAttributeData.toString(object.getContext()));
    }
    if (username_StringAttributeData != null ? !username_StringAttributeData.equals(that.username_StringAttributeData) : that.username_StringAttributeData != null) {
      object.setUsername(username_StringAttributeData.toString(object.getContext()));
    }
    if (characterColor_Int != that.characterColor_Int) {
      object.setCharacterColor(characterColor_Int);
    }
    if (allowSectionExpansion_Boolean != that.allowSectionExpansion_Boolean) {
      object.setAllowSectionExpansion(allowSectionExpansion_Boolean);
    }
    if ((longPressListener_OnLongClickListener == null) != (that.longPressListener_OnLongClickListener == null)) {
      object.setLongPressListener(longPressListener_OnLongClickListener);
    }
    if (text_StringAttributeData != null ? !text_StringAttributeData.equals(that.text_StringAttributeData) : that.text_StringAttributeData != null) {
      object.setText(text_StringAttributeData.toString(object.getContext()));
    }
  }

  @Override
  public void handlePostBind(final StorySection object, int position) {
    // The hook runs before the second validation, so any change it makes to this model is caught
    // there. afterPropsSet comes last, after bind and the hook.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    object.afterPropsSet();
  }

  @Override
  public StorySectionModel_ onBind(
      OnModelBoundListener<StorySectionModel_, StorySection> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(StorySection object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // Detaches the handler so a recycled view keeps nothing from this model, then clears the
    // view's content before it is reused.
    object.setLongPressListener((View.OnLongClickListener) null);
    object.clear();
  }

  @Override
  public StorySectionModel_ onUnbind(
      OnModelUnboundListener<StorySectionModel_, StorySection> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public StorySectionModel_ characterColor(@ColorInt int characterColor) {
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.characterColor_Int = characterColor;
    return this;
  }

  @ColorInt
  public int characterColor() {
    return characterColor_Int;
  }

  @Override
  public StorySectionModel_ allowSectionExpansion(boolean allowSectionExpansion) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.allowSectionExpansion_Boolean = allowSectionExpansion;
    return this;
  }

  public boolean allowSectionExpansion() {
    return allowSectionExpansion_Boolean;
  }

  public CharSequence getCharacterName(Context context) {
    return characterName_StringAttributeData.toString(context);
  }

  @Override
  public StorySectionModel_ characterName(@NonNull CharSequence characterName) {
    // All four characterName forms mark bit 2, which addTo requires. A null CharSequence is
    // rejected with IllegalArgumentException.
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(2);
    if (characterName == null) {
      throw new IllegalArgumentException("characterName cannot be null");
    }
    this.characterName_StringAttributeData.setValue(characterName);
    return this;
  }

  @Override
  public StorySectionModel_ characterName(@StringRes int stringRes) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(2);
    this.characterName_StringAttributeData.setValue(stringRes);
    return this;
  }

  @Override
  public StorySectionModel_ characterName(@StringRes int stringRes, Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(2);
    this.characterName_StringAttributeData.setValue(stringRes, formatArgs);
    return this;
  }

  /**
   * The quantity picks the plural form, and formatArgs fill it in when bind resolves it with the
   * view's Context.
   */
  @Override
  public StorySectionModel_ characterNameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(2);
    this.characterName_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
    return this;
  }

  public CharSequence getText(Context context) {
    return text_StringAttributeData.toString(context);
  }

  @Override
  public StorySectionModel_ text(@NonNull CharSequence text) {
    onMutation();
    // text and username follow the same pattern as characterName, marking bits 3 and 4.
    assignedAttributes_epoxyGeneratedModel.set(3);
    if (text == null) {
      throw new IllegalArgumentException("text cannot be null");
    }
    this.text_StringAttributeData.setValue(text);
    return this;
  }

  @Override
  public StorySectionModel_ text(@StringRes int stringRes) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(3);
    this.text_StringAttributeData.setValue(stringRes);
    return this;
  }

  @Override
  public StorySectionModel_ text(@StringRes int stringRes, Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(3);
    this.text_StringAttributeData.setValue(stringRes, formatArgs);
    return this;
  }

  @Override
  public StorySectionModel_ textQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(3);
    this.text_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
    return this;
  }

  public CharSequence getUsername(Context context) {
    return username_StringAttributeData.toString(context);
  }

  @Override
  public StorySectionModel_ username(@NonNull CharSequence username) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(4);
    if (username == null) {
      throw new IllegalArgumentException("username cannot be null");
    }
    this.username_StringAttributeData.setValue(username);
    return this;
  }

  @Override
  public StorySectionModel_ username(@StringRes int stringRes) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(4);
    this.username_StringAttributeData.setValue(stringRes);
    return this;
  }

  @Override
  public StorySectionModel_ username(@StringRes int stringRes, Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(4);
    this.username_StringAttributeData.setValue(stringRes, formatArgs);
    return this;
  }

  @Override
  public StorySectionModel_ usernameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs) {
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(4);
    this.username_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
    return this;
  }

  @Override
  public StorySectionModel_ longPressListener(
      @Nullable OnModelLongClickListener<StorySectionModel_, StorySection> longPressListener) {
    assignedAttributes_epoxyGeneratedModel.set(5);
    onMutation();
    // A model-aware listener is wrapped into a View.OnLongClickListener, so the view only ever
    // receives a plain listener. Null removes the handler.
    if (longPressListener == null) {
      this.longPressListener_OnLongClickListener = null;
    } else {
      this.longPressListener_OnLongClickListener = new WrappedEpoxyModelClickListener<>(longPressListener);
    }
    return this;
  }

  @Override
  public StorySectionModel_ longPressListener(@Nullable View.OnLongClickListener longPressListener) {
    assignedAttributes_epoxyGeneratedModel.set(5);
    onMutation();
    this.longPressListener_OnLongClickListener = longPressListener;
    return this;
  }

  @Nullable
  public View.OnLongClickListener longPressListener() {
    return longPressListener_OnLongClickListener;
  }

  @Override
  public StorySectionModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public StorySectionModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public StorySectionModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public StorySectionModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public StorySectionModel_ id(@androidx.annotation.Nullable CharSequence key,
      @androidx.annotation.Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public StorySectionModel_ id(@androidx.annotation.Nullable CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public StorySectionModel_ layout(@LayoutRes int arg0) {
    // The view comes from buildView in code, so a layout resource can be neither set nor supplied
    // by default.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public StorySectionModel_ spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeGenerator) {
    super.spanSizeOverride(spanSizeGenerator);
    return this;
  }

  @Override
  public StorySectionModel_ show() {
    super.show();
    return this;
  }

  @Override
  public StorySectionModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public StorySectionModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public StorySectionModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    characterColor_Int = 0;
    allowSectionExpansion_Boolean = false;
    // New StringAttributeData objects replace the old ones, so no earlier string, resource or
    // arguments carry over to the reused model.
    this.characterName_StringAttributeData = new StringAttributeData();
    this.text_StringAttributeData = new StringAttributeData();
    this.username_StringAttributeData = new StringAttributeData();
    this.longPressListener_OnLongClickListener = (View.OnLongClickListener) null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof StorySectionModel_)) return false;
    // Base-class state is compared first. Listeners are then compared only by presence, and the
    // colour is not compared.
    if (!super.equals(o)) return false;
    StorySectionModel_ that = (StorySectionModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (allowSectionExpansion_Boolean != that.allowSectionExpansion_Boolean) {
      return false;
    }
    if (characterName_StringAttributeData != null ? !characterName_StringAttributeData.equals(that.characterName_StringAttributeData) : that.characterName_StringAttributeData != null) {
      return false;
    }
    if (text_StringAttributeData != null ? !text_StringAttributeData.equals(that.text_StringAttributeData) : that.text_StringAttributeData != null) {
      return false;
    }
    if (username_StringAttributeData != null ? !username_StringAttributeData.equals(that.username_StringAttributeData) : that.username_StringAttributeData != null) {
      return false;
    }
    if ((longPressListener_OnLongClickListener == null) != (that.longPressListener_OnLongClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mixes in the same fields as equals, counting each listener as 0 or 1, so models that are
    // equal hash the same.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (allowSectionExpansion_Boolean ? 1 : 0);
    result = 31 * result + (characterName_StringAttributeData != null ? characterName_StringAttributeData.hashCode() : 0);
    result = 31 * result + (text_StringAttributeData != null ? text_StringAttributeData.hashCode() : 0);
    result = 31 * result + (username_StringAttributeData != null ? username_StringAttributeData.hashCode() : 0);
    result = 31 * result + (longPressListener_OnLongClickListener == null ? 0 : 1);
    return result;
  }

  @Override
  public String toString() {
    return "StorySectionModel_{" +
        "characterColor_Int=" + characterColor_Int +
        ", allowSectionExpansion_Boolean=" + allowSectionExpansion_Boolean +
        ", characterName_StringAttributeData=" + characterName_StringAttributeData +
        ", text_StringAttributeData=" + text_StringAttributeData +
        ", username_StringAttributeData=" + username_StringAttributeData +
        ", longPressListener_OnLongClickListener=" + longPressListener_OnLongClickListener +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always spans the whole row. In a 3-column grid, for example, it returns 3.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    return 0;
  }
}
