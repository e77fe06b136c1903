/*
 * Declares the chained setters for a rounded character item: whether the character is selected,
 * its name, a packed color and an optional click listener. Bind and unbind listener hooks follow,
 * along with the id overloads that identify the item in an Epoxy list and a span-size override.
 * Every method returns the builder so calls can be chained, and the listener types name
 * RoundedCharacterItemModel_ as the model and RoundedCharacterItem as the view.
 */
package com.belteto.belteto.ui.adapters.models;

import androidx.annotation.ColorInt;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.belteto.belteto.ui.adapters.listeners.CharacterClickListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A builder interface to ease building a Epoxy model.
 */
public interface RoundedCharacterItemModelBuilder {
    RoundedCharacterItemModelBuilder isCharacterSelected(boolean isCharacterSelected);

    RoundedCharacterItemModelBuilder characterName(@NotNull String characterName);

    RoundedCharacterItemModelBuilder characterColor(@ColorInt int characterColor);

    RoundedCharacterItemModelBuilder clickListener(@Nullable CharacterClickListener clickListener);

    RoundedCharacterItemModelBuilder onBind(
            OnModelBoundListener<RoundedCharacterItemModel_, RoundedCharacterItem> listener);

    RoundedCharacterItemModelBuilder onUnbind(
            OnModelUnboundListener<RoundedCharacterItemModel_, RoundedCharacterItem> listener);

    RoundedCharacterItemModelBuilder id(long id);

    RoundedCharacterItemModelBuilder id(long id1, long id2);

    RoundedCharacterItemModelBuilder id(@androidx.annotation.Nullable CharSequence key);

    RoundedCharacterItemModelBuilder id(@androidx.annotation.Nullable CharSequence key, long id);

    RoundedCharacterItemModelBuilder id(@androidx.annotation.Nullable CharSequence key1, @androidx.annotation.Nullable CharSequence... key2s);

    RoundedCharacterItemModelBuilder id(@androidx.annotation.Nullable Number... ids);

    RoundedCharacterItemModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
