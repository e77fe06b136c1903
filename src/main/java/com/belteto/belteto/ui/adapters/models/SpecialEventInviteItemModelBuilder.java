/*
 * Declares the chainable setters a SpecialEventInviteItem model exposes to a controller, each
 * returning the builder so calls can be chained. The id overloads and spanSizeOverride mirror the
 * base model's options, while title and partnerId are annotated as non-null. Each of the two click
 * handlers comes in two forms, one receiving the model and view and one a plain
 * View.OnClickListener, and onBind and onUnbind register lifecycle callbacks typed to this model
 * and view.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import org.jetbrains.annotations.NotNull;

/**
 * A builder interface to generate {@link com.airbnb.epoxy.EpoxyModel}s from {@link com.belteto.belteto.ui.adapters.models.SpecialEventInviteItem}.
 */
public interface SpecialEventInviteItemModelBuilder {

  SpecialEventInviteItemModelBuilder id(long id);

  SpecialEventInviteItemModelBuilder id(long id1, long id2);

  SpecialEventInviteItemModelBuilder id(@Nullable CharSequence key);

  SpecialEventInviteItemModelBuilder id(@Nullable CharSequence key,
      long id);

  SpecialEventInviteItemModelBuilder id(@Nullable CharSequence key,
      @Nullable CharSequence... otherKeys);

  SpecialEventInviteItemModelBuilder id(@Nullable Number... ids);

  SpecialEventInviteItemModelBuilder spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);

  SpecialEventInviteItemModelBuilder title(@NotNull String title);

  SpecialEventInviteItemModelBuilder partnerId(@NotNull String partnerId);

  /**
   * This form receives the model along with the clicked view, whereas the View.OnClickListener
   * overload below gets only the view.
   */
  SpecialEventInviteItemModelBuilder onAcceptClickListener(
      @org.jetbrains.annotations.Nullable OnModelClickListener<SpecialEventInviteItemModel_, SpecialEventInviteItem> onAcceptClickListener);

  SpecialEventInviteItemModelBuilder onAcceptClickListener(
      @org.jetbrains.annotations.Nullable View.OnClickListener onAcceptClickListener);

  SpecialEventInviteItemModelBuilder onDeclineClickListener(
      @org.jetbrains.annotations.Nullable OnModelClickListener<SpecialEventInviteItemModel_, SpecialEventInviteItem> onDeclineClickListener);

  SpecialEventInviteItemModelBuilder onDeclineClickListener(
      @org.jetbrains.annotations.Nullable View.OnClickListener onDeclineClickListener);

  /**
   * The bound and unbound listeners are typed to SpecialEventInviteItemModel_ and
   * SpecialEventInviteItem, so callbacks get this exact model and view type.
   */
  SpecialEventInviteItemModelBuilder onBind(
      OnModelBoundListener<SpecialEventInviteItemModel_, SpecialEventInviteItem> listener);

  SpecialEventInviteItemModelBuilder onUnbind(
      OnModelUnboundListener<SpecialEventInviteItemModel_, SpecialEventInviteItem> listener);
}
