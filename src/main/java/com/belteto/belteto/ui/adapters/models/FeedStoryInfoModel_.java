/*
 * Holds the display state for one FeedStoryInfo view and copies it into that view when the list
 * binds the item. Each chainable setter calls onMutation, records its attribute in a bitset and
 * returns this. addTo refuses a model whose username or title was never set. On rebind, bind
 * compares against the previous model and pushes only changed values; in that comparison, and in
 * equals and hashCode, click and bind listeners count only by whether they are present.
 * handlePostBind runs after every bind and ends with afterPropsSet, and unbind detaches both click
 * listeners from the view. reset restores every field to its initial value.
 */
package com.belteto.belteto.ui.adapters.models;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import java.util.BitSet;

import org.jetbrains.annotations.Nullable;

public class FeedStoryInfoModel_ extends EpoxyModel<FeedStoryInfo> implements GeneratedModel<FeedStoryInfo>, FeedStoryInfoModelBuilder {
  private OnModelBoundListener<FeedStoryInfoModel_, FeedStoryInfo> onModelBoundListener;

  private OnModelUnboundListener<FeedStoryInfoModel_, FeedStoryInfo> onModelUnboundListener;

  /**
   * One bit per attribute, set by its setter: 0 progress, 1 avatar, 2 isWinner, 3 isEasterWinner,
   * 4 isHost, 5 isVerified, 6 username, 7 storyTitle, 8 storyDescription, 9 avatar click listener,
   * 10 story click listener. addTo reads only bits 6 and 7, and reset clears them all.
   */
  private final BitSet assignedAttributes = new BitSet(11);

  private double storyReadingProgress_Double = 0.0D;

  @Nullable
  private String userAvatar_String = null;

  private boolean isWinner_Boolean = false;

  private boolean isEasterWinner_Boolean = false;

  /**
   * Boxed so it can stay null when never set, giving three states; bind passes null straight to
   * the view, and comparisons use a null-safe equals.
   */
  @Nullable
  private Boolean isHost_Boolean = null;

  private boolean isVerified_Boolean = false;

  /**
   * Starts with no value; addTo throws unless one of the username setters ran, so a text, a string
   * resource or a plural must be supplied before adding.
   */
  private StringAttributeData username_StringAttributeData = new StringAttributeData();

  private StringAttributeData storyTitle_StringAttributeData = new StringAttributeData();

  /**
   * Starts with an explicit null text, so the description is optional and binds as null when never
   * set.
   */
  private StringAttributeData storyDescription_StringAttributeData = new StringAttributeData((CharSequence) null);

  /**
   * Stored as a plain View.OnClickListener whichever overload set it. equals, hashCode and the
   * partial bind compare only whether it is null, not which listener it is.
   */
  @Nullable
  private View.OnClickListener userAvatarClickListener_OnClickListener = (View.OnClickListener) null;

  @Nullable
  private View.OnClickListener storyClickListener_OnClickListener = (View.OnClickListener) null;

  @Override
  public void addTo(EpoxyController controller) {
    // The model is added through the superclass and debug validation first; the required-attribute
    // checks below run afterwards.
    super.addTo(controller);
    addWithDebugValidation(controller);
    // Bit 6 is set by every username overload, so a model built with only storyTitle("x") fails
    // here with "A value is required for setUsername".
    if (!assignedAttributes.get(6)) {
      throw new IllegalStateException("A value is required for setUsername");
    }
    if (!assignedAttributes.get(7)) {
      throw new IllegalStateException("A value is required for setStoryTitle");
    }
  }

