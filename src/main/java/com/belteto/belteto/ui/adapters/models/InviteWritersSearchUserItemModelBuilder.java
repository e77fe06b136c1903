/*
 * Fluent setter contract for the Epoxy model InviteWritersSearchUserItemModel_: each method sets
 * one value and returns the builder so calls can be chained. The id overloads give the model its
 * identity from numbers, char sequences or a mix of both. The remaining methods supply the row's
 * avatar, name, checked flag, verified-or-moderator string, click handler and bind/unbind
 * callbacks.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import org.jetbrains.annotations.NotNull;

public interface InviteWritersSearchUserItemModelBuilder {
  InviteWritersSearchUserItemModelBuilder id(long id);

  InviteWritersSearchUserItemModelBuilder id(long id1, long id2);

  InviteWritersSearchUserItemModelBuilder id(@Nullable CharSequence key);

  InviteWritersSearchUserItemModelBuilder id(@Nullable CharSequence key, long id2);

  InviteWritersSearchUserItemModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  InviteWritersSearchUserItemModelBuilder id(@Nullable Number... key);

  InviteWritersSearchUserItemModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  InviteWritersSearchUserItemModelBuilder userAvatar(@org.jetbrains.annotations.Nullable String userAvatar);

  /**
   * The implementing model requires userName and isVerifiedOrModerator to be set before it is
   * added to a controller, and it rejects null for either.
   */
  InviteWritersSearchUserItemModelBuilder userName(@NotNull String userName);

  InviteWritersSearchUserItemModelBuilder isChecked(boolean isChecked);

  InviteWritersSearchUserItemModelBuilder isVerifiedOrModerator(@NotNull String isVerifiedOrModerator);

  /**
   * The click handler comes in two forms: a model-aware listener that receives the model and view,
   * or a plain View.OnClickListener.
   */
  InviteWritersSearchUserItemModelBuilder itemClickListener(
      @org.jetbrains.annotations.Nullable OnModelClickListener<InviteWritersSearchUserItemModel_, InviteWritersSearchUserItem> itemClickListener);

  InviteWritersSearchUserItemModelBuilder itemClickListener(
      @org.jetbrains.annotations.Nullable View.OnClickListener itemClickListener);

  InviteWritersSearchUserItemModelBuilder onBind(
      OnModelBoundListener<InviteWritersSearchUserItemModel_, InviteWritersSearchUserItem> onModelBoundListener);

  InviteWritersSearchUserItemModelBuilder onUnbind(
      OnModelUnboundListener<InviteWritersSearchUserItemModel_, InviteWritersSearchUserItem> onModelUnboundListener);
}
