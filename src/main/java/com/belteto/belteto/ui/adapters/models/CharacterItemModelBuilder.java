/*
 * Declares the chainable setters for configuring a character row. The character name can be given
 * as a string resource, as a formatted string resource with arguments, as a plain char sequence,
 * or as a plurals resource picked by quantity. The remaining methods set an id from several key
 * forms, bind and unbind callbacks, and a span override, and each returns the builder.
 */
package com.belteto.belteto.ui.adapters.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

public interface CharacterItemModelBuilder {

  CharacterItemModelBuilder characterName(@StringRes int characterNameRes);

  /**
   * The args fill the format placeholders of the string resource.
   */
  CharacterItemModelBuilder characterName(@StringRes int characterNameRes, Object... args);

  CharacterItemModelBuilder characterName(@NonNull CharSequence characterName);

  /**
   * The quantity picks which plural form of the resource is used, and args fill that form's
   * placeholders.
   */
  CharacterItemModelBuilder characterNameQuantityRes(@PluralsRes int characterNamePluralRes,
                                                     int quantity, Object... args);

  CharacterItemModelBuilder id(long id);

  CharacterItemModelBuilder id(long key1, long key2);

  CharacterItemModelBuilder id(@Nullable CharSequence key);

  CharacterItemModelBuilder id(@Nullable CharSequence key, long id);

  CharacterItemModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... keys);

  CharacterItemModelBuilder id(@Nullable Number... ids);

  /**
   * The listener receives the typed model and view, so it can read the model's values.
   */
  CharacterItemModelBuilder onBind(OnModelBoundListener<CharacterItemModel_, CharacterItem> listener);

  CharacterItemModelBuilder onUnbind(OnModelUnboundListener<CharacterItemModel_, CharacterItem> listener);

  CharacterItemModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