  @Override
  protected FeedStoryInfo buildView(ViewGroup parent) {
    // The view is created in code rather than inflated, which is why layout and getDefaultLayout
    // both throw. It fills the parent's width and wraps its content's height.
    FeedStoryInfo v = new FeedStoryInfo(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final FeedStoryInfo object, final int position) {
    // Throws if any setter ran between addTo and this bind, since each setter calls onMutation.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(FeedStoryInfo object) {
    // Full bind: pushes all eleven values regardless of what the view already shows. The three
    // text attributes are resolved with the view's context here, so resource and plural forms
    // format at bind time.
    super.bind(object);
    object.isWinner(isWinner_Boolean);
    object.isHost(isHost_Boolean);
    object.setStoryReadingProgress(storyReadingProgress_Double);
    object.setUsername(username_StringAttributeData.toString(object.getContext()));
    object.isVerified(isVerified_Boolean);
    object.isEasterWinner(isEasterWinner_Boolean);
    object.setStoryDescription(storyDescription_StringAttributeData.toString(object.getContext()));
    object.setStoryClickListener(storyClickListener_OnClickListener);
    object.setStoryTitle(storyTitle_StringAttributeData.toString(object.getContext()));
    object.setUserAvatar(userAvatar_String);
    object.setUserAvatarClickListener(userAvatarClickListener_OnClickListener);
  }

  @Override
  public void bind(FeedStoryInfo object, EpoxyModel previousModel) {
    // Without a previous model of this class there is nothing to diff against, so this falls back
    // to the full bind and returns.
    if (!(previousModel instanceof FeedStoryInfoModel_)) {
      bind(object);
      return;
    }
    FeedStoryInfoModel_ that = (FeedStoryInfoModel_) previousModel;
    super.bind(object);
    if (this.isWinner_Boolean != that.isWinner_Boolean) {
      object.isWinner(isWinner_Boolean);
    }
    // Null-safe comparison: null against null skips the call, while null against TRUE pushes null
    // to the view.
    if ((this.isHost_Boolean != null ? !this.isHost_Boolean.equals(that.isHost_Boolean) : that.isHost_Boolean != null)) {
      object.isHost(isHost_Boolean);
    }
    // Double.compare, not ==, so NaN matches NaN and 0.0 differs from -0.0. Example: previous 0.5
    // and current 0.5 give 0 and the setter is skipped; 0.5 against 0.75 pushes 0.75.
    if (Double.compare(that.storyReadingProgress_Double, this.storyReadingProgress_Double) != 0) {
      object.setStoryReadingProgress(storyReadingProgress_Double);
    }
    // StringAttributeData equality decides this, so the text is re-resolved and pushed only when
    // the stored value differs.
    if ((this.username_StringAttributeData != null ? !this.username_StringAttributeData.equals(that.username_StringAttributeData) : that.username_StringAttributeData != null)) {
      object.setUsername(username_StringAttributeData.toString(object.getContext()));
    }
    if (this.isVerified_Boolean != that.isVerified_Boolean) {
      object.isVerified(isVerified_Boolean);
    }
    if (this.isEasterWinner_Boolean != that.isEasterWinner_Boolean) {
      object.isEasterWinner(isEasterWinner_Boolean);
    }
    if ((this.storyDescription_StringAttributeData != null ? !this.storyDescription_StringAttributeData.equals(that.storyDescription_StringAttributeData) : that.storyDescription_StringAttributeData != null)) {
      object.setStoryDescription(storyDescription_StringAttributeData.toString(object.getContext()));
    }
    // Only a change between null and non-null triggers the setter; two different non-null
    // listeners compare as equal here.
    if (((storyClickListener_OnClickListener == null)) != ((that.storyClickListener_OnClickListener == null))) {
      object.setStoryClickListener(storyClickListener_OnClickListener);
    }
    if ((this.storyTitle_StringAttributeData != null ? !this.storyTitle_StringAttributeData.equals(that.storyTitle_StringAttributeData) : that.storyTitle_StringAttributeData != null)) {
      object.setStoryTitle(storyTitle_StringAttributeData.toString(object.getContext()));
    }
    if ((this.userAvatar_String != null ? !this.userAvatar_String.equals(that.userAvatar_String) : that.userAvatar_String != null)) {
      object.setUserAvatar(userAvatar_String);
    }
    if (((userAvatarClickListener_OnClickListener == null)) != ((that.userAvatarClickListener_OnClickListener == null))) {
      object.setUserAvatarClickListener(userAvatarClickListener_OnClickListener);
    }
  }

  @Override
  public void handlePostBind(final FeedStoryInfo object, int position) {
    // The bound listener runs before validation, so a listener that mutates the model makes the
    // next line throw.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    // Called last, after every setter call of either bind path, so the view sees all its
    // properties together.
    object.afterPropsSet();
  }

  @Override
  public FeedStoryInfoModel_ onBind(
      OnModelBoundListener<FeedStoryInfoModel_, FeedStoryInfo> listener) {
    // onMutation comes first so that replacing the listener after the model was added is caught by
    // the later validation.
    onMutation();
    this.onModelBoundListener = listener;
    return this;
  }

  @Override
  public void unbind(FeedStoryInfo object) {
    // The unbound listener sees the view before its click listeners are detached. Only the two
    // listeners are cleared, and every other property stays on the view until the next bind.
    super.unbind(object);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, object);
    }
    object.setUserAvatarClickListener((View.OnClickListener) null);
    object.setStoryClickListener((View.OnClickListener) null);
  }

  @Override
  public FeedStoryInfoModel_ onUnbind(
      OnModelUnboundListener<FeedStoryInfoModel_, FeedStoryInfo> listener) {
    onMutation();
    this.onModelUnboundListener = listener;
    return this;
  }

  @Override
  public FeedStoryInfoModel_ storyReadingProgress(double storyReadingProgress) {
    // Simple setters mark their bit, then call onMutation, then store the value.
    assignedAttributes.set(0);
    onMutation();
    this.storyReadingProgress_Double = storyReadingProgress;
    return this;
  }

  public double storyReadingProgress() {
    return storyReadingProgress_Double;
  }

  @Override
  public FeedStoryInfoModel_ userAvatar(@Nullable String userAvatar) {
    assignedAttributes.set(1);
    onMutation();
    this.userAvatar_String = userAvatar;
    return this;
  }

  @Nullable
  public String userAvatar() {
    return userAvatar_String;
  }

  @Override
  public FeedStoryInfoModel_ isWinner(boolean isWinner) {
    assignedAttributes.set(2);
    onMutation();
    this.isWinner_Boolean = isWinner;
    return this;
  }

  public boolean isWinner() {
    return isWinner_Boolean;
  }

  @Override
  public FeedStoryInfoModel_ isEasterWinner(boolean isEasterWinner) {
    assignedAttributes.set(3);
    onMutation();
    this.isEasterWinner_Boolean = isEasterWinner;
    return this;
  }

  public boolean isEasterWinner() {
    return isEasterWinner_Boolean;
  }

  @Override
  public FeedStoryInfoModel_ isHost(@Nullable Boolean isHost) {
    assignedAttributes.set(4);
    onMutation();
    this.isHost_Boolean = isHost;
    return this;
  }

  @Nullable
  public Boolean isHost() {
    return isHost_Boolean;
  }

  @Override
  public FeedStoryInfoModel_ isVerified(boolean isVerified) {
    assignedAttributes.set(5);
    onMutation();
    this.isVerified_Boolean = isVerified;
    return this;
  }

  public boolean isVerified() {
    return isVerified_Boolean;
  }

  /**
   * Resolves the stored username with the given context, whichever overload set it.
   */
  public CharSequence getUsername(Context context) {
    return username_StringAttributeData.toString(context);
  }

  @Override
  public FeedStoryInfoModel_ username(@NonNull CharSequence username) {
    // Text setters call onMutation and mark bit 6 before the null check.
    onMutation();
    assignedAttributes.set(6);
    // The parameter is annotated @NonNull but is still checked at runtime, so a null username
    // throws IllegalArgumentException here.
    if (username == null) {
      throw new IllegalArgumentException("username cannot be null");
    }
    this.username_StringAttributeData.setValue(username);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ username(@StringRes int stringRes) {
    onMutation();
    assignedAttributes.set(6);
    this.username_StringAttributeData.setValue(stringRes);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ username(@StringRes int stringRes, Object... formatArgs) {
    onMutation();
    assignedAttributes.set(6);
    this.username_StringAttributeData.setValue(stringRes, formatArgs);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ usernameQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs) {
    onMutation();
    assignedAttributes.set(6);
    this.username_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
    return this;
  }

  /**
   * Resolves the stored title with the given context, whichever overload set it.
   */
  public CharSequence getStoryTitle(Context context) {
    return storyTitle_StringAttributeData.toString(context);
  }

  @Override
  public FeedStoryInfoModel_ storyTitle(@NonNull CharSequence storyTitle) {
    onMutation();
    assignedAttributes.set(7);
    // A null title is rejected the same way as a null username.
    if (storyTitle == null) {
      throw new IllegalArgumentException("storyTitle cannot be null");
    }
    this.storyTitle_StringAttributeData.setValue(storyTitle);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ storyTitle(@StringRes int stringRes) {
    onMutation();
    assignedAttributes.set(7);
    this.storyTitle_StringAttributeData.setValue(stringRes);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ storyTitle(@StringRes int stringRes, Object... formatArgs) {
    onMutation();
    assignedAttributes.set(7);
    this.storyTitle_StringAttributeData.setValue(stringRes, formatArgs);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ storyTitleQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs) {
    onMutation();
    assignedAttributes.set(7);
    this.storyTitle_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
    return this;
  }

  /**
   * Resolves the stored description with the given context; this is null when the description was
   * never set or was set to null.
   */
  @androidx.annotation.Nullable
  public CharSequence getStoryDescription(Context context) {
    return storyDescription_StringAttributeData.toString(context);
  }

  @Override
  public FeedStoryInfoModel_ storyDescription(@androidx.annotation.Nullable CharSequence storyDescription) {
    // Unlike username and title, a null description is accepted and stored.
    onMutation();
    assignedAttributes.set(8);
    this.storyDescription_StringAttributeData.setValue(storyDescription);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ storyDescription(@StringRes int stringRes) {
    onMutation();
    assignedAttributes.set(8);
    this.storyDescription_StringAttributeData.setValue(stringRes);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ storyDescription(@StringRes int stringRes, Object... formatArgs) {
    onMutation();
    assignedAttributes.set(8);
    this.storyDescription_StringAttributeData.setValue(stringRes, formatArgs);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ storyDescriptionQuantityRes(@PluralsRes int pluralRes, int quantity,
      Object... formatArgs) {
    onMutation();
    assignedAttributes.set(8);
    this.storyDescription_StringAttributeData.setValue(pluralRes, quantity, formatArgs);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ userAvatarClickListener(
      @Nullable OnModelClickListener<FeedStoryInfoModel_, FeedStoryInfo> userAvatarClickListener) {
    assignedAttributes.set(9);
    onMutation();
    // Null clears the listener. Otherwise the model-level callback is wrapped in
    // WrappedEpoxyModelClickListener, which adapts it to View.OnClickListener so the field holds a
    // single type.
    if (userAvatarClickListener == null) {
      this.userAvatarClickListener_OnClickListener = null;
    } else {
      this.userAvatarClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(userAvatarClickListener);
    }
    return this;
  }

  @Override
  public FeedStoryInfoModel_ userAvatarClickListener(
      @Nullable View.OnClickListener userAvatarClickListener) {
    assignedAttributes.set(9);
    onMutation();
    // A plain View.OnClickListener is stored as given, with no wrapping.
    this.userAvatarClickListener_OnClickListener = userAvatarClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener userAvatarClickListener() {
    return userAvatarClickListener_OnClickListener;
  }

  @Override
  public FeedStoryInfoModel_ storyClickListener(
      @Nullable OnModelClickListener<FeedStoryInfoModel_, FeedStoryInfo> storyClickListener) {
    assignedAttributes.set(10);
    onMutation();
    // Same null-or-wrap handling as the avatar listener, but for bit 10 and the story click field.
    if (storyClickListener == null) {
      this.storyClickListener_OnClickListener = null;
    } else {
      this.storyClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(storyClickListener);
    }
    return this;
  }

  @Override
  public FeedStoryInfoModel_ storyClickListener(@Nullable View.OnClickListener storyClickListener) {
    assignedAttributes.set(10);
    onMutation();
    this.storyClickListener_OnClickListener = storyClickListener;
    return this;
  }

  @Nullable
  public View.OnClickListener storyClickListener() {
    return storyClickListener_OnClickListener;
  }

  @Override
  public FeedStoryInfoModel_ id(long id) {
    // Each id overload delegates to EpoxyModel and returns this typed as this class, so chaining
    // keeps access to the attribute setters.
    super.id(id);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ id(@androidx.annotation.Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ id(@androidx.annotation.Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ id(@androidx.annotation.Nullable CharSequence key1,
      @androidx.annotation.Nullable CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ id(@androidx.annotation.Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ layout(@LayoutRes int layoutRes) {
    // Always throws: the view is built in buildView, so a layout resource has no use here.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public FeedStoryInfoModel_ spanSizeOverride(@androidx.annotation.Nullable SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ show() {
    super.show();
    return this;
  }

  @Override
  public FeedStoryInfoModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FeedStoryInfoModel_ hide() {
    super.hide();
    return this;
  }

  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    // Throws for the same reason as layout; this model never inflates a layout resource.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public FeedStoryInfoModel_ reset() {
    // Every field returns to its declared initial value. The text holders are replaced with new
    // objects rather than cleared, which restores the null default of the description.
    onModelBoundListener = null;
    onModelUnboundListener = null;
    assignedAttributes.clear();
    storyReadingProgress_Double = 0.0D;
    userAvatar_String = null;
    isWinner_Boolean = false;
    isEasterWinner_Boolean = false;
    isHost_Boolean = null;
    isVerified_Boolean = false;
    username_StringAttributeData = new StringAttributeData();
    storyTitle_StringAttributeData = new StringAttributeData();
    storyDescription_StringAttributeData = new StringAttributeData((CharSequence) null);
    userAvatarClickListener_OnClickListener = (View.OnClickListener) null;
    storyClickListener_OnClickListener = (View.OnClickListener) null;
    // The superclass reset runs last, after this model's own state is restored.
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // Two models compare equal when the superclass state, every attribute and the presence of each
    // listener all match.
    if (this == o) {
      return true;
    }
    if (!(o instanceof FeedStoryInfoModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    FeedStoryInfoModel_ that = (FeedStoryInfoModel_) o;
    // Bound and unbound listeners take part only through null-ness, the same as the click
    // listeners.
    if (((onModelBoundListener == null)) != ((that.onModelBoundListener == null))) {
      return false;
    }
    if (((onModelUnboundListener == null)) != ((that.onModelUnboundListener == null))) {
      return false;
    }
    // Same Double.compare rule as in bind, so NaN equals NaN and 0.0 does not equal -0.0.
    if (Double.compare(that.storyReadingProgress_Double, storyReadingProgress_Double) != 0) {
      return false;
    }
    if (userAvatar_String != null ? !userAvatar_String.equals(that.userAvatar_String) : that.userAvatar_String != null) {
      return false;
    }
    if (isWinner_Boolean != that.isWinner_Boolean) {
      return false;
    }
    if (isEasterWinner_Boolean != that.isEasterWinner_Boolean) {
      return false;
    }
    if (isHost_Boolean != null ? !isHost_Boolean.equals(that.isHost_Boolean) : that.isHost_Boolean != null) {
      return false;
    }
    if (isVerified_Boolean != that.isVerified_Boolean) {
      return false;
    }
    if (username_StringAttributeData != null ? !username_StringAttributeData.equals(that.username_StringAttributeData) : that.username_StringAttributeData != null) {
      return false;
    }
    if (storyTitle_StringAttributeData != null ? !storyTitle_StringAttributeData.equals(that.storyTitle_StringAttributeData) : that.storyTitle_StringAttributeData != null) {
      return false;
    }
    if (storyDescription_StringAttributeData != null ? !storyDescription_StringAttributeData.equals(that.storyDescription_StringAttributeData) : that.storyDescription_StringAttributeData != null) {
      return false;
    }
    if (((userAvatarClickListener_OnClickListener == null)) != ((that.userAvatarClickListener_OnClickListener == null))) {
      return false;
    }
    // The final check returns its result directly instead of falling through to a separate true.
    return ((storyClickListener_OnClickListener == null)) == ((that.storyClickListener_OnClickListener == null));
  }

  @Override
  public int hashCode() {
    // Mixes the same fields as equals, in the usual 31-multiplier chain, so equal models hash
    // equally. Each listener contributes only 1 or 0 for present or absent.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    long temp;
    temp = Double.doubleToLongBits(storyReadingProgress_Double);
    // The 64-bit pattern of the double is folded into an int by XOR-ing its halves; for 0.0 all
    // bits are zero and the term adds 0, while -0.0 has its sign bit set and hashes differently.
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (userAvatar_String != null ? userAvatar_String.hashCode() : 0);
    result = 31 * result + (isWinner_Boolean ? 1 : 0);
    result = 31 * result + (isEasterWinner_Boolean ? 1 : 0);
    result = 31 * result + (isHost_Boolean != null ? isHost_Boolean.hashCode() : 0);
    result = 31 * result + (isVerified_Boolean ? 1 : 0);
    result = 31 * result + (username_StringAttributeData != null ? username_StringAttributeData.hashCode() : 0);
    result = 31 * result + (storyTitle_StringAttributeData != null ? storyTitle_StringAttributeData.hashCode() : 0);
    result = 31 * result + (storyDescription_StringAttributeData != null ? storyDescription_StringAttributeData.hashCode() : 0);
    result = 31 * result + (userAvatarClickListener_OnClickListener != null ? 1 : 0);
    result = 31 * result + (storyClickListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The bound and unbound listeners are left out of the text; the superclass text is appended
    // after the closing brace.
    return "FeedStoryInfoModel_{" +
        "storyReadingProgress_Double=" + storyReadingProgress_Double +
        ", userAvatar_String=" + userAvatar_String +
        ", isWinner_Boolean=" + isWinner_Boolean +
        ", isEasterWinner_Boolean=" + isEasterWinner_Boolean +
        ", isHost_Boolean=" + isHost_Boolean +
        ", isVerified_Boolean=" + isVerified_Boolean +
        ", username_StringAttributeData=" + username_StringAttributeData +
        ", storyTitle_StringAttributeData=" + storyTitle_StringAttributeData +
        ", storyDescription_StringAttributeData=" + storyDescription_StringAttributeData +
        ", userAvatarClickListener_OnClickListener=" + userAvatarClickListener_OnClickListener +
        ", storyClickListener_OnClickListener=" + storyClickListener_OnClickListener +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Returns the full span count, so in a grid layout this item always takes the entire row.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    return 0;
  }
}
