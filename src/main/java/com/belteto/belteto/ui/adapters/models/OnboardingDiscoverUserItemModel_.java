/*
 * Configures and binds a list row that shows a user to discover during onboarding: avatar, name,
 * verified flag, subscribed state and a subscription-change callback. A controller sets these
 * through chained setters, each of which marks a bit in assignedAttributes and calls onMutation;
 * addTo then insists that userName was set. On bind the values are pushed onto an
 * OnboardingDiscoverUserItem made in code, and when the previous model is of the same class only
 * the changed values are pushed. Unbinding detaches the callback and hands cleanup to the view.
 * equals and hashCode cover the shown values but only the presence of listeners.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import java.util.BitSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OnboardingDiscoverUserItemModel_ extends EpoxyModel<OnboardingDiscoverUserItem> implements GeneratedModel<OnboardingDiscoverUserItem>, OnboardingDiscoverUserItemModelBuilder {
  /**
   * One bit per attribute in setter order: 0 avatar, 1 userName, 2 isVerified, 3 isSubscribed, 4
   * listener. Only bit 1 is ever read, by addTo.
   */
  private final BitSet assignedAttributes = new BitSet(5);
  private OnModelBoundListener<OnboardingDiscoverUserItemModel_, OnboardingDiscoverUserItem> onModelBoundListener;
  private OnModelUnboundListener<OnboardingDiscoverUserItemModel_, OnboardingDiscoverUserItem> onModelUnboundListener;
  private String userAvatar = null;

  /**
   * Has no default and stays null until userName is called, which addTo enforces.
   */
  private String userName;

  private boolean isVerified = false;

  private boolean isSubscribed = false;

  private Function2<? super View, ? super Boolean, Unit> suscriptionChangeListener = null;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    // Bit 1 is userName, so a row added without a name fails at add time instead of binding a null
    // name.
    if (!assignedAttributes.get(1)) {
      throw new IllegalStateException("A value is required for setUserName");
    }
  }

  @Override
  @NonNull
  protected OnboardingDiscoverUserItem buildView(@NonNull ViewGroup parent) {
    OnboardingDiscoverUserItem v = new OnboardingDiscoverUserItem(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, OnboardingDiscoverUserItem viewToBind,
      final int position) {
    // Fails if a setter ran after addTo, since every setter calls onMutation.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(@NonNull OnboardingDiscoverUserItem object) {
    super.bind(object);
    // The full bind pushes every value unconditionally. It is used on the first bind and when the
    // previous model is of another class.
    object.setSuscriptionChangeListener(suscriptionChangeListener);
    object.setIsSubscribed(isSubscribed);
    object.setUserName(userName);
    object.isVerified(isVerified);
    object.setUserAvatar(userAvatar);
  }

  @Override
  public void bind(@NonNull OnboardingDiscoverUserItem object,
      @NonNull EpoxyModel previousModel) {
    if (!(previousModel instanceof OnboardingDiscoverUserItemModel_)) {
      bind(object);
      return;
    }
    OnboardingDiscoverUserItemModel_ that = (OnboardingDiscoverUserItemModel_) previousModel;
    super.bind(object);
    // Only a switch between a null and a non-null listener is pushed. A change from one non-null
    // listener to another does not reach the view here, matching equals, which checks presence
    // only.
    if ((suscriptionChangeListener == null) != (that.suscriptionChangeListener == null)) {
      object.setSuscriptionChangeListener(suscriptionChangeListener);
    }
    if (isSubscribed != that.isSubscribed) {
      object.setIsSubscribed(isSubscribed);
    }
    // Null-safe comparison. Previous "x" and new "x" skips setUserName, while previous null and
    // new "x" calls it.
    if (userName != null ? !userName.equals(that.userName) : that.userName != null) {
      object.setUserName(userName);
    }
    if (isVerified != that.isVerified) {
      object.isVerified(isVerified);
    }
    if (userAvatar != null ? !userAvatar.equals(that.userAvatar) : that.userAvatar != null) {
      object.setUserAvatar(userAvatar);
    }
  }

  @Override
  public void handlePostBind(OnboardingDiscoverUserItem object, int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, object, position);
    }
    // Runs after the bound listener, so mutation by that listener is reported.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public OnboardingDiscoverUserItemModel_ onBind(
      OnModelBoundListener<OnboardingDiscoverUserItemModel_, OnboardingDiscoverUserItem> listener) {
    onMutation();
    this.onModelBoundListener = listener;
    return this;
  }

  @Override
  public void unbind(@NonNull OnboardingDiscoverUserItem object) {
    super.unbind(object);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, object);
    }
    // Detaching the callback stops a recycled view from invoking this row's listener after it is
    // reused for another row. onViewRecycled then lets the view do its own cleanup.
    object.setSuscriptionChangeListener(null);
    object.onViewRecycled();
  }

  @Override
  public OnboardingDiscoverUserItemModel_ onUnbind(
      OnModelUnboundListener<OnboardingDiscoverUserItemModel_, OnboardingDiscoverUserItem> listener) {
    onMutation();
    this.onModelUnboundListener = listener;
    return this;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ userAvatar(@Nullable String userAvatar) {
    // The bit is set before onMutation, so if onMutation throws on an already-added model, the
    // field keeps its old value.
    assignedAttributes.set(0);
    onMutation();
    this.userAvatar = userAvatar;
    return this;
  }

  @Nullable
  public String userAvatar() {
    return userAvatar;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ userName(@NotNull String userName) {
    // The annotation is not enforced at runtime for Java callers, so null is rejected explicitly
    // before it can reach setUserName on the view.
    if (userName == null) {
      throw new IllegalArgumentException("userName cannot be null");
    }
    assignedAttributes.set(1);
    onMutation();
    this.userName = userName;
    return this;
  }

  @NotNull
  public String userName() {
    return userName;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ isVerified(boolean isVerified) {
    assignedAttributes.set(2);
    onMutation();
    this.isVerified = isVerified;
    return this;
  }

  public boolean isVerified() {
    return isVerified;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ isSubscribed(boolean isSubscribed) {
    assignedAttributes.set(3);
    onMutation();
    this.isSubscribed = isSubscribed;
    return this;
  }

  public boolean isSubscribed() {
    return isSubscribed;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ suscriptionChangeListener(
      @Nullable Function2<? super View, ? super Boolean, Unit> suscriptionChangeListener) {
    assignedAttributes.set(4);
    onMutation();
    this.suscriptionChangeListener = suscriptionChangeListener;
    return this;
  }

  @Nullable
  public Function2<? super View, ? super Boolean, Unit> suscriptionChangeListener() {
    return suscriptionChangeListener;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... key2s) {
    super.id(key1, key2s);
    return this;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ layout(@LayoutRes int layoutRes) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public OnboardingDiscoverUserItemModel_ spanSizeOverride(
      @androidx.annotation.Nullable SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public OnboardingDiscoverUserItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public OnboardingDiscoverUserItemModel_ reset() {
    onModelBoundListener = null;
    onModelUnboundListener = null;
    // Clearing the bits makes addTo demand userName again after a reset.
    assignedAttributes.clear();
    // These match the field initializers, so a reset model binds like a fresh one.
    userAvatar = null;
    userName = null;
    isVerified = false;
    isSubscribed = false;
    suscriptionChangeListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof OnboardingDiscoverUserItemModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    OnboardingDiscoverUserItemModel_ that = (OnboardingDiscoverUserItemModel_) o;
    // Listener presence alone counts, the same rule the diffing bind uses.
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
      return false;
    }
    // Shown values are compared in full; any difference makes Epoxy rebind the row through the
    // two-argument bind.
    if (userAvatar != null ? !userAvatar.equals(that.userAvatar) : that.userAvatar != null) {
      return false;
    }
    if (userName != null ? !userName.equals(that.userName) : that.userName != null) {
      return false;
    }
    if (isVerified != that.isVerified) {
      return false;
    }
    if (isSubscribed != that.isSubscribed) {
      return false;
    }
    if ((suscriptionChangeListener == null) != (that.suscriptionChangeListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    // Strings contribute their hashes and booleans 1 or 0, so equal models always hash alike.
    result = 31 * result + (userAvatar != null ? userAvatar.hashCode() : 0);
    result = 31 * result + (userName != null ? userName.hashCode() : 0);
    result = 31 * result + (isVerified ? 1 : 0);
    result = 31 * result + (isSubscribed ? 1 : 0);
    result = 31 * result + (suscriptionChangeListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The listener is left out of the text; only shown values appear.
    return "OnboardingDiscoverUserItemModel_{" +
        "userAvatar_String=" + userAvatar +
        ", userName_String=" + userName +
        ", isVerified_Boolean=" + isVerified +
        ", isSubscribed_Boolean=" + isSubscribed +
        "}" + super.toString();
  }

  @Override
  protected int getViewType() {
    // Returns 0 rather than a layout-based type, because getDefaultLayout cannot supply one.
    return 0;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always spans the full row; with 2 spans this item takes both.
    return totalSpanCount;
  }
}
