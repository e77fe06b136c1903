/*
 * Fluent setter contract for LoadingMoreModel_: overloads set the model's id from numbers or char
 * sequences, and other methods set a span-size override and bind/unbind callbacks, each returning
 * the builder for chaining. It has no data setters.
 */
package com.belteto.belteto.ui.adapters.models;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

public interface LoadingMoreModelBuilder {
  LoadingMoreModelBuilder id(long id);

  LoadingMoreModelBuilder id(long id1, long id2);

  LoadingMoreModelBuilder id(@Nullable CharSequence key);

  LoadingMoreModelBuilder id(@Nullable CharSequence key, long id2);

  LoadingMoreModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

  LoadingMoreModelBuilder id(@Nullable Number... key);

  LoadingMoreModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * The callbacks receive the LoadingMoreModel_ and its LoadingMore view.
   */
  LoadingMoreModelBuilder onBind(
      OnModelBoundListener<LoadingMoreModel_, LoadingMore> onModelBoundListener);

  LoadingMoreModelBuilder onUnbind(
      OnModelUnboundListener<LoadingMoreModel_, LoadingMore> onModelUnboundListener);
}
