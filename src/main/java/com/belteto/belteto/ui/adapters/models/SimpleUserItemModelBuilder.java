/*
 * Declares the chainable setters for a simple user list row, each returning the builder so calls
 * can be strung together. The id overloads give the row its identity, and onBind and onUnbind
 * attach lifecycle callbacks. The remaining setters take a required user name, an optional avatar
 * string, a required verified-or-moderator string and an optional click handler.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import org.jetbrains.annotations.NotNull;

public interface SimpleUserItemModelBuilder {
  SimpleUserItemModelBuilder id(long id);

  SimpleUserItemModelBuilder id(long id1, long id2);

  SimpleUserItemModelBuilder id(CharSequence key);

  SimpleUserItemModelBuilder id(CharSequence key1, CharSequence... key2);

  SimpleUserItemModelBuilder id(CharSequence key1, long id2);

  SimpleUserItemModelBuilder id(Number... ids);

  SimpleUserItemModelBuilder onBind(
      OnModelBoundListener<SimpleUserItemModel_, SimpleUserItem> listener);

  SimpleUserItemModelBuilder onUnbind(
      OnModelUnboundListener<SimpleUserItemModel_, SimpleUserItem> listener);

  SimpleUserItemModelBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  SimpleUserItemModelBuilder userName(@NotNull String userName);

  SimpleUserItemModelBuilder userAvatar(@Nullable String userAvatar);

  SimpleUserItemModelBuilder isVerifiedOrModerator(@NotNull String isVerifiedOrModerator);

  /**
   * Takes a listener that also receives the model, the view and the row's position. The next
   * overload takes a plain view click listener instead.
   */
  SimpleUserItemModelBuilder itemClickListener(
      @Nullable OnModelClickListener<SimpleUserItemModel_, SimpleUserItem> itemClickListener);

  SimpleUserItemModelBuilder itemClickListener(@Nullable View.OnClickListener itemClickListener);
}
