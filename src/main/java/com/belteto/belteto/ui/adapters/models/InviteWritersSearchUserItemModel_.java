/*
 * Epoxy model that describes one row of the writer search list and pushes its values into an
 * InviteWritersSearchUserItem view. Callers chain setters to fill its fields; each setter marks a
 * bit in assignedAttributes and calls onMutation, and addTo then requires the name and the
 * verified-or-moderator string. Epoxy creates the view in buildView and binds it either fully or
 * by diffing against the previous model. unbind clears the click listener before recycling. equals
 * and hashCode cover the same fields the diff uses, counting listeners only by whether they are
 * present.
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

public class InviteWritersSearchUserItemModel_ extends EpoxyModel<InviteWritersSearchUserItem> implements GeneratedModel<InviteWritersSearchUserItem>, InviteWritersSearchUserItemModelBuilder {
  private OnModelBoundListener<InviteWritersSearchUserItemModel_, InviteWritersSearchUserItem> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<InviteWritersSearchUserItemModel_, InviteWritersSearchUserItem> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * One bit per attribute, in setter order: 0 userAvatar, 1 userName, 2 isChecked, 3
   * isVerifiedOrModerator, 4 itemClickListener. Only bits 1 and 3 are read, by addTo.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(5);

  @Nullable
  private String userAvatar_String = null;

  /**
   * Stays null until userName is called, and addTo refuses the model in that state.
   */
  @NotNull
  private String userName_String;

  private boolean isChecked_Boolean = false;

  @NotNull
  private String isVerifiedOrModerator_String;

  @Nullable
  private View.OnClickListener itemClickListener_OnClickListener = null;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    // The required-value checks run after super.addTo and the debug validation; a missing userName
    // or isVerifiedOrModerator throws IllegalStateException.
    if (!assignedAttributes_epoxyGeneratedModel.get(1)) {
      throw new IllegalStateException("A value is required for setUserName");
    }
    if (!assignedAttributes_epoxyGeneratedModel.get(3)) {
      throw new IllegalStateException("A value is required for isVerifiedOrModerator");
    }
  }

  /**
   * The row is built in code rather than inflated from a layout, which is why getDefaultLayout and
   * layout throw. It fills the parent's width and wraps its content height.
   */
  @Override
  protected InviteWritersSearchUserItem buildView(ViewGroup parent) {
    InviteWritersSearchUserItem v = new InviteWritersSearchUserItem(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  /**
   * Runs before either bind method and checks that the model was not changed after it was added to
   * the controller.
   */
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void handlePreBind(final EpoxyViewHolder holder, final InviteWritersSearchUserItem object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Full bind, used for a fresh view or when the previous model is of another type: every field is
   * pushed, including a null avatar or listener.
   */
  @Override
  public void bind(InviteWritersSearchUserItem object) {
    super.bind(object);
    object.setUserName(userName_String);
    object.setItemClickListener(itemClickListener_OnClickListener);
    object.setIsChecked(isChecked_Boolean);
    object.isVerifiedOrModerator(isVerifiedOrModerator_String);
    object.setUserAvatar(userAvatar_String);
  }

  /**
   * Partial bind: when the view last showed a model of this class, only fields that differ from
   * that model are set again. For example, toggling only isChecked leads to a single setIsChecked
   * call.
   */
  @Override
  public void bind(InviteWritersSearchUserItem object, EpoxyModel previousModel) {
    if (!(previousModel instanceof InviteWritersSearchUserItemModel_)) {
      bind(object);
      return;
    }
    InviteWritersSearchUserItemModel_ that = (InviteWritersSearchUserItemModel_) previousModel;
    super.bind(object);
    if ((userName_String != null ? !userName_String.equals(that.userName_String) : that.userName_String != null)) {
      object.setUserName(userName_String);
    }
    // Listeners are compared only by presence, as in equals, so swapping one non-null listener for
    // another does not set it again here.
    if ((itemClickListener_OnClickListener == null) != (that.itemClickListener_OnClickListener == null)) {
      object.setItemClickListener(itemClickListener_OnClickListener);
    }
    if (isChecked_Boolean != that.isChecked_Boolean) {
      object.setIsChecked(isChecked_Boolean);
    }
    if ((isVerifiedOrModerator_String != null ? !isVerifiedOrModerator_String.equals(that.isVerifiedOrModerator_String) : that.isVerifiedOrModerator_String != null)) {
      object.isVerifiedOrModerator(isVerifiedOrModerator_String);
    }
    if ((userAvatar_String != null ? !userAvatar_String.equals(that.userAvatar_String) : that.userAvatar_String != null)) {
      object.setUserAvatar(userAvatar_String);
    }
  }

  @Override
  public void handlePostBind(final InviteWritersSearchUserItem object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // The bound listener runs first, and this check then throws if that listener or the bind
    // itself changed the model.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public InviteWritersSearchUserItemModel_ onBind(
      OnModelBoundListener<InviteWritersSearchUserItemModel_, InviteWritersSearchUserItem> listener) {
    // Each setter calls onMutation before changing state, which lets the base model detect edits
    // to a model already added to a controller.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(InviteWritersSearchUserItem object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    // The click listener is cleared before onViewRecycled, so the recycled view does not keep the
    // old handler.
    object.setItemClickListener(null);
    object.onViewRecycled();
  }

  @Override
  public InviteWritersSearchUserItemModel_ onUnbind(
      OnModelUnboundListener<InviteWritersSearchUserItemModel_, InviteWritersSearchUserItem> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public InviteWritersSearchUserItemModel_ userAvatar(@Nullable String userAvatar) {
    // The bit is set even for a null avatar, although addTo never checks it.
    this.assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.userAvatar_String = userAvatar;
    return this;
  }

  @Nullable
  public String userAvatar() {
    return userAvatar_String;
  }

  public InviteWritersSearchUserItemModel_ userName(@NotNull String userName) {
    // Null is rejected before the bit is set, so a failed call leaves the attribute unassigned and
    // addTo still throws.
    if (userName == null) {
      throw new IllegalArgumentException("userName cannot be null");
    }
    this.assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.userName_String = userName;
    return this;
  }

  @NotNull
  public String userName() {
    return userName_String;
  }

  public InviteWritersSearchUserItemModel_ isChecked(boolean isChecked) {
    this.assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.isChecked_Boolean = isChecked;
    return this;
  }

  public boolean isChecked() {
    return isChecked_Boolean;
  }

  public InviteWritersSearchUserItemModel_ isVerifiedOrModerator(
      @NotNull String isVerifiedOrModerator) {
    if (isVerifiedOrModerator == null) {
      throw new IllegalArgumentException("isVerifiedOrModerator cannot be null");
    }
    this.assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.isVerifiedOrModerator_String = isVerifiedOrModerator;
    return this;
  }

  @NotNull
  public String isVerifiedOrModerator() {
    return isVerifiedOrModerator_String;
  }

  /**
   * A model-aware listener is wrapped so it can be stored in the same View.OnClickListener field
   * that the other overload uses. Null clears the handler but still counts as assigned.
   */
  public InviteWritersSearchUserItemModel_ itemClickListener(
      @Nullable OnModelClickListener<InviteWritersSearchUserItemModel_, InviteWritersSearchUserItem> listener) {
    this.assignedAttributes_epoxyGeneratedModel.set(4);
    onMutation();
    if (listener == null) {
      this.itemClickListener_OnClickListener = null;
    } else {
      this.itemClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  public InviteWritersSearchUserItemModel_ itemClickListener(
      @Nullable View.OnClickListener itemClickListener) {
    this.assignedAttributes_epoxyGeneratedModel.set(4);
    onMutation();
    this.itemClickListener_OnClickListener = itemClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener itemClickListener() {
    return itemClickListener_OnClickListener;
  }

  /**
   * There is no layout resource for this model because buildView creates the view directly.
   */
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * The id overloads forward to EpoxyModel and narrow the return type, so chained calls keep this
   * class.
   */
  public InviteWritersSearchUserItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public InviteWritersSearchUserItemModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  public InviteWritersSearchUserItemModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  public InviteWritersSearchUserItemModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public InviteWritersSearchUserItemModel_ id(@Nullable CharSequence key1,
      @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  public InviteWritersSearchUserItemModel_ id(@Nullable CharSequence key, long id2) {
    super.id(key, id2);
    return this;
  }

  public InviteWritersSearchUserItemModel_ layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  public InviteWritersSearchUserItemModel_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
    super.spanSizeOverride(callback);
    return this;
  }

  /**
   * The visibility setters forward to the base model and return this class for chaining.
   */
  @Override
  public InviteWritersSearchUserItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public InviteWritersSearchUserItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public InviteWritersSearchUserItemModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Returns the model to its unassigned state by clearing all fields, both callbacks and every
   * assigned bit, so userName and isVerifiedOrModerator must be set again before addTo.
   */
  @Override
  public InviteWritersSearchUserItemModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    this.userAvatar_String = null;
    this.userName_String = null;
    this.isChecked_Boolean = false;
    this.isVerifiedOrModerator_String = null;
    this.itemClickListener_OnClickListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof InviteWritersSearchUserItemModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    InviteWritersSearchUserItemModel_ that = (InviteWritersSearchUserItemModel_) o;
    // The bound and unbound callbacks, like the click listener, count only by whether they are
    // set, so two models that differ only in listener instances are equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((userAvatar_String != null ? !userAvatar_String.equals(that.userAvatar_String) : that.userAvatar_String != null)) {
      return false;
    }
    if ((userName_String != null ? !userName_String.equals(that.userName_String) : that.userName_String != null)) {
      return false;
    }
    if (isChecked_Boolean != that.isChecked_Boolean) {
      return false;
    }
    if ((isVerifiedOrModerator_String != null ? !isVerifiedOrModerator_String.equals(that.isVerifiedOrModerator_String) : that.isVerifiedOrModerator_String != null)) {
      return false;
    }
    if ((itemClickListener_OnClickListener == null) != (that.itemClickListener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  /**
   * Mirrors equals, with each listener adding 1 or 0, so equal models hash the same. For example,
   * if only isChecked differs, two more steps multiply that 1 by 31 twice, so the hashes differ by
   * 961.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (userAvatar_String != null ? userAvatar_String.hashCode() : 0);
    result = 31 * result + (userName_String != null ? userName_String.hashCode() : 0);
    result = 31 * result + (isChecked_Boolean ? 1 : 0);
    result = 31 * result + (isVerifiedOrModerator_String != null ? isVerifiedOrModerator_String.hashCode() : 0);
    result = 31 * result + (itemClickListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  /**
   * Lists the data fields and the click listener but not the bound or unbound callbacks.
   */
  @Override
  public String toString() {
    return "InviteWritersSearchUserItemModel_{"
        + "userAvatar_String=" + userAvatar_String
        + ", userName_String=" + userName_String
        + ", isChecked_Boolean=" + isChecked_Boolean
        + ", isVerifiedOrModerator_String=" + isVerifiedOrModerator_String
        + ", itemClickListener_OnClickListener=" + itemClickListener_OnClickListener
        + "}"
        + super.toString();
  }

  /**
   * Every instance reports view type 0.
   */
  @Override
  protected int getViewType() {
    return 0;
  }

  /**
   * Always spans the full row: in a 3-column grid the span is 3.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }
}
