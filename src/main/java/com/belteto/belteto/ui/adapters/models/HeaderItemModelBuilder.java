/*
 * Fluent contract for configuring a HeaderItemModel_. Every method returns the builder, so id,
 * span, bind-listener and header-text calls can be chained in any order.
 */
package com.belteto.belteto.ui.adapters.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

public interface HeaderItemModelBuilder {
  HeaderItemModelBuilder id(long id);

  HeaderItemModelBuilder id(long id1, long id2);

  HeaderItemModelBuilder id(@Nullable CharSequence key);

  HeaderItemModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2s);

  HeaderItemModelBuilder id(@Nullable CharSequence key, long id);

  HeaderItemModelBuilder id(@Nullable Number... ids);

  HeaderItemModelBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  HeaderItemModelBuilder onBind(
      OnModelBoundListener<HeaderItemModel_, HeaderItem> listener);

  HeaderItemModelBuilder onUnbind(
      OnModelUnboundListener<HeaderItemModel_, HeaderItem> listener);

  /**
   * The header text can come from a literal CharSequence, a string resource with or without format
   * arguments, or a plurals resource chosen by quantity.
   */
  HeaderItemModelBuilder headerText(@NonNull CharSequence headerText);

  HeaderItemModelBuilder headerTextQuantityRes(@PluralsRes int stringRes, int quantity,
      Object... formatArgs);

  HeaderItemModelBuilder headerText(@StringRes int stringRes);

  HeaderItemModelBuilder headerText(@StringRes int stringRes, Object... formatArgs);
}
