/*
 * Epoxy model that holds the data for one user row in a RecyclerView and applies it to a
 * DiscoverUserItem view built in code. Each builder-style setter stores a value, marks that
 * value's bit in assignedAttributes and calls onMutation. addTo then requires that both the user
 * name and the verified/moderator string were set. A full bind copies every value to the view,
 * while a bind against a previous model of the same class copies only the values that differ.
 * Unbind detaches both listeners and calls onViewRecycled on the view.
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

public class DiscoverUserItemModel_ extends EpoxyModel<DiscoverUserItem> implements GeneratedModel<DiscoverUserItem>, DiscoverUserItemModelBuilder {
  /**
   * Optional callback run after each bind in handlePostBind; only whether it is set affects equals
   * and hashCode.
   */
  private OnModelBoundListener<DiscoverUserItemModel_, DiscoverUserItem> onModelBoundListener;

  private OnModelUnboundListener<DiscoverUserItemModel_, DiscoverUserItem> onModelUnboundListener;

  /**
   * One bit per attribute, in setter order: 0 avatar, 1 user name, 2 subscribed flag, 3
   * verified/moderator string, 4 anonymous flag, 5 subscription listener, 6 click listener. Only
   * bits 1 and 3 are checked, in addTo.
   */
  private final BitSet assignedAttributes = new BitSet(7);

  @Nullable
  private String userAvatar_String = null;

  /**
   * Has no default, so it stays null until userName is called, and addTo rejects the model in that
   * case.
   */
  @NotNull
  private String userName_String;

  private boolean isSubscribed_Boolean = false;

  @NotNull
  private String isVerifiedOrModerator_String;

  private boolean isCurrentUserAnonymous_Boolean = false;

  /**
   * Stored as given, including null; equals and hashCode look only at whether it is set.
   */
  @Nullable
  private DiscoverUserItem.SuscriptionChangeListener suscriptionChangeListener_SuscriptionChangeListener = null;

  @Nullable
  private View.OnClickListener itemClickListener_OnClickListener = null;


  @Override
  public void addTo(EpoxyController controller) {
    // The model is registered with the controller first, so the required-value checks below run on
    // a model that has already been added.
    super.addTo(controller);
    addWithDebugValidation(controller);
    // Example: a model built with only userAvatar and isSubscribed has bits 0 and 2 set, so bit 1
    // is clear and this throws before bit 3 is checked.
    if (!assignedAttributes.get(1)) {
      throw new IllegalStateException("A value is required for setUserName");
    }
    if (!assignedAttributes.get(3)) {
      throw new IllegalStateException("A value is required for isVerifiedOrModerator");
    }
  }

  @Override
  protected DiscoverUserItem buildView(ViewGroup parent) {
    DiscoverUserItem view = new DiscoverUserItem(parent.getContext());
    // The row takes the parent's full width and sizes its height to its content; margin params let
    // the parent apply margins.
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final DiscoverUserItem object, final int position) {
    // Fails the bind if a setter ran after addTo, before any value reaches the view.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(DiscoverUserItem object) {
    super.bind(object);
    object.setSuscriptionChangeListener(suscriptionChangeListener_SuscriptionChangeListener);
    object.setIsSubscribed(isSubscribed_Boolean);
    object.setUserName(userName_String);
    object.setItemClickListener(itemClickListener_OnClickListener);
    object.isVerifiedOrModerator(isVerifiedOrModerator_String);
    object.setUserAvatar(userAvatar_String);
    object.isCurrentUserAnonymous(isCurrentUserAnonymous_Boolean);
  }

  @Override
  public void bind(DiscoverUserItem object, EpoxyModel previousModel) {
    // On a first bind, or when the previous model is of another class, this falls back to the full
    // bind above.
    if (!(previousModel instanceof DiscoverUserItemModel_)) {
      bind(object);
      return;
    }
    DiscoverUserItemModel_ that = (DiscoverUserItemModel_) previousModel;
    super.bind(object);
    // Listeners are compared only by whether they are null, as in equals, so this branch runs only
    // when a listener is added or removed, not when one non-null listener replaces another.
    if ((suscriptionChangeListener_SuscriptionChangeListener == null) != (that.suscriptionChangeListener_SuscriptionChangeListener == null)) {
      object.setSuscriptionChangeListener(suscriptionChangeListener_SuscriptionChangeListener);
    }
    if (isSubscribed_Boolean != that.isSubscribed_Boolean) {
      object.setIsSubscribed(isSubscribed_Boolean);
    }
    // Null-safe string comparison: two equal values or two nulls skip the view call, and any other
    // pair applies the new value.
    if ((userName_String != null ? !userName_String.equals(that.userName_String) : that.userName_String != null)) {
      object.setUserName(userName_String);
    }
    if ((itemClickListener_OnClickListener == null) != (that.itemClickListener_OnClickListener == null)) {
      object.setItemClickListener(itemClickListener_OnClickListener);
    }
    if ((isVerifiedOrModerator_String != null ? !isVerifiedOrModerator_String.equals(that.isVerifiedOrModerator_String) : that.isVerifiedOrModerator_String != null)) {
      object.isVerifiedOrModerator(isVerifiedOrModerator_String);
    }
    if ((userAvatar_String != null ? !userAvatar_String.equals(that.userAvatar_String) : that.userAvatar_String != null)) {
      object.setUserAvatar(userAvatar_String);
    }
    // Example: if the previous model had anonymous false and this one has true, and every other
    // field matches, isCurrentUserAnonymous(true) is the only view call made.
    if (isCurrentUserAnonymous_Boolean != that.isCurrentUserAnonymous_Boolean) {
      object.isCurrentUserAnonymous(isCurrentUserAnonymous_Boolean);
    }
  }

  @Override
  public void handlePostBind(final DiscoverUserItem object, int position) {
    // The bound callback runs before the post-bind check, so a change it makes to this model is
    // caught by that check.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public DiscoverUserItemModel_ onBind(OnModelBoundListener<DiscoverUserItemModel_, DiscoverUserItem> listener) {
    // Counts as a change to the model, like every setter, before the listener is stored.
    onMutation();
    this.onModelBoundListener = listener;
    return this;
  }

  @Override
  public void unbind(DiscoverUserItem object) {
    // The unbound callback runs while the view still holds its listeners; they are cleared only
    // afterwards.
    super.unbind(object);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, object);
    }
    // Clearing both listeners stops a recycled view from calling this model's handlers once it is
    // reused for another row.
    object.setSuscriptionChangeListener(null);
    object.setItemClickListener(null);
    object.onViewRecycled();
  }

  @Override
  public DiscoverUserItemModel_ onUnbind(OnModelUnboundListener<DiscoverUserItemModel_, DiscoverUserItem> listener) {
    onMutation();
    this.onModelUnboundListener = listener;
    return this;
  }

  @Override
  public DiscoverUserItemModel_ userAvatar(@Nullable String userAvatar) {
    assignedAttributes.set(0);
    onMutation();
    this.userAvatar_String = userAvatar;
    return this;
  }

  @Nullable
  public String userAvatar() {
    return userAvatar_String;
  }

  @Override
  public DiscoverUserItemModel_ userName(@NotNull String userName) {
    // The null check runs before the bit is set or onMutation is called, so a null leaves the
    // model unchanged.
    if (userName == null) {
      throw new IllegalArgumentException("userName cannot be null");
    }
    assignedAttributes.set(1);
    onMutation();
    this.userName_String = userName;
    return this;
  }

  @NotNull
  public String userName() {
    return userName_String;
  }

  @Override
  public DiscoverUserItemModel_ isSubscribed(boolean isSubscribed) {
    // The field defaults to false, so this bit is recorded but addTo never requires it.
    assignedAttributes.set(2);
    onMutation();
    this.isSubscribed_Boolean = isSubscribed;
    return this;
  }

  public boolean isSubscribed() {
    return isSubscribed_Boolean;
  }

  @Override
  public DiscoverUserItemModel_ isVerifiedOrModerator(@NotNull String isVerifiedOrModerator) {
    if (isVerifiedOrModerator == null) {
      throw new IllegalArgumentException("isVerifiedOrModerator cannot be null");
    }
    assignedAttributes.set(3);
    onMutation();
    this.isVerifiedOrModerator_String = isVerifiedOrModerator;
    return this;
  }

  @NotNull
  public String isVerifiedOrModerator() {
    return isVerifiedOrModerator_String;
  }

  @Override
  public DiscoverUserItemModel_ isCurrentUserAnonymous(boolean isCurrentUserAnonymous) {
    assignedAttributes.set(4);
    onMutation();
    this.isCurrentUserAnonymous_Boolean = isCurrentUserAnonymous;
    return this;
  }

  public boolean isCurrentUserAnonymous() {
    return isCurrentUserAnonymous_Boolean;
  }

  @Override
  public DiscoverUserItemModel_ suscriptionChangeListener(@Nullable DiscoverUserItem.SuscriptionChangeListener suscriptionChangeListener) {
    assignedAttributes.set(5);
    onMutation();
    this.suscriptionChangeListener_SuscriptionChangeListener = suscriptionChangeListener;
    return this;
  }

  @Nullable
  public DiscoverUserItem.SuscriptionChangeListener suscriptionChangeListener() {
    return suscriptionChangeListener_SuscriptionChangeListener;
  }

  @Override
  public DiscoverUserItemModel_ itemClickListener(@Nullable OnModelClickListener<DiscoverUserItemModel_, DiscoverUserItem> itemClickListener) {
    assignedAttributes.set(6);
    onMutation();
    // The Epoxy-style listener is wrapped as a plain View.OnClickListener, so both overloads store
    // into one field; passing null clears the field but still marks bit 6 as assigned.
    if (itemClickListener == null) {
      this.itemClickListener_OnClickListener = null;
    } else {
      this.itemClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(itemClickListener);
    }
    return this;
  }

  @Override
  public DiscoverUserItemModel_ itemClickListener(@Nullable View.OnClickListener itemClickListener) {
    // Shares bit 6 and the field with the overload above, so whichever is called last takes
    // effect.
    assignedAttributes.set(6);
    onMutation();
    this.itemClickListener_OnClickListener = itemClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener itemClickListener() {
    return itemClickListener_OnClickListener;
  }

  /**
   * The id overloads only delegate to the base class and return this, so calls can be chained on
   * this type.
   */
  @Override
  public DiscoverUserItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public DiscoverUserItemModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public DiscoverUserItemModel_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public DiscoverUserItemModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public DiscoverUserItemModel_ id(@androidx.annotation.Nullable CharSequence key1, @androidx.annotation.Nullable CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public DiscoverUserItemModel_ id(@androidx.annotation.Nullable CharSequence key, long key2) {
    super.id(key, key2);
    return this;
  }

  @Override
  public DiscoverUserItemModel_ layout(@LayoutRes int layoutRes) {
    // Both layout hooks throw because the view is created in buildView, not inflated from a
    // resource.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public DiscoverUserItemModel_ spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public DiscoverUserItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public DiscoverUserItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public DiscoverUserItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public DiscoverUserItemModel_ reset() {
    // Clears every field and every assignment bit, so a reset model fails addTo until userName and
    // isVerifiedOrModerator are set again.
    this.onModelBoundListener = null;
    this.onModelUnboundListener = null;
    this.assignedAttributes.clear();
    userAvatar_String = null;
    userName_String = null;
    isSubscribed_Boolean = false;
    isVerifiedOrModerator_String = null;
    isCurrentUserAnonymous_Boolean = false;
    suscriptionChangeListener_SuscriptionChangeListener = null;
    itemClickListener_OnClickListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof DiscoverUserItemModel_)) return false;
    // The base-class fields are compared first; after that, listeners count only by presence and
    // strings by value.
    if (!super.equals(o)) return false;
    DiscoverUserItemModel_ that = (DiscoverUserItemModel_) o;
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
      return false;
    }
    if (userAvatar_String != null ? !userAvatar_String.equals(that.userAvatar_String) : that.userAvatar_String != null) {
      return false;
    }
    if (userName_String != null ? !userName_String.equals(that.userName_String) : that.userName_String != null) {
      return false;
    }
    if (isSubscribed_Boolean != that.isSubscribed_Boolean) {
      return false;
    }
    if (isVerifiedOrModerator_String != null ? !isVerifiedOrModerator_String.equals(that.isVerifiedOrModerator_String) : that.isVerifiedOrModerator_String != null) {
      return false;
    }
    if ((suscriptionChangeListener_SuscriptionChangeListener == null) != (that.suscriptionChangeListener_SuscriptionChangeListener == null)) {
      return false;
    }
    if ((itemClickListener_OnClickListener == null) != (that.itemClickListener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Listeners contribute 1 or 0 instead of their own hash, so two models holding different
    // listener instances still hash alike, matching equals.
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (userAvatar_String != null ? userAvatar_String.hashCode() : 0);
    result = 31 * result + (userName_String != null ? userName_String.hashCode() : 0);
    result = 31 * result + (isSubscribed_Boolean ? 1 : 0);
    result = 31 * result + (isVerifiedOrModerator_String != null ? isVerifiedOrModerator_String.hashCode() : 0);
    result = 31 * result + (suscriptionChangeListener_SuscriptionChangeListener != null ? 1 : 0);
    result = 31 * result + (itemClickListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "DiscoverUserItemModel_{" +
        "userAvatar_String=" + userAvatar_String +
        ", userName_String=" + userName_String +
        ", isSubscribed_Boolean=" + isSubscribed_Boolean +
        ", isVerifiedOrModerator_String=" + isVerifiedOrModerator_String +
        ", isCurrentUserAnonymous_Boolean=" + isCurrentUserAnonymous_Boolean +
        ", suscriptionChangeListener_SuscriptionChangeListener=" + suscriptionChangeListener_SuscriptionChangeListener +
        ", itemClickListener_OnClickListener=" + itemClickListener_OnClickListener +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Returns the full span count, so the row fills a whole grid line; with 3 spans it takes all
    // 3.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    // Returns a fixed 0 instead of a type derived from a layout, since this model has no layout
    // resource.
    return 0;
  }
}
