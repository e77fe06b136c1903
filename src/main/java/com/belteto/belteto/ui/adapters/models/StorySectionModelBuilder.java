/*
 * Lists the chained setters for building a story section list model; every method returns the
 * builder. The three text values, characterName, username and text, each accept plain text or a
 * string or plurals resource, and the remaining methods set a color, a flag, a long-press handler,
 * the list id and bind hooks.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelLongClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

public interface StorySectionModelBuilder {

  StorySectionModelBuilder characterName(@NonNull CharSequence characterName);

  /**
   * Each text value comes in four forms: a CharSequence, a string resource, a plurals resource
   * chosen by quantity with format arguments, and a string resource with format arguments.
   */
  StorySectionModelBuilder characterName(@StringRes int characterNameRes);

  StorySectionModelBuilder characterNameQuantityRes(@PluralsRes int characterNameQuantityRes,
    int quantity, Object... formatArgs);

  StorySectionModelBuilder characterName(@StringRes int characterNameStringRes,
    Object... formatArgs);

  /**
   * Takes a packed color value, not a color resource id.
   */
  StorySectionModelBuilder characterColor(@ColorInt int characterColor);

  StorySectionModelBuilder username(@NonNull CharSequence username);

  StorySectionModelBuilder username(@StringRes int usernameRes);

  StorySectionModelBuilder usernameQuantityRes(@PluralsRes int usernameQuantityRes, int quantity,
    Object... formatArgs);

  StorySectionModelBuilder username(@StringRes int usernameStringRes, Object... formatArgs);

  StorySectionModelBuilder text(@NonNull CharSequence text);

  StorySectionModelBuilder text(@StringRes int textRes);

  StorySectionModelBuilder textQuantityRes(@PluralsRes int textQuantityRes, int quantity,
    Object... formatArgs);

  StorySectionModelBuilder text(@StringRes int textStringRes, Object... formatArgs);

  StorySectionModelBuilder allowSectionExpansion(boolean allowSectionExpansion);

  /**
   * The long-press handler is either a plain Android listener or one that also receives the model
   * and view types named in its generic parameters.
   */
  StorySectionModelBuilder longPressListener(
    @org.jetbrains.annotations.Nullable View.OnLongClickListener longPressListener);

  StorySectionModelBuilder longPressListener(
    @org.jetbrains.annotations.Nullable OnModelLongClickListener<StorySectionModel_, StorySection> longPressListener);

  /**
   * The id overloads let a key be built from strings, numbers or both, such as a key string with a
   * numeric id.
   */
  StorySectionModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  StorySectionModelBuilder id(@Nullable CharSequence key, long id);

  StorySectionModelBuilder id(@Nullable Number... ids);

  StorySectionModelBuilder id(long id);

  StorySectionModelBuilder id(long id1, long id2);

  StorySectionModelBuilder id(@Nullable CharSequence id);

  StorySectionModelBuilder spanSizeOverride(
    @Nullable EpoxyModel.SpanSizeOverrideCallback arg0);

  /**
   * onBind and onUnbind register callbacks typed to StorySectionModel_ and its StorySection view.
   */
  StorySectionModelBuilder onBind(
    OnModelBoundListener<StorySectionModel_, StorySection> arg0);

  StorySectionModelBuilder onUnbind(
    OnModelUnboundListener<StorySectionModel_, StorySection> arg0);
}
