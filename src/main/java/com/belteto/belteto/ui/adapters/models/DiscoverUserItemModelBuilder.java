/*
 * Declares the chainable setters for a user row model in a discover list; each method returns the
 * builder so the calls can be chained before the model is added. The attributes cover subscription
 * state, the avatar, the name and the verification marker, plus whether the current user is
 * anonymous. The subscription callback and the item click listener are the ways the row hands
 * events back to its owner.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import org.jetbrains.annotations.NotNull;

public interface DiscoverUserItemModelBuilder {

    /**
     * Takes a primitive boolean, so the subscription state is always given.
     */
    DiscoverUserItemModelBuilder isSubscribed(boolean isSubscribed);

    DiscoverUserItemModelBuilder userAvatar(@org.jetbrains.annotations.Nullable String userAvatar);

    DiscoverUserItemModelBuilder userName(@NotNull String userName);

    /**
     * The verification marker is a non-null String, not a boolean.
     */
    DiscoverUserItemModelBuilder isVerifiedOrModerator(@NotNull String isVerifiedOrModerator);

    /**
     * A flag describing the viewing user rather than the user shown in the row.
     */
    DiscoverUserItemModelBuilder isCurrentUserAnonymous(boolean isCurrentUserAnonymous);

    /**
     * The callback type is nested in DiscoverUserItem and uses that spelling; it may be null.
     */
    DiscoverUserItemModelBuilder suscriptionChangeListener(@org.jetbrains.annotations.Nullable DiscoverUserItem.SuscriptionChangeListener suscriptionChangeListener);

    /**
     * Either a plain View listener or an OnModelClickListener that also receives the
     * DiscoverUserItemModel_ and its view.
     */
    DiscoverUserItemModelBuilder itemClickListener(
            @org.jetbrains.annotations.Nullable View.OnClickListener itemClickListener);

    DiscoverUserItemModelBuilder itemClickListener(
            @org.jetbrains.annotations.Nullable OnModelClickListener<DiscoverUserItemModel_, DiscoverUserItem> itemClickListener);

    /**
     * The id overloads mirror EpoxyModel's and return this builder type.
     */
    DiscoverUserItemModelBuilder id(long id);

    DiscoverUserItemModelBuilder id(long id1, long id2);

    DiscoverUserItemModelBuilder id(@androidx.annotation.Nullable CharSequence key);

    DiscoverUserItemModelBuilder id(@androidx.annotation.Nullable CharSequence key, long id);

    DiscoverUserItemModelBuilder id(@androidx.annotation.Nullable CharSequence key1,
                                    @androidx.annotation.Nullable CharSequence... otherKeys);

    DiscoverUserItemModelBuilder id(@androidx.annotation.Nullable Number... ids);

    DiscoverUserItemModelBuilder spanSizeOverride(
            @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    DiscoverUserItemModelBuilder onBind(
            OnModelBoundListener<DiscoverUserItemModel_, DiscoverUserItem> onModelBoundListener);

    DiscoverUserItemModelBuilder onUnbind(
            OnModelUnboundListener<DiscoverUserItemModel_, DiscoverUserItem> onModelUnboundListener);
}
