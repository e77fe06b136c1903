/*
 * Declares the chained setters a controller uses to configure an onboarding discover-user row, and
 * OnboardingDiscoverUserItemModel_ implements every one by returning itself.
 */
package com.belteto.belteto.ui.adapters.models;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface OnboardingDiscoverUserItemModelBuilder {
  OnboardingDiscoverUserItemModelBuilder onBind(OnModelBoundListener<OnboardingDiscoverUserItemModel_, OnboardingDiscoverUserItem> listener);

  OnboardingDiscoverUserItemModelBuilder onUnbind(OnModelUnboundListener<OnboardingDiscoverUserItemModel_, OnboardingDiscoverUserItem> listener);

  OnboardingDiscoverUserItemModelBuilder userAvatar(@org.jetbrains.annotations.Nullable String userAvatar);

  /**
   * The only required value: the implementation throws on null, and addTo fails if this was never
   * called.
   */
  OnboardingDiscoverUserItemModelBuilder userName(@NotNull String userName);

  OnboardingDiscoverUserItemModelBuilder isVerified(boolean isVerified);

  OnboardingDiscoverUserItemModelBuilder isSubscribed(boolean isSubscribed);

  /**
   * The callback receives a view and a boolean and may be null; the model pushes it to the view's
   * setSuscriptionChangeListener.
   */
  OnboardingDiscoverUserItemModelBuilder suscriptionChangeListener(
      @org.jetbrains.annotations.Nullable Function2<? super View, ? super Boolean, Unit> suscriptionChangeListener);

  /**
   * Each id overload gives the row a stable identity that Epoxy uses to match it across model
   * rebuilds.
   */
  OnboardingDiscoverUserItemModelBuilder id(long id);

  OnboardingDiscoverUserItemModelBuilder id(@Nullable Number... ids);

  OnboardingDiscoverUserItemModelBuilder id(long id1, long id2);

  OnboardingDiscoverUserItemModelBuilder id(@Nullable CharSequence key);

  OnboardingDiscoverUserItemModelBuilder id(@Nullable CharSequence key1, @Nullable CharSequence... key2s);

  OnboardingDiscoverUserItemModelBuilder id(@Nullable CharSequence key, long id);

  /**
   * Lets the caller replace the default full-width span with a computed one.
   */
  OnboardingDiscoverUserItemModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
