/*
 * Declares a chained builder for an Epoxy item model: every method returns the builder, so an id,
 * span override, the user fields and bind listeners can be set in one expression.
 */
package com.belteto.belteto.ui.adapters.models;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import org.jetbrains.annotations.NotNull;

public interface InviteWriterItemModelBuilder {
  InviteWriterItemModelBuilder id(long id);

  InviteWriterItemModelBuilder id(long id1, long id2);

  /**
   * Nullable keys are accepted, so callers need not guard against a null key before building the
   * id.
   */
  InviteWriterItemModelBuilder id(@Nullable CharSequence key);

  InviteWriterItemModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  InviteWriterItemModelBuilder id(@Nullable CharSequence key, long id);

  InviteWriterItemModelBuilder id(@Nullable Number... ids);

  /**
   * Lets this item override its default span width in a grid layout.
   */
  InviteWriterItemModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  InviteWriterItemModelBuilder userAvatar(@org.jetbrains.annotations.Nullable String userAvatar);

  InviteWriterItemModelBuilder writerUserName(@NotNull String writerUserName);

  InviteWriterItemModelBuilder isVerifiedOrModerator(@NotNull String isVerifiedOrModerator);

  /**
   * The listener receives both the generated model and the bound InviteWriterItem view.
   */
  InviteWriterItemModelBuilder onBind(OnModelBoundListener<InviteWriterItemModel_, InviteWriterItem> listener);

  /**
   * Pairs with onBind, for releasing whatever the bind listener set up.
   */
  InviteWriterItemModelBuilder onUnbind(OnModelUnboundListener<InviteWriterItemModel_, InviteWriterItem> listener);
}
