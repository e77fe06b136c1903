/*
 * Describes one full-width SimpleUserItem row to Epoxy, building the view in code rather than from
 * a layout resource. Each setter records its attribute in a bit set and calls onMutation before
 * storing the value, and addTo uses those bits to reject a model missing a required attribute. The
 * two bind methods copy the stored values onto the view: either all of them, or only those that
 * differ from the previous model. unbind detaches the click listener and lets the view clean
 * itself up. equals and hashCode compare the strings by value but the listeners only by whether
 * they are set, the same rule the diffing bind uses.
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

public class SimpleUserItemModel_ extends EpoxyModel<SimpleUserItem>
    implements GeneratedModel<SimpleUserItem>, SimpleUserItemModelBuilder {
  private OnModelBoundListener<SimpleUserItemModel_, SimpleUserItem> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<SimpleUserItemModel_, SimpleUserItem> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Bit 0 tracks userAvatar, 1 userName, 2 isVerifiedOrModerator and 3 itemClickListener; only
   * bits 1 and 2 are checked in addTo, and reset clears them all.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(4);

  private String userAvatar_String;

  private String userName_String;

  private String isVerifiedOrModerator_String;

  private View.OnClickListener itemClickListener_OnClickListener;

  public SimpleUserItemModel_() {
    super();
    // The two optional attributes start as null, so a model that never sets them binds a null
    // avatar and a null click listener.
    this.userAvatar_String = null;
    this.itemClickListener_OnClickListener = null;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The required-attribute checks run after the model has been added; for example, a model given
    // only userName fails here with "A value is required for isVerifiedOrModerator".
    addWithDebugValidation(controller);
    if (!assignedAttributes_epoxyGeneratedModel.get(1)) {
      throw new IllegalStateException("A value is required for setUserName");
    }
    if (!assignedAttributes_epoxyGeneratedModel.get(2)) {
      throw new IllegalStateException("A value is required for isVerifiedOrModerator");
    }
  }

  @Override
  protected SimpleUserItem buildView(ViewGroup parent) {
    // The view is built in code with match-parent width and wrap-content height, which is why
    // layout() and getDefaultLayout() throw instead of supplying a resource.
    SimpleUserItem v = new SimpleUserItem(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, SimpleUserItem object, int position) {
    // Fails the bind if any setter ran after addTo, because the controller's diffing relied on the
    // state the model had when it was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(SimpleUserItem object) {
    // Applies every attribute unconditionally, passing null for optional values that were never
    // set.
    super.bind(object);
    object.setUserName(userName_String);
    object.setItemClickListener(itemClickListener_OnClickListener);
    object.isVerifiedOrModerator(isVerifiedOrModerator_String);
    object.setUserAvatar(userAvatar_String);
  }

  @Override
  public void bind(SimpleUserItem object, EpoxyModel previousModel) {
    // A previous model of another type gives nothing to compare against, so the full bind is used
    // instead.
    if (!(previousModel instanceof SimpleUserItemModel_)) {
      bind(object);
      return;
    }
    SimpleUserItemModel_ that = (SimpleUserItemModel_) previousModel;
    super.bind(object);
    // Each string is pushed to the view only when it differs by value from the previous model. For
    // example, with name "a" both before and after and a new avatar URL, only setUserAvatar is
    // called.
    if (userName_String != null ? !userName_String.equals(that.userName_String) : that.userName_String != null) {
      object.setUserName(userName_String);
    }
    // Listeners are compared by presence only. Replacing one non-null listener with another does
    // not call setItemClickListener, so the view keeps the listener from the earlier bind.
    if ((itemClickListener_OnClickListener == null) != (that.itemClickListener_OnClickListener == null)) {
      object.setItemClickListener(itemClickListener_OnClickListener);
    }
    if (isVerifiedOrModerator_String != null ? !isVerifiedOrModerator_String.equals(that.isVerifiedOrModerator_String) : that.isVerifiedOrModerator_String != null) {
      object.isVerifiedOrModerator(isVerifiedOrModerator_String);
    }
    if (userAvatar_String != null ? !userAvatar_String.equals(that.userAvatar_String) : that.userAvatar_String != null) {
      object.setUserAvatar(userAvatar_String);
    }
  }

  @Override
  public void handlePostBind(SimpleUserItem object, int position) {
    // The bound listener runs before the second validation, so a listener that changes this model
    // makes that validation fail.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public SimpleUserItemModel_ onBind(
      OnModelBoundListener<SimpleUserItemModel_, SimpleUserItem> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(SimpleUserItem object) {
    // After the unbound listener has run, the view loses its click listener and its own cleanup
    // methods are called in this order.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
    object.setItemClickListener(null);
    object.onViewRecycled();
    object.clear();
  }

  @Override
  public SimpleUserItemModel_ onUnbind(
      OnModelUnboundListener<SimpleUserItemModel_, SimpleUserItem> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public SimpleUserItemModel_ userAvatar(@Nullable String userAvatar) {
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.userAvatar_String = userAvatar;
    return this;
  }

  @Nullable
  public String userAvatar() {
    return userAvatar_String;
  }

  @Override
  public SimpleUserItemModel_ userName(@NotNull String userName) {
    // Null is rejected up front, so userName() returns null only while this required attribute has
    // never been set.
    if (userName == null) {
      throw new IllegalArgumentException("userName cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.userName_String = userName;
    return this;
  }

  @NotNull
  public String userName() {
    return userName_String;
  }

  @Override
  public SimpleUserItemModel_ isVerifiedOrModerator(@NotNull String isVerified) {
    if (isVerified == null) {
      throw new IllegalArgumentException("isVerifiedOrModerator cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.isVerifiedOrModerator_String = isVerified;
    return this;
  }

  @NotNull
  public String isVerifiedOrModerator() {
    return isVerifiedOrModerator_String;
  }

  @Override
  public SimpleUserItemModel_ itemClickListener(
      @Nullable OnModelClickListener<SimpleUserItemModel_, SimpleUserItem> listener) {
    assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    if (listener == null) {
      this.itemClickListener_OnClickListener = null;
    } else {
      // The model-aware listener is wrapped so it can be stored in the same View.OnClickListener
      // field as the plain overload uses; a null listener simply clears the field.
      this.itemClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  @Override
  public SimpleUserItemModel_ itemClickListener(
      @Nullable View.OnClickListener listener) {
    assignedAttributes_epoxyGeneratedModel.set(3);
    onMutation();
    this.itemClickListener_OnClickListener = listener;
    return this;
  }

  @Nullable
  public View.OnClickListener itemClickListener() {
    return itemClickListener_OnClickListener;
  }

  @Override
  public SimpleUserItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SimpleUserItemModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SimpleUserItemModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SimpleUserItemModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SimpleUserItemModel_ id(@androidx.annotation.Nullable CharSequence key1, long id1) {
    super.id(key1, id1);
    return this;
  }

  @Override
  public SimpleUserItemModel_ id(@androidx.annotation.Nullable CharSequence key,
      @androidx.annotation.Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public SimpleUserItemModel_ layout(@LayoutRes int layoutRes) {
    // Calling this always throws, because the view comes from buildView, not from a layout
    // resource.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public SimpleUserItemModel_ spanSizeOverride(
      @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public SimpleUserItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public SimpleUserItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SimpleUserItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public SimpleUserItemModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    assignedAttributes_epoxyGeneratedModel.clear();
    this.userAvatar_String = null;
    this.userName_String = null;
    this.isVerifiedOrModerator_String = null;
    this.itemClickListener_OnClickListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof SimpleUserItemModel_)) return false;
    if (!super.equals(o)) return false;
    SimpleUserItemModel_ that = (SimpleUserItemModel_) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (userAvatar_String != null ? !userAvatar_String.equals(that.userAvatar_String) : that.userAvatar_String != null) {
      return false;
    }
    if (userName_String != null ? !userName_String.equals(that.userName_String) : that.userName_String != null) {
      return false;
    }
    if (isVerifiedOrModerator_String != null ? !isVerifiedOrModerator_String.equals(that.isVerifiedOrModerator_String) : that.isVerifiedOrModerator_String != null) {
      return false;
    }
    if ((itemClickListener_OnClickListener == null) != (that.itemClickListener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Listener fields add only 1 or 0 to the hash, which keeps the hash consistent with the
    // presence-only check in equals.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (userAvatar_String != null ? userAvatar_String.hashCode() : 0);
    result = 31 * result + (userName_String != null ? userName_String.hashCode() : 0);
    result = 31 * result + (isVerifiedOrModerator_String != null ? isVerifiedOrModerator_String.hashCode() : 0);
    result = 31 * result + (itemClickListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SimpleUserItemModel_{" +
        "userAvatar_String=" + userAvatar_String +
        ", userName_String=" + userName_String +
        ", isVerifiedOrModerator_String=" + isVerifiedOrModerator_String +
        ", itemClickListener_OnClickListener=" + itemClickListener_OnClickListener +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int spanCount, int position, int itemCount) {
    // Returning the full span count makes the item fill a whole row when it is placed in a grid.
    return spanCount;
  }

  @Override
  protected int getViewType() {
    return 0;
  }
}
